/*
 * Builds a cascading workbench menu from two preference strings and copies formatted paths of the
 * current selection to the clipboard as text. fill reads the caption and the line-based settings.
 * It adds a separator for each line without a comma and a check item for each caption,format line,
 * and each item gets a listener that holds its format. When an item is clicked, the listener runs
 * every placeholder over the format for each selected element, joins the lines and sets the
 * clipboard. initialize must supply the service locator before any selection can be read.
 */
package jp.co.braretix.eclipse.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public class ExtensibleCopyAsPathContributionItem extends ContributionItem
        implements IWorkbenchContribution {

    /**
     * Listener bound to one format string; it asks the owning item for the selection only at click
     * time.
     */
    private static class ExSelectionAdaptor extends SelectionAdapter {
        private ExtensibleCopyAsPathContributionItem m_ci;
        private String m_format;

        public ExSelectionAdaptor(final ExtensibleCopyAsPathContributionItem ci,
                final String format) {
            m_ci = ci;
            m_format = format;
        }

        public void widgetSelected(final SelectionEvent e) {
            // The placeholders are rebuilt from the format on each click. Every token escapes % as
            // a NUL character, so a path inserted by an earlier placeholder that happens to
            // contain text like %r is not expanded again by a later one.
            final AbstractPlaceHolder[] phs = new AbstractPlaceHolder[] {
                    new FullPathPlaceHolder(m_format),
                    new RelativePathPlaceHolder(m_format),
                    new FileNamePlaceHolder(m_format),
                    new YenFullPathPlaceHolder(m_format),
                    new YenRelativePathPlaceHolder(m_format),
                    new Yen2FullPathPlaceHolder(m_format),
                    new Yen2RelativePathPlaceHolder(m_format), };

            final ISelection selection = m_ci.getSelection();
            if (!(selection instanceof IStructuredSelection)) {
                return;
            }
            final IStructuredSelection ss = (IStructuredSelection)selection;
            final StringWriter sw = new StringWriter();
            final PrintWriter writer = new PrintWriter(sw);

            for (final Iterator<?> i = ss.toList().iterator(); i.hasNext();) {
                final Object o = i.next();

                String s = m_format;
                for (final AbstractPlaceHolder ph : phs) {
                    s = ph.replace(s, o);
                }
                // ★ここでナル文字をパーセント記号に戻す
                s = s.replaceAll("\0", "%");

                // 選択されたファイルが１つの場合は改行で終わらないようにします
                if (ss.toList().size() == 1) {
                    writer.print(s);
                }
                else {
                    // println ends every line with the line separator, including the last one.
                    writer.println(s);
                }
            }

            // Output is empty only for an empty selection or for a single element whose line
            // formats to nothing.
            if (sw.toString().length() == 0) {
                // コピーするパスがない場合は、クリップボードをそのままにします
                return;
            }
            // A Clipboard is created on the current display for each copy, and plain text is the
            // only transfer offered.
            final Clipboard clipboard = new Clipboard(Display.getCurrent());
            clipboard.setContents(new Object[] {sw.toString()},
                    new Transfer[] {TextTransfer.getInstance()});
        }
    }

    /** サービスロケーター */
    private IServiceLocator m_serviceLocator;

    public ExtensibleCopyAsPathContributionItem() {
        super();
    }

    public ExtensibleCopyAsPathContributionItem(final String id) {
        super(id);
    }

    /*
     * (Non Java-doc)
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
     */
    public void fill(final Menu menu, final int index) {
        // The submenu is rebuilt from the preferences on every fill; a missing or blank caption
        // adds no menu item at all.
        final IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();
        final String menuCaption = store
                .getString(ExtensibleCopyAsPathPreferenceInitializer.KEY_MENU_CAPTION);
        if (menuCaption == null || menuCaption.trim().length() == 0) {
            return;
        }

        // Cascade item inserted at the given index; its child menu holds one entry per non-blank
        // settings line.
        final MenuItem miCopyPath = new MenuItem(menu, SWT.CASCADE, index);

        miCopyPath.setText(menuCaption);

        final Menu mCopyPath = new Menu(miCopyPath);
        miCopyPath.setMenu(mCopyPath);

        final String settings = store
                .getString(ExtensibleCopyAsPathPreferenceInitializer.KEY_SETTINGS);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new StringReader(settings));
            String line;
            // A settings line is blank (skipped), comma-free (a separator, such as the default -),
            // or caption,format split at the first comma, so the format may itself contain commas.
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    // 空行は無視します
                    continue;
                }
                final int comma = line.indexOf(",");
                if (comma == -1) {
                    new MenuItem(mCopyPath, SWT.SEPARATOR);
                    continue;
                }
                final String caption = line.substring(0, comma);
                final String format = line.substring(comma + 1);

                // Example: the line Copy File Name(&F),%f gives the caption Copy File Name(&F) and
                // the format %f.
                final MenuItem submenu = new MenuItem(mCopyPath, SWT.CHECK);
                submenu.setText(caption);
                submenu.addSelectionListener(new ExSelectionAdaptor(this, format));

                // Only these three relative markers are checked, and only when the menu is filled,
                // not when the item is clicked.
                if (format.indexOf("%r") != -1
                        || format.indexOf("%yr") != -1
                        || format.indexOf("%y2r") != -1) {
                    if (getActiveEditorInput() == null) {
                        // エディタがアクティブでない場合は、相対パスを使用するメニュー項目を選択不可にします
                        submenu.setEnabled(false);
                    }
                }
            }
        }
        catch (final IOException e) {
            // ここに来ることはあり得ないので、そのまま無視します
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException e) {
                    // さすがにこの例外はここに来ることはないので無視します
                }
            }
        }
    }

    /**
     * 現在アクティブなエディタの入力（IEditorInput）を取得します
     * 
     * @return アクティブなエディタの入力（エディタがない場合は null）
     */
    private IEditorInput getActiveEditorInput() {
        // Walks from the workbench through the active window and page to the active editor.
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        final IWorkbenchPage page = window.getActivePage();
        final IEditorPart editor = page.getActiveEditor();
        if (editor == null) {
            return null;
        }
        return editor.getEditorInput();
    }

    /**
     * 選択中のオブジェクトを取得します
     * 
     * @return 選択中のオブジェクト（取得できない場合は null）
     */
    private ISelection getSelection() {
        final ISelectionService selectionService = getSelectionService();
        if (selectionService != null) {
            return selectionService.getSelection();
        }
        return null;
    }

    private ISelectionService getSelectionService() {
        // Requires initialize to have run first, since the locator field is set only there.
        return m_serviceLocator.getService(ISelectionService.class);
    }

    /*
     * (Non Java-doc)
     * @see org.eclipse.ui.menus.IWorkbenchContribution
     * #initialize(org.eclipse.ui.services.IServiceLocator)
     */
    public void initialize(final IServiceLocator serviceLocator) {
        // The stored locator is the only source of the selection service used by the listeners.
        m_serviceLocator = serviceLocator;
    }
}
