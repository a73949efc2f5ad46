/*
 * Moves forward through a list of wizard pages in order, but goes back along the pages actually
 * visited. pageStack holds the indexes of visited pages, starting with 0. handlePageChanging,
 * registered on the dialog by setContainer, pushes the target's index on forward moves and pops
 * when the target is the entry below the top. previousPage reads that entry, so the stack only
 * tracks navigation once setContainer has been called. Subclasses fill the protected pages list.
 */
package com.altevio.utilities.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Stack based page controller: back navigation follows the stack
 * of visited pages.
 *
 */
public abstract class StackBasedPageController
    implements IPageController, IPageChangingListener
{
    protected List<IWizardPage> pages = new ArrayList<IWizardPage>();
    private WizardDialog wizardContainer;
    private List<Integer> pageStack = new ArrayList<Integer>();
    protected StackBasedPageController()
    {
        // Index 0 stands for the starting page, so the stack is never empty and back starts out
        // unavailable.
        pageStack.add(Integer.valueOf(0));
    }
    public void setContainer(IWizardContainer p_container)
    {
        // The cast needs a WizardDialog because IWizardContainer has no way to add a page-changing
        // listener.
        wizardContainer = (WizardDialog)p_container;
        if (wizardContainer != null) {
            wizardContainer.addPageChangingListener(this);
        }
    }
    public int getPageCount()
    {
        return pages.size();
    }

    public IWizardPage[] getPages()
    {
        IWizardPage[] pages = new IWizardPage[this.pages.size()];
        return this.pages.toArray(pages);
    }

    public IWizardPage getStartingPage()
    {
        return pages.get(0);
    }
    public IWizardPage nextPage(IWizardPage page)
    {
        int pageIndex = pages.indexOf(page);
        return (pageIndex + 1 < pages.size()) ? pages.get(pageIndex + 1) : null;
    }


    public IWizardPage previousPage(IWizardPage page)
    {
        if (pageStack.size() <= 1) {
            return null;
        }
        // Assumes every page is a WizardPageExt; a page whose allowBack returns false turns back
        // off.
        if (!((WizardPageExt)page).allowBack()) {
            return null;
        }
        // The entry below the top is the page visited before the current one; for example, stack
        // [0, 2, 5] gives pages.get(2).
        return pages.get(pageStack.get(pageStack.size() - 2).intValue());
    }
    public void handlePageChanging(PageChangingEvent event)
    {
        WizardPageExt targetPage = (WizardPageExt)event.getTargetPage();
        int pageIndex = pages.indexOf(targetPage);
        // A target already on top leaves the stack unchanged.
        if (pageIndex == pageStack.get(pageStack.size() - 1).intValue()) {
            return;
        }
        // A move to the entry below the top counts as going back and pops; any other move pushes.
        // For example, [0, 2, 5] to page 2 gives [0, 2], and to page 6 gives [0, 2, 5, 6]. With
        // one entry, every move pushes.
        if (pageStack.size() <= 1) {
            pageStack.add(Integer.valueOf(pageIndex));
        } else if (pageIndex == pageStack.get(pageStack.size() - 2).intValue()) {
            pageStack.remove(pageStack.size() - 1);
        } else {
            pageStack.add(Integer.valueOf(pageIndex));
        }
    }
}
