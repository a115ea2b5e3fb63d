/*
 * Placeholder %f, replaced by the last segment of the file-system location of the selected
 * resource or Java element, or by an empty string when there is none.
 */
package jp.co.braretix.eclipse.plugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;

public class FileNamePlaceHolder extends AbstractPlaceHolder {
    public FileNamePlaceHolder(final String format) {
        super(format);
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getPlaceHolder()
     */
    public String getPlaceHolder() {
        return "%f";
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getToken(java.lang.Object)
     */
    public String getToken(final Object o) {
        String path = "";
        // Resources without a location and Java elements without an underlying resource fall
        // through to the empty name. Example: /ws/p/src/A.java gives A.java.
        if (o instanceof IResource && ((IResource)o).getLocation() != null) {
            final IResource resource = (IResource)o;
            path = resource.getLocation().toFile().getName();
        }
        else if (o instanceof IJavaElement && ((IJavaElement)o).getResource() != null) {
            final IJavaElement je = (IJavaElement)o;
            path = je.getResource().getLocation().toFile().getName();
        }

        // ★ここでパーセント記号をナル文字に逃がします
        return path.replaceAll("%", "\0");
    }
}
