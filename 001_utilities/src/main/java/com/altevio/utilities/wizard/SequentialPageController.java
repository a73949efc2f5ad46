/*
 * Steps through a list of wizard pages in order: next and previous come from a page's position in
 * the list, and the last and first pages have none.
 */
package com.altevio.utilities.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Sequential (or inline) page controller: each page leads to the
 * page after it in the list and back to the page before it.
 *
 */
public class SequentialPageController
    implements IPageController
{
    protected List<IWizardPage> pages;
    public SequentialPageController()
    {
        pages = new ArrayList<IWizardPage>();
    }
    public SequentialPageController(IWizardPage[] pages)
    {
        // Arrays.asList gives a fixed-size list backed by the array, so addPage throws
        // UnsupportedOperationException on a controller built this way.
        this.pages = Arrays.asList(pages);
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
        // Throws IndexOutOfBoundsException when the list is empty.
        return pages.get(0);
    }

    public void addPage(IWizardPage page)
    {
        pages.add(page);
    }
    public void addPage(int i, IWizardPage page)
    {
        pages.add(i, page);
    }
    public IWizardPage nextPage(IWizardPage page)
    {
        int pageIndex = pages.indexOf(page);
        // A page not in a non-empty list gives index -1, so the first page is returned.
        return (pageIndex == pages.size() - 1) ? null : pages.get(pageIndex + 1);
    }
    public IWizardPage previousPage(IWizardPage page)
    {
        int pageIndex = pages.indexOf(page);
        // A page not in the list gives -1, and pages.get(-2) throws IndexOutOfBoundsException.
        return (pageIndex == 0) ? null : pages.get(pageIndex - 1);
    }

}
