package com.altevio.utilities.guipaadm;

import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardExt;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;

public class PhoneActivationWizard extends WizardExt {

    public static final int HORIZONTAL_WIDTH_HINT = 440;

	/** Constructs a new PhoneActivationWizard.
	 * <p>
	 * Initializes and sets the wizard properties, creates the wizard controller
	 * and adds the wizard pages under its control.  
	 * <p>
	 * Default images are created for the wizard pages, and a <code>PhoneActivationState</code> 
	 * instance is used to transfer data between pages.
	 */
	public PhoneActivationWizard() {		
		// The title comes from the message catalog, so MessageCatalog.init must have run before
		// this point.
		super(MessageCatalog.getMsg("WizardWindowTitle"));
						
		setNeedsProgressMonitor(true);
			
		//Create the default page image to be used by all wizard pages
		setDefaultPageImageDescriptor(PhoneActivationApp.getImageRegistry().getDescriptor("pageImage"));
							
		//Create the state instance used to share data with all wizard pages
		PhoneActivationState state = new PhoneActivationState();
		
		//Create the wizard page controller to manage activation work flow
		PhoneActivationPageController controller = new PhoneActivationPageController(state);
		
		//Add all pages to the wizard
		IWizardPage pages[] = controller.getPages();

		// Pages are added in the controller's order, so the wizard's order matches the index
		// constants used by PhoneActivationPageController.
		for (int i = 0; i < pages.length; i++) {
			addPage(pages[i]);
		}        		
		
		//Wire up the wizard
		setController(controller);
		// The same state instance is held by both the controller and the model, so changes made by
		// pages are seen by the navigation logic.
		setModel(state);		
	}  
	    
	/*
	 * @see Wizard#setContainer(IWizardContainer)
	 */
	@Override
	public void setContainer(IWizardContainer container) {
		// The cast below depends on the constructor having installed a
		// PhoneActivationPageController.
		super.setContainer(container);

		//Provide the wizard container to the page controller for its own use.
		((PhoneActivationPageController)getController()).setContainer(container);
	}

	/*
	 * @see Wizard#finish()
	 */
	@Override
	public void finish() throws Exception {
		// NO-OP
	}

}
