/*
 * Placeholder %yr, replaced by the editor-relative path of %r with each / turned into a single
 * backslash. The token is computed from the active editor's file folder and the selected element's
 * location at the moment of the click.
 */
package jp.co.braretix.eclipse.plugin;

import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class YenRelativePathPlaceHolder extends AbstractPlaceHolder {
    public YenRelativePathPlaceHolder(final String format) {
        super(format);
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getPlaceHolder()
     */
    public String getPlaceHolder() {
        return "%yr";
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getToken(java.lang.Object)
     */
    public String getToken(final Object o) {
        // The base comes from the editor active at click time, not from when the menu was filled.
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        final IWorkbenchPage page = window.getActivePage();
        final IEditorPart editor = page.getActiveEditor();
        if (editor == null) {
            return null;
        }
        final IEditorInput ei = editor.getEditorInput();

        IPath activePath = null;
        // Only a workspace file input sets the base, which is its parent folder's location;
        // anything else gives an empty token.
        if (ei instanceof IFileEditorInput) {
            final IFileEditorInput fei = (IFileEditorInput)ei;
            final IFile file = fei.getFile();
            activePath = file.getParent().getLocation();
        }
        if (activePath == null) {
            return "";
        }

        IPath path = null;
        // The target is a resource's own location or a Java element's underlying resource
        // location; if neither is found, the token is empty.
        if (o instanceof IResource) {
            final IResource resource = (IResource)o;
            path = resource.getLocation();
        }
        else if (o instanceof IJavaElement && ((IJavaElement)o).getResource() != null) {
            final IJavaElement je = (IJavaElement)o;
            path = je.getResource().getLocation();
        }
        if (path == null) {
            return "";
        }

        // Example: base /ws/p/src and target /ws/p/doc/r.md give ../doc/r.md, which the next step
        // turns into ..\doc\r.md.
        final IPath relativePath = path.makeRelativeTo(activePath);
        // quoteReplacement keeps the single backslash literal in replaceAll; % is then mapped to
        // NUL for the caller to restore.
        final String ps = relativePath.toString();

        // The token is put into the format as it is, so the backslashes are
        // not escaped here.
        return ps.replaceAll("/", Matcher.quoteReplacement("\\")).replaceAll(
                "%", "\0");
    }
}
