/*
 * Checks the contribution item and its preference page end to end by running the real item and
 * page and asserting on what appears in the menu, the clipboard and the page's text fields. setUp
 * routes Activator.getDefault and PlatformUI.getWorkbench to static mocks and loads the
 * initializer defaults into m_store. Each test then adjusts the store, the active editor and the
 * selection; fill() builds a fresh item into a popup menu, and copy() fires its first entry and
 * reads the clipboard back. The static mocks are registered per test and must be closed in
 * tearDown, because Mockito refuses a second static mock of the same class on one thread.
 */
package jp.co.braretix.eclipse.plugin;

import static jp.co.braretix.eclipse.plugin.ExtensibleCopyAsPathPreferenceInitializer.KEY_MENU_CAPTION;
import static jp.co.braretix.eclipse.plugin.ExtensibleCopyAsPathPreferenceInitializer.KEY_SETTINGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IServiceLocator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * The menu, copying and the preference page on real SWT widgets and clipboard; the Eclipse host
 * (workbench, selection service, resources) is mocked, and the shared store is a real PreferenceStore
 * filled by the initializer.
 */
class ExtensibleCopyAsPathTest {
    /** One display for the whole run: a second one breaks the GTK clipboard */
    private static final Display DISPLAY = Display.getDefault();

    /**
     * Holds both the defaults written by the initializer (getDefaultString) and the values tests
     * set on top of them (setValue).
     */
    private final PreferenceStore m_store = new PreferenceStore();
    /**
     * Returned as the active page; without openEditor its active editor is null, which is the
     * state where relative entries are disabled.
     */
    private final IWorkbenchPage m_page = mock(IWorkbenchPage.class);
    /**
     * Handed to the item through the locator in fill(); copy() stubs its current selection.
     */
    private final ISelectionService m_selectionService = mock(ISelectionService.class);
    private MockedStatic<Activator> m_activator;
    private MockedStatic<PlatformUI> m_platformUI;
    private Shell m_shell;

    @BeforeEach
    void setUp() {
        // The static stub must be in place before the initializer runs, so that the defaults it
        // writes are the ones m_store later returns.
        final Activator activator = mock(Activator.class);
        when(activator.getPreferenceStore()).thenReturn(m_store);
        m_activator = mockStatic(Activator.class);
        m_activator.when(Activator::getDefault).thenReturn(activator);
        new ExtensibleCopyAsPathPreferenceInitializer().initializeDefaultPreferences();

        // Deep stubs let the chain getActiveWorkbenchWindow().getActivePage() be stubbed in one
        // call.
        final IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
        when(workbench.getActiveWorkbenchWindow().getActivePage()).thenReturn(m_page);
        m_platformUI = mockStatic(PlatformUI.class);
        m_platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
        // A new shell per test is the parent for the popup menus and the preference page controls.
        m_shell = new Shell(DISPLAY);
    }

    @AfterEach
    void tearDown() {
        m_shell.dispose();
        m_platformUI.close();
        m_activator.close();
    }

    @Test
    void initializerDefaultsGiveTheDefaultMenuWithRelativeEntriesDisabledWithoutEditor() {
        // With the defaults and no active editor, there is exactly one top-level item, and every
        // relative entry in its submenu is disabled.
        final MenuItem[] items = fill();
        assertEquals(1, items.length);
        assertEquals("Extensible Copy As Path(&X)", items[0].getText());
        assertEquals(List.of("Copy Full Path(&Q)", "Copy Relative Path(&R) (disabled)",
                "Copy File Name(&F)", "-", "Copy Full Path Separated By \\",
                "Copy Relative Path Separated By \\ (disabled)", "Copy Full Path Separated By \\\\",
                "Copy Relative Path Separated By \\\\ (disabled)"), describe(items[0].getMenu()));
    }

    @Test
    void settingsGiveAnEntryPerLineSeparatorsAndSkipBlankLinesRelativeEntriesEnabledWithEditor() {
        // Traced: "Full,%q" gives Full, the empty and all-blank lines are skipped, "no comma"
        // gives a separator, and the last three lines give Yen, Yen2 and Relative, all enabled
        // because an editor is open.
        m_store.setValue(KEY_SETTINGS, "Full,%q\n\n   \nno comma\nYen,%yr\nYen2,[%y2r]\nRelative,%r");
        openEditor("/ws");
        assertEquals(List.of("Full", "-", "Yen", "Yen2", "Relative"), describe(fill()[0].getMenu()));
    }

    @Test
    void emptyCaptionAddsNothing() {
        // An empty caption means no top-level item at all, not an item with an empty caption.
        m_store.setValue(KEY_MENU_CAPTION, "");
        assertEquals(0, fill().length);
    }

    @Test
    void copiesEachPlaceholderOfOneItemWithoutTrailingNewlineKeepingEveryCharacterOfTheName() {
        openEditor("/ws/p/src");
        // Worked example with the editor folder /ws/p/src: %r gives a/b$%f:\c, %f gives b$%f:\c,
        // and %yq and %y2q replace only the path separators with one or two backslashes. The
        // name's own $, %f, colon and backslash are copied as they are and never expanded again. A
        // single selected object gives no trailing newline.
        assertEquals("/ws/p/src/a/b$%f:\\c|a/b$%f:\\c|b$%f:\\c|\\ws\\p\\src\\a\\b$%f:\\c|a\\b$%f:\\c|"
                + "\\\\ws\\\\p\\\\src\\\\a\\\\b$%f:\\c|a\\\\b$%f:\\c",
                copy("%q|%r|%f|%yq|%yr|%y2q|%y2r",
                        new StructuredSelection(resource("/ws/p/src/a/b$%f:\\c"))));
    }

    @Test
    void copiesALinePerSelectedResourceOrJavaElementAndAnEmptyOneWhereThereIsNoLocation() {
        // Each selected object gives one line followed by the line separator. The Java element is
        // resolved through its resource, /w/C. The archived element has no resource and the
        // virtual folder has no location, so every placeholder in their lines is empty; that
        // leaves six pipes.
        openEditor("/w");
        final IJavaElement element = mock(IJavaElement.class);
        final IResource javaFile = resource("/w/C");
        when(element.getResource()).thenReturn(javaFile);
        final Object archived = mock(IJavaElement.class);
        final Object virtualFolder = mock(IResource.class);
        final String n = System.lineSeparator();
        assertEquals("b|/w/b|\\w\\b|\\\\w\\\\b|b|b|b" + n + "C|/w/C|\\w\\C|\\\\w\\\\C|C|C|C" + n
                + "||||||" + n + "||||||" + n, copy("%f|%q|%yq|%y2q|%r|%yr|%y2r", new StructuredSelection(
                        new Object[] {resource("/w/b"), element, archived, virtualFolder})));
    }

    @Test
    void copiesNothingWithoutAStructuredSelectionOrAPath() {
        final Clipboard clipboard = new Clipboard(DISPLAY);
        // "before" is seeded first, so a result of "before" proves the copy wrote nothing, rather
        // than that it wrote an empty string.
        clipboard.setContents(new Object[] {"before"}, new Transfer[] {TextTransfer.getInstance()});
        clipboard.dispose();
        assertEquals("before", copy("%q", mock(ISelection.class)));
        // A structured selection whose only element has no resource must also leave the clipboard
        // as it was.
        assertEquals("before", copy("%q", new StructuredSelection(mock(IJavaElement.class))));
    }

    @Test
    void preferencePageShowsTheStoreAndOkStoresTheEditsForTheMenu() {
        m_store.setValue(KEY_MENU_CAPTION, "Paths");
        final ExtensibleCopyAsPathPreferencePage page = new ExtensibleCopyAsPathPreferencePage();
        // Children 1 and 3 are the caption and settings text fields; the other children are not
        // inspected.
        final Control[] controls = ((Composite)page.createContents(m_shell)).getChildren();
        assertEquals("Paths", ((Text)controls[1]).getText());
        assertEquals(m_store.getDefaultString(KEY_SETTINGS), ((Text)controls[3]).getText());

        ((Text)controls[1]).setText("Mine");
        ((Text)controls[3]).setText("Name,%f");
        // performOk must write the edited fields to the store, because the following fill() reads
        // only the store.
        page.performOk();
        final MenuItem[] items = fill();
        assertEquals("Mine", items[0].getText());
        assertEquals(List.of("Name"), describe(items[0].getMenu()));
    }

    @Test
    void preferencePageRestoreDefaultsBringsBackTheInitializerDefaults() {
        m_store.setValue(KEY_MENU_CAPTION, "Paths");
        m_store.setValue(KEY_SETTINGS, "Name,%f");
        final ExtensibleCopyAsPathPreferencePage page = new ExtensibleCopyAsPathPreferencePage();
        final Control[] controls = ((Composite)page.createContents(m_shell)).getChildren();
        // Only the text fields are checked, against the initializer defaults held in m_store.
        page.performDefaults();
        assertEquals("Extensible Copy As Path(&X)", ((Text)controls[1]).getText());
        assertEquals(m_store.getDefaultString(KEY_SETTINGS), ((Text)controls[3]).getText());
    }

    /** Initializes and fills the item as Eclipse does, and returns what it adds to the menu */
    private MenuItem[] fill() {
        final IServiceLocator locator = mock(IServiceLocator.class);
        when(locator.getService(ISelectionService.class)).thenReturn(m_selectionService);
        final ExtensibleCopyAsPathContributionItem item = new ExtensibleCopyAsPathContributionItem();
        // Initialized with the locator before filling, in the same order Eclipse uses, so the item
        // can look up the selection service.
        item.initialize(locator);
        final Menu menu = new Menu(m_shell, SWT.POP_UP);
        // A new popup menu per call; fill at index 0 makes menu.getItems() hold exactly what the
        // item added.
        item.fill(menu, 0);
        return menu.getItems();
    }

    /** Chooses the only entry of the settings "Entry,format" with this selection, and returns the clipboard */
    private String copy(final String format, final ISelection selection) {
        // The settings are replaced by one entry, so item 0 of the submenu is always this format.
        m_store.setValue(KEY_SETTINGS, "Entry," + format);
        when(m_selectionService.getSelection()).thenReturn(selection);
        // Firing SWT.Selection on the entry runs its copy action synchronously, so the clipboard
        // can be read straight afterwards.
        fill()[0].getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        final Clipboard clipboard = new Clipboard(DISPLAY);
        try {
            return (String)clipboard.getContents(TextTransfer.getInstance());
        }
        finally {
            // Disposed in finally, so a failed cast still frees the clipboard handle.
            clipboard.dispose();
        }
    }

    private void openEditor(final String folder) {
        final IFileEditorInput input = mock(IFileEditorInput.class, RETURNS_DEEP_STUBS);
        // The location of the edited file's parent folder is the base that %r, %yr and %y2r are
        // expected to be relative to.
        when(input.getFile().getParent().getLocation()).thenReturn(new Path(folder));
        final IEditorPart editor = mock(IEditorPart.class);
        when(editor.getEditorInput()).thenReturn(input);
        when(m_page.getActiveEditor()).thenReturn(editor);
    }

    private static IResource resource(final String location) {
        final IResource resource = mock(IResource.class);
        when(resource.getLocation()).thenReturn(new Path(location));
        return resource;
    }

    /** The entries of a menu: a caption, " (disabled)" behind it where disabled, "-" for a separator */
    private static List<String> describe(final Menu menu) {
        final List<String> entries = new ArrayList<>();
        // Separators are told apart by style bit, since their text is not meaningful.
        for (final MenuItem item : menu.getItems()) {
            entries.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-"
                    : item.getText() + (item.getEnabled() ? "" : " (disabled)"));
        }
        return entries;
    }
}
