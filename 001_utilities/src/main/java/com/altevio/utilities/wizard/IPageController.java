package com.altevio.utilities.wizard;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * The page controller governs page navigation. A page controller
 * MUST be associated with a WizardExt run through an instance of 
 * WizardDialogExt. 
 *
 */
public interface IPageController
{
    /**
     * Get the next page of navigation.
     * @param page the current page
     * @return the next page, or null if there is none
     */
    public IWizardPage nextPage(IWizardPage page);
    /**
     * Get the previous page of navigation.
     * @param page the current page
     * @return the previous page, or null if there is none
     */
    public IWizardPage previousPage(IWizardPage page);
    /**
     * Get the starting page for the wizard.
     * @return the starting page
     */
    public IWizardPage getStartingPage();
    /**
     * Get the number of pages in the wizard
     * @return the number of pages
     */
    public int getPageCount();
    /** 
     * Get all pages in the wizard
     * @return the pages
     */
    public IWizardPage[] getPages();
}
