package com.altevio.utilities.guipaadm;

import com.altevio.utilities.guipaadm.pages.AuthCodePage;
import com.altevio.utilities.guipaadm.pages.ProductKeyPage;
import com.altevio.utilities.guipaadm.pages.SummaryPage;
import com.altevio.utilities.guipaadm.pages.WelcomePage;
import com.altevio.utilities.wizard.StackBasedPageController;
import com.altevio.utilities.wizard.WizardPageExt;

import org.eclipse.jface.wizard.IWizardPage;

public class PhoneActivationPageController extends StackBasedPageController {

	/**
	 * These are indexes into pages and must match the add order in the constructor: 0 welcome, 1
	 * product key, 2 auth code, 3 summary.
	 */
	private static final int PRODUCT_KEY_PAGE_IDX = 1;
	private static final int SUMMARY_PAGE_IDX = 3;
	
	private PhoneActivationState state;
				
	PhoneActivationPageController(PhoneActivationState state) {
		super();
		this.state = state;
		
		//always start out with the welcome page
		pages.add(new WelcomePage());
		pages.add(new ProductKeyPage());
		pages.add(new AuthCodePage());
		pages.add(new SummaryPage());
	}

	/*
	 * @see StackBasedPageController#nextPage(IWizardPage)
	 */
	@Override
	public IWizardPage nextPage(IWizardPage page) {		 
		// Leaving the product key page skips the authorization code page whenever online
		// activation succeeded or a non-zero error code is set.
		if (pages.indexOf(page) == PRODUCT_KEY_PAGE_IDX && (state.isActivatedOnline() || state.hasError()))
			//Either the activation was successful or a failure occurred, so go directly 
			//to the Summary page.
			return pages.get(SUMMARY_PAGE_IDX);
		else if (((WizardPageExt)page).isFinishPage())
			//We've reached the last page, so there is no next page
			return null;

		return super.nextPage(page);
	}

}
