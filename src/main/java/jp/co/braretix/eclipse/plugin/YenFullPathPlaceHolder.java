package jp.co.braretix.eclipse.plugin;

import java.util.regex.Matcher;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;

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
        String path = "";
        if (o instanceof IResource) {
            final IResource resource = (IResource)o;
            path = resource.getLocation().toPortableString();
        }
        else if (o instanceof IJavaElement) {
            final IJavaElement je = (IJavaElement)o;
            path = je.getResource().getLocation().toPortableString();
        }

        // The token is used again as a regex replacement, so the backslashes
        // are escaped here.
        final String token =
                path.replaceAll("/", Matcher.quoteReplacement("\\\\")).replaceAll("%",
                        "\0");

        return token;
    }
}
