package jp.co.braretix.eclipse.plugin;

import java.util.regex.Matcher;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Substitutes %yq with the full path, each "/" turned into one backslash, e.g. "C:/ws/A.java"
 * gives "C:\ws\A.java".
 */
public class YenFullPathPlaceHolder extends AbstractPlaceHolder {
    public YenFullPathPlaceHolder(final String format) {
        super(format);
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getPlaceHolder()
     */
    public String getPlaceHolder() {
        return "%yq";
    }

    /*
     * (Non Java-doc)
     * @see jp.co.braretix.eclipse.plugin.AbstractPlaceHolder#getToken(java.lang.Object)
     */
    public String getToken(final Object o) {
        // Stays "" for objects that are neither located resources nor Java elements with a
        // resource.
        String path = "";
        if (o instanceof IResource && ((IResource)o).getLocation() != null) {
            final IResource resource = (IResource)o;
            path = resource.getLocation().toString();
        }
        else if (o instanceof IJavaElement && ((IJavaElement)o).getResource() != null) {
            final IJavaElement je = (IJavaElement)o;
            path = je.getResource().getLocation().toString();
        }

        // The token is put into the format as it is, so the backslashes are
        // not escaped here.
        return path.replaceAll("/", Matcher.quoteReplacement("\\")).replaceAll(
                "%", "\0");
    }
}
