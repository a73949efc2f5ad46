package com.altevio.utilities.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * All wizards must be extended from this class.
 *
 */
public abstract class WizardExt
    extends Wizard
{
    private Object model;
    private IPageController controller;
    private String contextId;

    /**
     * Called by performFinish after the current page has been applied. Any exception makes
     * performFinish return false.
     */
    public abstract void finish() throws Exception;
    
    public WizardExt() {
    }
    public WizardExt(String p_wizardTitle) {
        setWindowTitle(p_wizardTitle);
    }
    public int getPageCount()
    {
        // The controller must be set before the dialog queries pages, since page queries are all
        // delegated to it.
        return controller.getPageCount();
    }
    public IWizardPage[] getPages()
    {
        return controller.getPages();
    }
    public IWizardPage getStartingPage()
    {
        return controller.getStartingPage();
    }

    public boolean canFinish()
    {
        // Finish is offered only on a complete page that reports itself as a finish page.
        WizardPageExt pageExt = (WizardPageExt)getCurrentPage();
        if (pageExt.isPageComplete()) {
            return pageExt.isFinishPage();
        }
        return false;
    }

    /**
     * Set the page navigation controller
     * @param controller the page navigation controller
     */
    public void setController(IPageController controller)
    {
        this.controller = controller;
    }

    /**
     * Get the currently-set controller
     * @return the page navigation controller
     */
    public IPageController getController()
    {
        return controller;
    }

    /**
     * Set the help context identifier
     * @param p_helpContextId
     */
    public void setHelpContextId(String p_helpContextId)
    {
        contextId = p_helpContextId;
    }

    /**
     * Get the wizard help context
     * @return the help context
     */
    public String getHelpContextId()
    {
        return contextId;
    }

    /**
     * Set the wizard model
     * The wizard model is visible from any wizard page
     * throughout the wizard life cycle.
     * @param model
     */
    public void setModel(Object model)
    {
        this.model = model;
    }

    /**
     * Get the model
     * @return the model
     */
    public Object getModel()
    {
        return model;
    }

    /**
     * Invokes the cancelPage method of the current page
     * and then closes the wizard.
     * @return true if the wizard accepts the cancel request
     */
    public boolean performCancel()
    {
        WizardPageExt pageExt = (WizardPageExt)getCurrentPage();
        pageExt.cancelPage();
        // Always returns true, so Cancel closes the wizard once cancelPage returns.
        return true;
    }


    /**
     * Applies the current page and runs finish with a wait cursor.
     * Returns false if finish throws an exception.
     */
    public boolean performFinish()
    {
        WizardPageExt pageExt = (WizardPageExt)getCurrentPage();
        // Runs outside the try and before the wait cursor is set, so an exception here propagates
        // with no cursor change.
        pageExt.applyPage();

        boolean retVal = true;

        Cursor cursor = new Cursor(null, SWT.CURSOR_WAIT);
        Display.getCurrent().getActiveShell().setCursor(cursor);

        try
        {
            finish();
        } catch (Exception e)
        {
            // The exception is discarded; false tells JFace to keep the dialog open.
            retVal = false;
        } finally
        {

            // The cursor is cleared on every shell before it is disposed.
            Shell[] shell = Display.getCurrent().getShells();
            for(int num = 0; num < shell.length; num++)
            {
                if(shell[num] != null)
                    shell[num].setCursor(null);
            }
            cursor.dispose();
        }
        return retVal;
    }

    public IWizardPage getCurrentPage()
    {
        // getContainer is null until the wizard is placed in a dialog.
        return getContainer().getCurrentPage();
    }

    public IWizardPage getNextPage(IWizardPage page)
    {
        // Back and Next follow the controller's rules, not JFace's page list.
        return controller.nextPage(page);
    }

    public IWizardPage getPreviousPage(IWizardPage page)
    {
        return controller.previousPage(page);
    }
}
