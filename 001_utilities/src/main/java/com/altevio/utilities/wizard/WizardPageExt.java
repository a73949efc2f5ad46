package com.altevio.utilities.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * All wizard pages must extend from this class
 *
 */
public abstract class WizardPageExt
    extends WizardPage
{
    private static int TOP_MARGIN = 10;
    private static int LEFT_MARGIN = 10;
    
    
    /**
     * Builds the page into a one-column composite that has the margins below.
     */
    public abstract void createContent(Composite parent);

    /**
     * Control has been created, populate it. Here the intent is for
     * the model provided within the wizard to be populated into UI
     * components.
     */
    public abstract void populate();

    /**
     * Apply the page to the model.
     */
    public abstract void applyPage();

    /**
     * Constructs a new wizard page, lable, image, and description
     * will be provided later.
     * @param pageName
     */
    public WizardPageExt(String pageName) {
        super(pageName);
    }
    /**
     * Returns the next button label
     * @return the button label
     */
    public String getNextButtonLabel() {
        // Null keeps the dialog's default Next label; override to replace it for this page.
        return null;
    }
    
    /**
     * Returns the cancel button label
     * @return the button label
     */
    public String getCancelButtonLabel() {
        return null;
    }
    /**
     * Constructs a new wizard page with an empty description
     * @param pageName
     * @param title
     * @param image
     */
    public WizardPageExt(String pageName, String title, ImageDescriptor image) {
        this(pageName, title, "", image);
    }
    /**
     * Constructs a new wizard page description
     * @param pageName
     * @param title
     * @param description
     * @param image
     */
    public WizardPageExt(String pageName, String title, String description, ImageDescriptor image) {
        super(pageName, title, image);
        setDescription(description);
    }
    /**
     * Returns the wizard model
     * @return The model
     */
    public Object getModel() {
        // The page's wizard must be a WizardExt.
        return ((WizardExt)getWizard()).getModel();
    }
    private boolean visible = false;
    /**
     * Records the visibility and calls pageVisible when the page
     * becomes visible
     */
    public void setVisible(boolean visible) {
        // The flag is set before pageVisible runs, so isVisible already reports true inside it.
        super.setVisible(visible);
        this.visible = visible;
        if (visible) {
            pageVisible();
        }
    }
    public boolean canCancel() {
        // Returning false disables Cancel and, on a finish page, enables Finish.
        return true;
    }
    public void cancelPage() {
    }
    public void pageVisible() {
    }
    public boolean isStartPage() {
        return false;
    }
    public boolean isFinishPage() {
        return false;
    }
    
    /**
     * Controls whether or not the wizard is allowed to go back
     * from this page.
     * @return true if allowed to go back
     */
    public boolean allowBack() {
        // Only StackBasedPageController consults this; SequentialPageController ignores it.
        return true;
    }
    
    /**
     * Get the next page in the sequence, or null if not available
     * @return the next page
     */
    public IWizardPage getNextPage() {
        // Routed through the wizard, and from a WizardExt, to its page controller.
        return getWizard().getNextPage(this);
    }
    /**
     * Get the previous page in the sequence or null if not available
     * @return the previous page
     */
    public IWizardPage getPreviousPage() {
        return getWizard().getPreviousPage(this);
    }
    /**
     * Get whether or not the page is visible. The page is made visible
     * by the wizard dialog.
     * @return true if visible
     */
    public boolean isVisible() {
        return visible;
    }

    public boolean isStartOrEndPage() {
        return false;
    }
    public void createControl(Composite parent)
    {
        
        Composite content = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.marginHeight = TOP_MARGIN;
        layout.marginWidth = LEFT_MARGIN;
        layout.numColumns = 1;
        
        content.setLayout(layout);
        // Fills horizontally only; the height stays at the content's preferred size.
        content.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createContent(content);
        
        setControl (content);
        // Runs after setControl. It edits the tab list of the composite three levels above parent.
        removeTitleTextFromTabList(parent.getParent().getParent());
    }

    // Removes the last Text control from the tab order of the parent's parent
    private void removeTitleTextFromTabList(Composite parent)
    {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove
        // would throw.
        List<Control> tabList = new ArrayList<Control>(Arrays.asList(parent.getParent().getTabList()));
        int i;
        // Searches from the end, so only the last Text is removed. With no Text, the tab list is
        // set back unchanged.
        for (i = tabList.size()-1; i >= 0; --i) {
            if (tabList.get(i) instanceof Text) {
                tabList.remove(i);
                break;
            }
        }
        
        Control[] newTabList = new Control[tabList.size()];
        parent.getParent().setTabList(tabList.toArray(newTabList));        
    }
}
