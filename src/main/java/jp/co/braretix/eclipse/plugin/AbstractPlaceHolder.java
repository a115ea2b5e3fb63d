/*
 * Substitutes a per-object token for a placeholder in a format. Whether the format contains the
 * placeholder is checked once at construction, so replace can return its input unchanged when it
 * does not.
 */
package jp.co.braretix.eclipse.plugin;

public abstract class AbstractPlaceHolder {
    /** フォーマット */
    private final String m_format;

    /** フォーマットにこのプレースホルダーが含まれるかどうか */
    private final boolean m_target;

    public AbstractPlaceHolder(final String format) {
        m_format = format;
        // getPlaceHolder is called here, before any subclass fields are set.
        m_target = (format.indexOf(getPlaceHolder()) != -1);
    }

    public String getFormat() {
        return m_format;
    }

    public abstract String getPlaceHolder();

    public abstract String getToken(final Object o);

    public boolean isTarget() {
        return m_target;
    }

    public String replace(String src, final Object o) {
        if (!isTarget()) {
            return src;
        }
        return src.replace(getPlaceHolder(), getToken(o));
    }
}
