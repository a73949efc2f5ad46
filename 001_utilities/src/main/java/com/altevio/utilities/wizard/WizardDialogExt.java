/*
 * Extends the JFace wizard dialog with an optional side image, window icons, per-page button
 * labels and enabling, and a wait cursor during Next. When a side image is given, createContents
 * wraps the normal dialog contents in a two-column composite with the image in the first column,
 * and createButtonBar lifts the button bar out to span both columns. showPage then asks the
 * WizardPageExt being shown whether to show the image, which labels to use and whether Cancel and
 * Finish are enabled. It falls back to the default labels saved once the buttons exist.
 */
package com.altevio.utilities.wizard;

import com.altevio.utilities.util.GridHelper;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogExt extends WizardDialog
{
	private Image bookendImage;
	private Image bookendImageTile;
	private Image[] windowIcons;
	private Composite bookendLabelComp;
	private String nextButtonLabel;
	private String cancelButtonLabel;
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param newWizard
	 * @param p_windowIcons
	 * @param p_bookendImage
	 * @param p_bookendImageTile
	 */
	public WizardDialogExt(Shell parentShell, WizardExt newWizard,
			Image[] p_windowIcons, Image p_bookendImage, Image p_bookendImageTile)
	{
		super(parentShell, newWizard);
		// These flags replace the default shell style and leave out SWT.RESIZE and SWT.CLOSE.
		int flags = SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE;
		setShellStyle(flags | getDefaultOrientation());
		windowIcons = p_windowIcons;
		bookendImage = p_bookendImage;
		bookendImageTile = p_bookendImageTile;
	}
	
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImages(windowIcons);
	}
	
	protected Point getInitialSize()
	{
	    // The shell's preferred size for its contents as built, so the dialog opens at the size
	    // its pages and image need.
	    return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	  }
	
	
	protected Control createContents(Composite p_parent)
	{
		Composite mainComp = null;
		// Without a side image the stock layout is used unchanged.
		if (bookendImage == null) {
			mainComp = p_parent;
		} else {
			mainComp = new Composite(p_parent, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			mainComp.setLayout(gridLayout);
			// Zero spacing and margins keep the image flush against the page area.
			GridHelper.layoutFillBoth(mainComp, SWT.DEFAULT, SWT.DEFAULT, 0, 0);
			
			bookendLabelComp = new Composite(mainComp, SWT.NONE);
			// With INHERIT_FORCE, the tile becomes the background of the image column and its
			// children, covering the height the image label leaves.
			if (bookendImageTile != null) {
			bookendLabelComp.setBackgroundImage(bookendImageTile);
			bookendLabelComp.setBackgroundMode(SWT.INHERIT_FORCE);
			}
			
			gridLayout = new GridLayout();
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			bookendLabelComp.setLayout(gridLayout);
			// Height hint 0 means the column asks for no height of its own and stretches to the
			// row height set by the page area beside it.
			GridHelper.layoutFillVertical(bookendLabelComp, 0, 0);
			Label imageLabel = new Label(bookendLabelComp,SWT.NONE);
			imageLabel.setImage(bookendImage);
		}
		
		// The superclass builds the page area and button bar inside mainComp, which is the second
		// column when the image is present.
		Control contents = super.createContents(mainComp);
		// The default Next and Cancel texts are saved once the buttons exist, so showPage can
		// restore them for pages that give no label.
		nextButtonLabel = getButton(IDialogConstants.NEXT_ID).getText();
		cancelButtonLabel = getButton(IDialogConstants.CANCEL_ID).getText();
		return contents;
	}
	
	protected Control createButtonBar(Composite parent)
	{
		Composite bar = null;
		if (bookendImage != null)
		{
			// Place the button bar below both the image and the page area
			bar = (Composite)super.createButtonBar(parent.getParent().getParent());
			// horizontalSpan 2 makes the bar fill a whole row of mainComp's two columns. The cast
			// relies on the superclass giving the bar GridData.
			GridData d = (GridData)(bar.getLayoutData());
			d.horizontalSpan = 2;
		} 
		else
		{
			bar = (Composite)super.createButtonBar(parent);
		}
		return bar;
	}
	
	public void showPage(IWizardPage newPage)
	{
		super.showPage(newPage);
		WizardPageExt pageExt = (WizardPageExt) newPage;
		if (bookendImage != null) {
			// Only pages reporting themselves as start or finish pages show the image; every other
			// page hides it.
			if (pageExt.isStartPage() || pageExt.isFinishPage()) {
				showImage();
			} else {
				hideImage();
			}
		}
		// populate runs each time a page is shown, after the superclass has made it current.
		pageExt.populate();
		setCancelEnabled(pageExt.canCancel());
		// Finish is off on every non-finish page. On a finish page it is on only when the page
		// can't cancel, so canCancel true disables it.
		if (!pageExt.isFinishPage()) {
			setFinishEnabled(false);
		} else
		{
			setFinishEnabled(!pageExt.canCancel());
		}
		String label = pageExt.getNextButtonLabel();
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// A null label restores the saved default, so one page's custom text doesn't carry over to
		// later pages.
		nextButton.setText(label != null ? label : nextButtonLabel);
		label = pageExt.getCancelButtonLabel();
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		cancelButton.setText(label != null ? label : cancelButtonLabel);
	}
	
	private void showImage()
	{
		GridData compLayoutData = (GridData) bookendLabelComp
				.getLayoutData();
		bookendLabelComp.setVisible(true);
		// exclude false puts the column back into the grid, and layout(true, true) recomputes
		// sizes through all descendants.
		compLayoutData.exclude = false;
		bookendLabelComp.getParent().layout(true, true);
	}
	private void hideImage()
	{
		GridData compLayoutData = (GridData) bookendLabelComp
				.getLayoutData();
		bookendLabelComp.setVisible(false);
		// An excluded control takes no grid space, so the page area gets the full width.
		compLayoutData.exclude = true;
		bookendLabelComp.getParent().layout(true, true);
	}
	
	protected void nextPressed()
	{
		WizardPageExt pageExt = (WizardPageExt) ((WizardExt) getWizard())
				.getCurrentPage();
		// The wait cursor stays on the active shell while the page is applied and the next page is
		// shown.
		Cursor cursor = new Cursor(null, SWT.CURSOR_WAIT);
		Display.getCurrent().getActiveShell().setCursor(cursor);
		try
		{
			// The page is applied to the model before the superclass moves on. An exception from
			// either skips the move but still reaches the finally block.
			pageExt.applyPage();
			super.nextPressed();
		} finally
		{
			// The cursor is cleared on every shell of the display, not just the one that got it,
			// before it is disposed.
			Shell[] shell = Display.getCurrent().getShells();
			for (int num = 0; num < shell.length; num++)
			{
				if (shell[num] != null)
					shell[num].setCursor(null);
			}
			cursor.dispose();
		}
	}
	
	private void setCancelEnabled(boolean p_en)
	{
		getButton(IDialogConstants.CANCEL_ID).setEnabled(p_en);
	}
	
	private void setFinishEnabled(boolean p_en)
	{
		getButton(IDialogConstants.FINISH_ID).setEnabled(p_en);
	}
}
