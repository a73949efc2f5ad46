/*
 * The wizard's start page: it renders a catalog message wrapped in form markup by FormHtmlBuilder
 * into a FormText, then removes that text from its parent's keyboard tab order. Nothing is read
 * from or written to the model.
 */
package com.altevio.utilities.guipaadm.pages;

import com.altevio.utilities.guipaadm.PhoneActivationWizard;
import com.altevio.utilities.util.GridHelper;
import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormText;

public class WelcomePage extends WizardPageExt
{

	public WelcomePage()
	{
		super("WelcomePage", MessageCatalog.getMsg("WelcomePage.Title"), MessageCatalog.getMsg("WelcomePage.Desc"), null);

		// Complete from the start so the user can move on at once.
		setPageComplete(true);
	}

	@Override
	public void createContent(Composite parent)
	{
		FormText welcomeTxt = new FormText(parent, SWT.NO_FOCUS);
		GridHelper.layoutFillHorizontal(welcomeTxt, PhoneActivationWizard.HORIZONTAL_WIDTH_HINT, 0);
		
		FormHtmlBuilder htmlBuilder = new FormHtmlBuilder();
		htmlBuilder.addText(MessageCatalog.getMsg("WelcomePage.Text"));
		htmlBuilder.end();
		
		// parseTags lets FormText interpret markup in the catalog text; URLs are not turned into
		// links.
		welcomeTxt.setText(htmlBuilder.toString(), true /*parseTags*/ , false /*expandURLs*/);

		// Remove the welcome text box from the tab list
		removeFromTablist(welcomeTxt);
	}

	@Override
	public void populate()
	{
		// Do nothing
	}

	@Override
	public void applyPage()
	{
		// Do nothing
	}

	@Override
	public boolean isStartPage()
	{
		return true;
	}

	// ////////////////////////////////////////////////////////////////
	// Support methods
	// ////////////////////////////////////////////////////////////////
	private void removeFromTablist(Control control)
	{
		// remove the control from its parent's tab list
		Composite parent = control.getParent();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and its
		// remove would throw UnsupportedOperationException.
		List<Control> list = new ArrayList<Control>(Arrays.asList(parent.getTabList()));

		for (int i = 0; i < list.size(); i++)
			if (list.get(i).equals(control))
			{
				// Only the first match is removed; if the control is absent, the tab list is
				// written back unchanged.
				list.remove(i);
				break;
			}

		parent.setTabList(list.toArray(new Control[list.size()]));
	}
}
