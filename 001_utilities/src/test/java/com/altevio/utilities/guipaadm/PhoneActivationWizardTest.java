/*
 * Drives the phone activation wizard as a user would, inside a WizardDialogExt that does not block
 * on open. The class setup fills the message catalog and the colour and image registries once.
 * Each test gets a fresh wizard and dialog, and teardown closes the dialog if it is still open.
 * Tests type single characters into whichever Text has focus, or select buttons through
 * WizardFrameworkTest's helpers. After each step they pump the SWT event queue with settle() and
 * then assert. Pages past the licence check are reached by writing into the wizard's
 * PhoneActivationState and calling showPage directly.
 */
package com.altevio.utilities.guipaadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.utilities.guipaadm.pages.AuthCodePage;
import com.altevio.utilities.guipaadm.pages.ProductKeyPage;
import com.altevio.utilities.guipaadm.pages.SummaryPage;
import com.altevio.utilities.guipaadm.pages.WelcomePage;
import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.IPageController;
import com.altevio.utilities.wizard.WizardDialogExt;
import com.altevio.utilities.wizard.WizardFrameworkTest;
import com.altevio.utilities.wizard.WizardPageExt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone activation wizard's jobs: PhoneActivationWizard in a WizardDialogExt, joined as
 * PhoneActivationApp joins them but not blocking on open, driven by typing into its segments and
 * pressing its buttons. The licensing library is the stand-in that refuses everything, so the
 * pages behind the licence check are reached by setting the wizard's state.
 */
public class PhoneActivationWizardTest {

    /**
     * Thirty characters, six groups of five, enough to fill every segment of the key page when
     * typed in one go.
     */
    private static final String FULL_KEY = "AB1CDEFGH2JKLMPQRSTUVWXYZ12345";

    /**
     * Shared by every test and set up once in setUpApp.
     */
    private static Display display;
    /**
     * One image per name in iconFiles; the shell's image count is checked against this array's
     * length.
     */
    private static Image[] icons;

    /**
     * Replaced for each test by openWizard, and again within cancelClosesTheWizard.
     */
    private PhoneActivationWizard wizard;
    private WizardDialogExt dialog;

    /**
     * The display, catalog, color and images as PhoneActivationApp.main sets them up.
     */
    @BeforeClass
    public static void setUpApp() {
        // The expected strings in these tests are catalog text, so the catalog must be loaded
        // before any page is built.
        MessageCatalog.init("com.altevio.utilities.guipaadm.resources.Messages");
        display = Display.getDefault();
        PhoneActivationApp.getColorRegistry().put("wizardBlue", new RGB(57, 114, 255));
        ImageRegistry images = PhoneActivationApp.getImageRegistry();
        String[] iconFiles = {"16x16", "24x24", "32x32", "48x48", "96x96", "128x128", "256x256", "16x16_2x",
            "32x32_2x", "128x128_2x"};
        icons = new Image[iconFiles.length];
        // Each name becomes "images/app_icon_<name>.png", resolved relative to
        // PhoneActivationApp's class.
        for (int i = 0; i < iconFiles.length; i++) {
            icons[i] = ImageDescriptor.createFromFile(PhoneActivationApp.class,
                    "images/app_icon_" + iconFiles[i] + ".png").createImage();
        }
        // Registered as descriptors; bookend() later compares Label images by identity with
        // images.get("wizardImage"), which returns the same Image for the same key.
        images.put("pageImage", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/page_image.png"));
        images.put("wizardImage", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/wizard_image.jpg"));
        images.put("wizardImageTile",
                ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/wizard_image_tile.jpg"));
    }

    @Before
    public void openWizard() {
        wizard = new PhoneActivationWizard();
        ImageRegistry images = PhoneActivationApp.getImageRegistry();
        // A null parent makes the dialog a top-level shell.
        dialog = new WizardDialogExt(null, wizard, icons, images.get("wizardImage"), images.get("wizardImageTile"));
        dialog.setMinimumPageSize(100, 100);
        // Without this, open() would run its own event loop until the dialog closed, and the test
        // could never drive it.
        dialog.setBlockOnOpen(false);
        dialog.open();
        // type() inserts into display.getFocusControl(), so this shell has to be the active one.
        dialog.getShell().forceActive();
        settle();
    }

    @After
    public void closeWizard() {
        // The Finish and Cancel tests have already closed the dialog, and getShell() then returns
        // null.
        if (dialog.getShell() != null) {
            dialog.close();
        }
    }

    /**
     * readAndDispatch returns false once the queue is empty, so it never waits. Twenty passes let
     * events queued by earlier handlers, such as focus moves between segments, also run before the
     * test looks.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            while (display.readAndDispatch()) {
                // run what is queued
            }
        }
    }

    @Test
    public void theWizardOpensOnTheWelcomePage() {
        Shell shell = dialog.getShell();
        assertEquals("Phone Activation", shell.getText());
        assertEquals(icons.length, shell.getImages().length);
        assertTrue(page() instanceof WelcomePage);
        assertEquals("Welcome", page().getTitle());
        assertNotNull(page().getImage());
        // The first FormText on the welcome page holds its introduction.
        assertTrue(text(all((Composite) page().getControl(), FormText.class).get(0))
                .startsWith("This wizard applies a product key to this machine"));
        // The large wizard image shows on the welcome page and is hidden again on the key page.
        assertTrue("the bookend image", bookend().isVisible());
        // Order is Back, Next, Cancel, Finish: the first page allows only Next and Cancel.
        assertButtons(false, true, true, false);
    }

    @Test
    public void theProductKeyPageTakesSixSegmentsOfFiveCharacters() {
        press(IDialogConstants.NEXT_ID);
        assertTrue(page() instanceof ProductKeyPage);
        assertFalse("the bookend image", bookend().isVisible());
        // Lower case is upper-cased as it goes in.
        type("ab1cd");
        assertEquals("AB1CD", segments().get(0).getText());
        // "!" is vetoed and its reason appears as the page error; the segment keeps "AB1CD".
        type("!");
        assertEquals("That character is not part of a key.", page().getErrorMessage());
        // The first segment is full, so "E" lands in the second one, and the error now reports the
        // unfinished key.
        type("E");
        assertEquals("The key is not complete: fill every group.", page().getErrorMessage());
        assertEquals("E", segments().get(1).getText());
        // Next stays off until all six groups are filled.
        assertButtons(true, false, true, false);

        // Focus stays in the emptied second segment for the insert that follows.
        segments().get(1).setText("");
        settle();
        ((Text) display.getFocusControl()).insert("efgh2-jklmp- qrstu-vwxyz-12345");
        // From "efgh2-jklmp- qrstu-vwxyz-12345", the dashes and space are dropped, the letters are
        // upper-cased, and the rest spills five characters at a time into segments two to six.
        settle();
        assertEquals("[AB1CD, EFGH2, JKLMP, QRSTU, VWXYZ, 12345]", texts(segments()));

        // Back from the key page returns to the welcome page.
        press(IDialogConstants.BACK_ID);
        assertTrue(page() instanceof WelcomePage);
    }

    @Test
    public void theRefusedKeyEndsOnTheFailureSummary() {
        press(IDialogConstants.NEXT_ID);
        type(FULL_KEY);
        // The licensing library refuses every request, so Next on a complete key ends on the
        // failure summary.
        press(IDialogConstants.NEXT_ID);
        assertTrue(page() instanceof SummaryPage);
        assertEquals("Activation failed", status());
        // The first line is the refusal text with its code; the second explains the code.
        assertEquals("Licensing is not available here: every request is refused (7150).\n"
                + "The licensing service could not be loaded, so the key was not applied.", summary());
        assertButtons(true, false, true, false);

        // Back from the failure summary returns to the key page with the entered key still in
        // place.
        press(IDialogConstants.BACK_ID);
        assertTrue(page() instanceof ProductKeyPage);
        // Stripping the brackets, commas and spaces from "[AB1CD, EFGH2, ...]" leaves the 30
        // characters, equal to FULL_KEY.
        assertEquals(FULL_KEY, texts(segments()).replaceAll("[\\[\\], ]", ""));
    }

    @Test
    public void thePhoneActivationPageDecodesTheActivationKey() {
        // The model is set directly, as a successful licence check would leave it, so that
        // pages[2] can be shown.
        PhoneActivationState state = (PhoneActivationState) wizard.getModel();
        state.setProductKey(FULL_KEY);
        state.setAuthorizationCode("47119-08150");
        dialog.showPage(wizard.getPages()[2]);
        settle();
        assertTrue(page() instanceof AuthCodePage);
        List<String> shown = new ArrayList<>();
        // Only read-only Text fields are collected: the product key, shown with dashes, and the
        // authorization code.
        for (Text text : all((Composite) page().getControl(), Text.class)) {
            if ((text.getStyle() & SWT.READ_ONLY) != 0) {
                shown.add(text.getText());
            }
        }
        assertEquals("[AB1CD-EFGH2-JKLMP-QRSTU-VWXYZ-12345, 47119-08150]", shown.toString());
        // On this page Next carries its own label.
        assertEquals("&Activate", button(IDialogConstants.NEXT_ID).getText());

        // "A" was accepted on the key page but is vetoed here, so this entry takes a different set
        // of characters.
        type("A");
        assertEquals("That character is not part of a key.", page().getErrorMessage());
        // Thirty accepted characters fill the entry, yet they fail the key check, so the page
        // stays incomplete.
        type("2346789BCDFGHJKMPQRTVWXY234678");
        assertEquals("This is not a valid activation key.", page().getErrorMessage());
        assertFalse(page().isPageComplete());
        assertFalse(button(IDialogConstants.NEXT_ID).isEnabled());
    }

    @Test
    public void theSuccessSummaryOffersOnlyFinishWhichCloses() {
        PhoneActivationState state = (PhoneActivationState) wizard.getModel();
        state.setActivatedOnline(true);
        // Zero remaining online activations adds two extra lines to the summary.
        state.setRemainingUsageCount((short) 0);
        dialog.showPage(wizard.getPages()[3]);
        settle();
        assertEquals("Activation succeeded", status());
        assertEquals("The product key was applied and activated online.\n"
                + "This key can be activated online 0 more times.\n"
                + "No online activations remain for this key: activate it by phone next time.\n"
                + "Click Finish to close the wizard.", summary());
        // After success only Finish is on; Back and Cancel are off.
        assertButtons(false, false, false, true);

        // With 101 remaining, both extra lines drop out of the summary.
        state.setRemainingUsageCount((short) 101);
        dialog.showPage(wizard.getPages()[3]);
        settle();
        assertEquals("The product key was applied and activated online.\nClick Finish to close the wizard.",
                summary());

        press(IDialogConstants.FINISH_ID);
        // Finish closes the dialog, so getShell() returns null.
        assertNull(dialog.getShell());
    }

    @Test
    public void cancelClosesTheWizard() {
        press(IDialogConstants.CANCEL_ID);
        assertNull(dialog.getShell());

        // Reopening replaces wizard and dialog, so teardown closes only the second dialog, which
        // the test has already closed.
        openWizard();
        press(IDialogConstants.NEXT_ID);
        press(IDialogConstants.CANCEL_ID);
        assertNull(dialog.getShell());
    }

    @Test
    public void theSummaryExplainsTheErrorCode() {
        PhoneActivationState state = (PhoneActivationState) wizard.getModel();
        // Codes and messages pair up by index; 7150 and 7158 share an explanation, 7001 and 7199
        // share another, and 7000 and 7200 get the generic one.
        int[] codes = {7150, 7158, 7001, 7199, 7000, 7200};
        String[] messages = {"The licensing service could not be loaded, so the key was not applied.",
            "The licensing service could not be loaded, so the key was not applied.",
            "The product key is not valid for this product.", "The product key is not valid for this product.",
            "The key could not be applied.", "The key could not be applied."};
        for (int i = 0; i < codes.length; i++) {
            state.setErrorCode(codes[i]);
            dialog.showPage(wizard.getPages()[3]);
            settle();
            // The expected first line comes from PhoneActivationSupport.getErrorString, and the
            // second line is this code's explanation.
            assertEquals(PhoneActivationSupport.getErrorString(codes[i]) + "\n" + messages[i], summary());
        }
    }

    @Test
    public void theControllerJumpsFromTheKeyPageToTheSummaryAfterOnlineActivationOrAnError() {
        PhoneActivationState state = (PhoneActivationState) wizard.getModel();
        IWizardPage[] pages = wizard.getPages();
        IPageController controller = wizard.getController();
        // By default the key page, pages[1], leads to the authorization page, pages[2]. Online
        // activation or a non-zero error code sends it straight to the summary, pages[3].
        assertSame(pages[2], controller.nextPage(pages[1]));
        state.setActivatedOnline(true);
        assertSame(pages[3], controller.nextPage(pages[1]));
        state.setActivatedOnline(false);
        state.setErrorCode(7001);
        assertSame(pages[3], controller.nextPage(pages[1]));
        assertSame(pages[3], controller.nextPage(pages[2]));
        assertNull("the summary is the last page", controller.nextPage(pages[3]));
    }

    @Test
    public void theEntryVetoesUpperCasesAndOverflowsIntoLaterSegments() {
        Shell shell = new Shell(display);
        // The entry is built in a shell of its own, outside any wizard. The test shows that
        // characters from "ABC123" are accepted and that "d" is vetoed.
        SegmentedTextEntry entry = new SegmentedTextEntry(shell, 3, 5, "ABC123");
        List<String> events = new ArrayList<>();
        entry.addTextChangedListener(new TextChangeListener() {
            public void validationEventOccurred(ValidationEvent event) {
                events.add(event.getValidState() ? "valid" : event.getInvalidReason());
            }

            public void vetoEventOccurred(VetoEvent event) {
                if (event.wasVetoed()) {
                    events.add("veto: " + event.getVetoReason());
                }
            }
        });
        shell.open();
        List<Text> segments = all(entry, Text.class);
        // "ab-c1" becomes "ABC1": the dash is dropped without a veto.
        segments.get(0).insert("ab-c1");
        // "2d" is vetoed as a whole because of the "d", so the "2" does not land either.
        segments.get(0).insert("2d");
        settle();
        assertEquals("[ABC1, , ]", texts(segments));
        assertEquals("[The key is not complete: fill every group., veto: That character is not part of a key.]",
                events.toString());

        events.clear();
        // "2" fills the first segment to "ABC12". Inserting "33" after the caret at 1 gives
        // "A33BC12", and the overflowing "12" moves into the second segment.
        segments.get(0).insert("2");
        segments.get(0).setSelection(1);
        segments.get(0).insert("33");
        settle();
        assertEquals("[A33BC, 12, ]", texts(segments));
        segments.get(1).setSelection(2);
        // With the caret after "12", "abc- 12323" gives "12ABC", and "12323" overflows into the
        // third segment, completing the entry.
        segments.get(1).insert("abc- 12323");
        settle();
        assertEquals("[A33BC, 12ABC, 12323]", texts(segments));
        assertEquals("valid", events.get(events.size() - 1));

        // a shorter key empties the later segments; a paste overflows after a part-full segment
        entry.setText("B-1");
        settle();
        // setText fills from the first segment and clears the rest.
        assertEquals("[B1, , ]", texts(segments));
        // Text typed into the second segment first fills the room left in the part-full first one.
        // "B1" takes "C12", and "333" stays in the second segment.
        segments.get(1).insert("c12333");
        settle();
        assertEquals("[B1C12, 333, ]", texts(segments));
        shell.dispose();
    }

    private void assertButtons(boolean back, boolean next, boolean cancel, boolean finish) {
        // All four states go into one string, so a failure shows every button at once.
        assertEquals("Back, Next, Cancel, Finish", back + " " + next + " " + cancel + " " + finish,
                button(IDialogConstants.BACK_ID).isEnabled() + " " + button(IDialogConstants.NEXT_ID).isEnabled()
                        + " " + button(IDialogConstants.CANCEL_ID).isEnabled() + " "
                        + button(IDialogConstants.FINISH_ID).isEnabled());
    }

    private Label bookend() {
        // The bookend is whichever Label in the shell shows the registered wizard image, matched
        // by identity.
        Image image = PhoneActivationApp.getImageRegistry().get("wizardImage");
        for (Label label : all(dialog.getShell(), Label.class)) {
            if (label.getImage() == image) {
                return label;
            }
        }
        throw new AssertionError("no bookend image");
    }

    /** The summary page's status line. */
    private String status() {
        // The first Text in the summary page's tree holds the status line.
        return all((Composite) page().getControl(), Text.class).get(0).getText();
    }

    /** The summary page's details, one line a paragraph. */
    private String summary() {
        return text(all((Composite) page().getControl(), FormText.class).get(0)).trim();
    }

    /** The text of a FormText, which has no getter of its own. */
    private static String text(FormText formText) {
        try {
            // Reads FormText's private "model" field and calls getAccessibleText on it, so this
            // depends on FormText's internals; any reflective failure fails the test.
            Field model = FormText.class.getDeclaredField("model");
            model.setAccessible(true);
            Object value = model.get(formText);
            return (String) value.getClass().getMethod("getAccessibleText").invoke(value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(List<Text> texts) {
        List<String> values = new ArrayList<>();
        for (Text text : texts) {
            values.add(text.getText());
        }
        // List.toString gives the "[a, b, c]" form that the tests compare against.
        return values.toString();
    }

    private void type(String keys) {
        // One character per insert, settling after each one, so every keystroke is checked and any
        // focus move to the next segment happens before the next key.
        for (char key : keys.toCharArray()) {
            ((Text) display.getFocusControl()).insert(String.valueOf(key));
            settle();
        }
    }

    private WizardPageExt page() {
        return (WizardPageExt) dialog.getCurrentPage();
    }

    private void press(int id) {
        // press asserts that the button is enabled before firing it.
        WizardFrameworkTest.press(dialog, id);
        settle();
    }

    private Button button(int id) {
        return WizardFrameworkTest.button(dialog, id);
    }

    /** The editable segments of the entry on the current page. */
    private List<Text> segments() {
        List<Text> segments = new ArrayList<>();
        for (SegmentedTextEntry entry : all((Composite) page().getControl(), SegmentedTextEntry.class)) {
            for (Text text : all(entry, Text.class)) {
                // Read-only Text children of an entry are skipped; only the editable segments are
                // kept, in tree order.
                if ((text.getStyle() & SWT.READ_ONLY) == 0) {
                    segments.add(text);
                }
            }
        }
        return segments;
    }

    /**
     * Walks the tree depth-first, adding each matching child before searching inside it, so the
     * results follow on-screen child order; index-based lookups such as get(0) rely on this.
     */
    private static <T> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(all((Composite) child, type));
            }
        }
        return found;
    }
}
