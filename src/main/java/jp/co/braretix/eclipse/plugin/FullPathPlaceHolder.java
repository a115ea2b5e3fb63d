/*
 * Placeholder %q, replaced by the absolute file-system location of a selected resource or of a
 * Java element's underlying resource, written with / separators by IPath.toString.
 */
package jp.co.braretix.eclipse.plugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;

public class FullPathPlaceHolder extends AbstractPlaceHolder {
    public FullPathPlaceHolder(final String format) {
        super(format);
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getPlaceHolder()
     */
    public String getPlaceHolder() {
        return "%q";
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getToken(java.lang.Object)
     */
    public String getToken(final Object o) {
        String path = "";
        // Objects of other types, or without a location, give an empty token; any % in the path
        // becomes NUL, so later placeholders cannot expand it.
        if (o instanceof IResource && ((IResource)o).getLocation() != null) {
            final IResource resource = (IResource)o;
            path = resource.getLocation().toString();
        }
        else if (o instanceof IJavaElement && ((IJavaElement)o).getResource() != null) {
            final IJavaElement je = (IJavaElement)o;
            path = je.getResource().getLocation().toString();
        }

        // ★ここでパーセント記号をナル文字に逃がします
        return path.replaceAll("%", "\0");
    }
}
