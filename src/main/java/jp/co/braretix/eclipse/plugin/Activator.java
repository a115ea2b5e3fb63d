/*
 * Keeps the running plug-in instance in a static field from start to stop, so getDefault can hand
 * it out (for example for its preference store); before the first start and after stop, getDefault
 * returns null.
 */
package jp.co.braretix.eclipse.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
    /** 共有インスタンス */
    private static Activator m_plugin;

    /*
     * (Non Java-doc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    public void start(final BundleContext context) throws Exception {
        super.start(context);
        // The instance is published only after the superclass start has succeeded, so callers
        // never see a half-started plug-in.
        m_plugin = this;
    }

    /*
     * (Non Java-doc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(final BundleContext context) throws Exception {
        // Cleared before the superclass stop, so callers stop getting an instance that is shutting
        // down.
        m_plugin = null;
        super.stop(context);
    }

    /**
     * 共有インスタンスを取得します
     * 
     * @return 共有インスタンス
     */
    public static Activator getDefault() {
        return m_plugin;
    }
}
