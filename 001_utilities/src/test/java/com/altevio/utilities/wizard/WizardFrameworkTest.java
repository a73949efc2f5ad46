/*
 * Tests the wizard framework with TestPage, a small inner page that records populate and apply
 * calls in the shared log and exposes switches for finish, cancel, back and the next-button label.
 * One test runs a two-page wizard in a non-blocking WizardDialogExt and checks the order of
 * callbacks and the button states as pages change. Two others call the sequential and stack-based
 * controllers directly with hand-built pages and page-change events. press and button are public
 * statics that other wizard tests reuse to find and trigger dialog buttons by their IDs.
 */
package com.altevio.utilities.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * The wizard framework: a wizard of its own pages run in a WizardDialogExt, and the rules of the
 * page controllers.
 */
public class WizardFrameworkTest {

    /**
     * JUnit makes a new test instance for each test, so the log starts empty every time.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * An inner class, so every page writes into the enclosing test's log.
     */
    private class TestPage extends WizardPageExt {
        private final boolean finish;
        private final String nextLabel;
        /**
         * The only switch that can change after construction; the stack test clears it so that the
         * page refuses Back.
         */
        private boolean back = true;

        TestPage(String name, boolean finish, String nextLabel) {
            super(name);
            this.finish = finish;
            this.nextLabel = nextLabel;
        }

        public void createContent(Composite parent) {
            new Label(parent, SWT.NONE).setText(getName());
        }

        public void populate() {
            log.add("populate " + getName());
        }

        public void applyPage() {
            log.add("apply " + getName());
        }

        /**
         * Null leaves the dialog's default "&Next >" label in place.
         */
        public String getNextButtonLabel() {
            return nextLabel;
        }

        public boolean isFinishPage() {
            return finish;
        }

        /**
         * A finish page turns Cancel off, as the dialog test checks.
         */
        public boolean canCancel() {
            return !finish;
        }

        public boolean allowBack() {
            return back;
        }
    }

    @Test
    public void aWizardRunsThroughItsPagesInADialog() {
        Display display = Display.getDefault();
        TestPage first = new TestPage("first", false, null);
        TestPage last = new TestPage("last", true, "&Go");
        WizardExt wizard = new WizardExt("Test wizard") {
            public void finish() {
                log.add("finish");
            }
        };
        // The controller decides the page order; addPage only registers the pages with the wizard.
        wizard.setController(new SequentialPageController(new IWizardPage[] {first, last}));
        wizard.addPage(first);
        wizard.addPage(last);
        // An empty icon array and null wizard images, since this test only needs the buttons.
        WizardDialogExt dialog = new WizardDialogExt(null, wizard, new org.eclipse.swt.graphics.Image[0], null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialog.getShell().forceActive();
        assertEquals("&Next >", button(dialog, IDialogConstants.NEXT_ID).getText());

        press(dialog, IDialogConstants.NEXT_ID);
        assertSame(last, dialog.getCurrentPage());
        // Moving forward applies the page being left before populating the one being entered.
        assertEquals("[apply first, populate last]", log.toString());
        assertEquals("&Go", button(dialog, IDialogConstants.NEXT_ID).getText());
        assertFalse(button(dialog, IDialogConstants.CANCEL_ID).isEnabled());
        assertTrue(button(dialog, IDialogConstants.FINISH_ID).isEnabled());
        last.setPageComplete(false);
        // Finish follows the current page's completeness as well as isFinishPage.
        assertFalse("Finish needs a complete page", button(dialog, IDialogConstants.FINISH_ID).isEnabled());
        last.setPageComplete(true);

        press(dialog, IDialogConstants.BACK_ID);
        // Going back restores the default label from the first page.
        assertEquals("&Next >", button(dialog, IDialogConstants.NEXT_ID).getText());
        press(dialog, IDialogConstants.NEXT_ID);
        log.clear();
        press(dialog, IDialogConstants.FINISH_ID);
        // Finish applies the last page and then calls the wizard's finish.
        assertEquals("[apply last, finish]", log.toString());
        assertNull(dialog.getShell());
        // Drains what closing the dialog queued, so it does not spill into later tests.
        while (display.readAndDispatch()) {
            // run what is queued
        }
    }

    @Test
    public void theSequentialControllerFollowsTheListOrder() {
        TestPage[] pages = {new TestPage("a", false, null), new TestPage("b", false, null),
            new TestPage("c", true, null)};
        SequentialPageController controller = new SequentialPageController(pages);
        assertSame(pages[0], controller.getStartingPage());
        assertSame(pages[1], controller.nextPage(pages[0]));
        assertSame(pages[2], controller.nextPage(pages[1]));
        assertNull(controller.nextPage(pages[2]));
        assertSame(pages[1], controller.previousPage(pages[2]));
        assertNull(controller.previousPage(pages[0]));
    }

    @Test
    public void theStackControllerGoesBackAlongTheVisitedPath() {
        TestPage[] pages = {new TestPage("a", false, null), new TestPage("b", false, null),
            new TestPage("c", false, null), new TestPage("d", true, null)};
        // An empty anonymous subclass; its pages list is reachable here because the test shares
        // the controller's package.
        StackBasedPageController controller = new StackBasedPageController() {
        };
        for (TestPage page : pages) {
            controller.pages.add(page);
        }
        // Before any page change is recorded, there is nothing to go back to.
        assertNull("no Back from the start", controller.previousPage(pages[0]));
        // Records a jump from a to c and then on to d, skipping b.
        controller.handlePageChanging(new PageChangingEvent(this, pages[0], pages[2]));
        controller.handlePageChanging(new PageChangingEvent(this, pages[2], pages[3]));
        assertSame(pages[2], controller.previousPage(pages[3]));
        // Going back from d to c unwinds the path, so c's Back leads to a.
        controller.handlePageChanging(new PageChangingEvent(this, pages[3], pages[2]));
        assertSame("the visited path skips b", pages[0], controller.previousPage(pages[2]));
        pages[2].back = false;
        // A page whose allowBack is false gets no previous page, even with a path recorded.
        assertNull("c refuses Back", controller.previousPage(pages[2]));
    }

    /**
     * Presses the dialog's button of that ID, which must be on.
     */
    public static void press(WizardDialogExt dialog, int id) {
        Button button = button(dialog, id);
        // The enabled check makes the test fail wherever a user could not have clicked.
        assertTrue(button.getText() + " is on", button.isEnabled());
        // Fires the Selection listeners directly, with no real mouse or keyboard input.
        button.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Searches breadth-first from the shell: JFace dialog buttons carry their button ID as widget
     * data. Throws AssertionError if no control carries that ID.
     */
    public static Button button(WizardDialogExt dialog, int id) {
        List<Control> controls = new ArrayList<>();
        controls.add(dialog.getShell());
        for (int i = 0; i < controls.size(); i++) {
            if (Integer.valueOf(id).equals(controls.get(i).getData())) {
                return (Button) controls.get(i);
            }
            if (controls.get(i) instanceof Composite) {
                controls.addAll(List.of(((Composite) controls.get(i)).getChildren()));
            }
        }
        throw new AssertionError("no button " + id);
    }
}
