/*
 * Registers default values for the two preference keys that the menu and the preference page read.
 */
package jp.co.braretix.eclipse.plugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class ExtensibleCopyAsPathPreferenceInitializer extends
        AbstractPreferenceInitializer {

    /** メニューキャプション */
    public static final String KEY_MENU_CAPTION = "menucaption";

    /** 設定 */
    public static final String KEY_SETTINGS = "settings";

    /*
     * (Non Java-doc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        final IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();

        // The & marks the mnemonic character of the caption.
        store.setDefault(KEY_MENU_CAPTION, "Extensible Copy As Path(&X)");
        // One caption,format per line, with - as a separator line; each \\ in the source is one
        // backslash, so the captions end in \ and \\.
        store
                .setDefault(
                        KEY_SETTINGS,
                        ""
                                + "Copy Full Path(&Q),%q\n"
                                + "Copy Relative Path(&R),%r\n"
                                + "Copy File Name(&F),%f\n"
                                + "-\n"
                                + "Copy Full Path Separated By \\,%yq\n"
                                + "Copy Relative Path Separated By \\,%yr\n"
                                + "Copy Full Path Separated By \\\\,%y2q\n"
                                + "Copy Relative Path Separated By \\\\,%y2r\n");
    }
}
