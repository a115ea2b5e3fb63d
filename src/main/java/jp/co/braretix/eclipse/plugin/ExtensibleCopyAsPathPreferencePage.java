/*
 * Preference page that edits the menu caption and the raw settings text in two text fields.
 * createContents fills the fields from the current store values. performDefaults resets only the
 * fields to the registered defaults, and performOk writes both fields back to the store unchecked.
 * Changes therefore take effect the next time the menu is filled.
 */
package jp.co.braretix.eclipse.plugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExtensibleCopyAsPathPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Caption field; a blank value hides the whole menu.
     */
    private Text m_menuCaptionText;
    /**
     * Multi-line field holding the settings lines exactly as stored, one menu entry per line.
     */
    private Text m_settingsText;

    /**
     * コンストラクタです。
     */
    public ExtensibleCopyAsPathPreferencePage() {
        super();
    }

    /**
     * コンストラクタです。
     * 
     * @param title
     */
    public ExtensibleCopyAsPathPreferencePage(final String title) {
        super(title);
    }

    /**
     * コンストラクタです。
     * 
     * @param title
     * @param image
     */
    public ExtensibleCopyAsPathPreferencePage(final String title,
            final ImageDescriptor image) {
        super(title, image);
    }

    /**
     * Builds a one-column grid: the caption label and field, then the settings label and a field
     * that takes the remaining space.
     */
    protected Control createContents(final Composite parent) {
        setTitle("Extensible Copy As Path Settings.");

        final IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();

        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);

        // メニュー キャプション
        final Label menuCaptionLabel = new Label(composite, SWT.NONE);
        menuCaptionLabel.setText("Menu Caption:");
        m_menuCaptionText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        m_menuCaptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_menuCaptionText.setText(store
                .getString(ExtensibleCopyAsPathPreferenceInitializer.KEY_MENU_CAPTION));

        // 設定
        final Label settingsLabel = new Label(composite, SWT.NONE);
        settingsLabel.setText("Settings:");
        // MULTI and the scroll bars let the settings span many lines; FILL_BOTH gives the field
        // the remaining width and height.
        m_settingsText = new Text(composite, SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.MULTI | SWT.BORDER);
        m_settingsText.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_settingsText.setText(store
                .getString(ExtensibleCopyAsPathPreferenceInitializer.KEY_SETTINGS));
        return composite;
    }

    /**
     * プリファレンス ページによって提供される標準の初期化メソッド。
     * メソッドはプリファレンス ページが作成された後、すぐに呼び出される
     * 
     * @param workbench インストールされたワークベンチ
     */
    public void init(final IWorkbench workbench) {
    }

    /**
     * Only the fields change here; the store keeps its values until performOk.
     */
    protected void performDefaults() {
        final IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();
        m_menuCaptionText
                .setText(store
                        .getDefaultString(ExtensibleCopyAsPathPreferenceInitializer.KEY_MENU_CAPTION));
        m_settingsText
                .setText(store
                        .getDefaultString(ExtensibleCopyAsPathPreferenceInitializer.KEY_SETTINGS));
    }

    /**
     * Stores the field text as is; returning true lets the dialog close.
     */
    public boolean performOk() {
        final IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();
        store.setValue(ExtensibleCopyAsPathPreferenceInitializer.KEY_MENU_CAPTION,
                m_menuCaptionText.getText());
        store.setValue(ExtensibleCopyAsPathPreferenceInitializer.KEY_SETTINGS,
                m_settingsText.getText());
        return true;
    }
}
