/*
 * Placeholder %r, replaced by the selected element's location made relative to the folder of the
 * file open in the active editor. The token depends on which editor is active at click time, not
 * on the selection alone.
 */
package jp.co.braretix.eclipse.plugin;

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

public class RelativePathPlaceHolder extends AbstractPlaceHolder {
    public RelativePathPlaceHolder(final String format) {
        super(format);
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getPlaceHolder()
     */
    public String getPlaceHolder() {
        return "%r";
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getToken(java.lang.Object)
     */
    public String getToken(final Object o) {
        // ★アクティブパスを取得
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        final IWorkbenchPage page = window.getActivePage();
        final IEditorPart editor = page.getActiveEditor();
        if (editor == null) {
            return null;
        }
        final IEditorInput ei = editor.getEditorInput();

        IPath activePath = null;
        // Only editors backed by a workspace file provide a base folder; other inputs, or a parent
        // folder without a location, give an empty token.
        if (ei instanceof IFileEditorInput) {
            final IFileEditorInput fei = (IFileEditorInput)ei;
            final IFile file = fei.getFile();
            activePath = file.getParent().getLocation();
        }
        if (activePath == null) {
            return "";
        }

        // ★フルパスを取得
        IPath path = null;
        // Unlike the Java element branch, any IResource is accepted here, and a null location is
        // caught just below.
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

        // ★フルパスを相対パスに変換
        final IPath relativePath = path.makeRelativeTo(activePath);
        // toString keeps / separators; % is then escaped to NUL, as in the other tokens.
        final String ps = relativePath.toString();

        // ★ここでパーセント記号をナル文字に逃がします
        return ps.replaceAll("%", "\0");
    }
}
