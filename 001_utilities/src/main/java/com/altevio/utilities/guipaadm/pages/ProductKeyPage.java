package com.altevio.utilities.guipaadm.pages;

import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.utilities.guipaadm.PSResultException;
import com.altevio.utilities.guipaadm.PhoneActivationState;
import com.altevio.utilities.guipaadm.PhoneActivationSupport;
import com.altevio.utilities.guipaadm.PhoneActivationWizard;
import com.altevio.utilities.guipaadm.SegmentedTextEntry;
import com.altevio.utilities.util.GridHelper;
import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardPageExt;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page that checks a typed product key. On Next it applies the key, tries online activation, and
 * otherwise computes an authorization code for phone activation.
 */
public class ProductKeyPage extends WizardPageExt implements TextChangeListener
{
	private static final String BASE36_ALPHABET = "ABCDEFGHIJKLMPQRSTUVWXYZ123456789";

	/** SWT widgets */
	private SegmentedTextEntry productKeyEntry;

	public ProductKeyPage()
	{
		super("ProductKeyPage", MessageCatalog.getMsg("ProductKeyPage.Title"),
				MessageCatalog.getMsg("ProductKeyPage.Desc"), null);

		setPageComplete(false);
	}

	/**
	 * @see com.altevio.utilities.wizard.WizardPageExt#createContent
	 */
	@Override
	public void createContent(Composite parent)
	{
		GridLayout contentLayout = (GridLayout) parent.getLayout();
		contentLayout.verticalSpacing = 20;

		// Create static label
		Label lblText = new Label(parent, SWT.WRAP);
		GridHelper.layoutFillHorizontal(lblText, PhoneActivationWizard.HORIZONTAL_WIDTH_HINT, 0);
		lblText.setText(MessageCatalog.getMsg("ProductKeyPage.Text"));

		// Create the group that contain the product key entry
		Composite entryGroup = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 7;
		gl.horizontalSpacing = 0;
		gl.numColumns = 1;
		entryGroup.setLayout(gl);

		// Label to identify the product key entry
		Label keyTxt = new Label(entryGroup, SWT.NONE);
		keyTxt.setText(MessageCatalog.getMsg("ProductKeyPage.EntryLabel"));

		// Segmented product key entry
		productKeyEntry = new SegmentedTextEntry(entryGroup, 6, 5, BASE36_ALPHABET);
		new GridHelper(productKeyEntry).setHorizontalIndent(20);
		productKeyEntry.addTextChangedListener(this);
	}

	/**
	 * @see WizardPageExt#populate
	 */
	@Override
	public void populate()
	{
		productKeyEntry.grabFocus();
	}

	/**
	 * @see WizardPageExt#applyPage
	 */
	@Override
	public void applyPage()
	{
		// The entry text is read here on the UI thread, because the worker thread in PageProcessor
		// must not touch SWT widgets.
		IRunnableWithProgress op = new PageProcessor(productKeyEntry.getText());
		try
		{
			// Runs forked and not cancellable. The outcome is reported only through the model.
			getContainer().run(true, false, op);
		}
		catch (Exception e)
		{
			// do nothing
		}

	}

	/**
	 * @see TextChangeListener
	 */
	@Override
	public void vetoEventOccurred(VetoEvent pEvent)
	{
		if (pEvent.wasVetoed())
			setErrorMessage(pEvent.getVetoReason());
		else
			setErrorMessage(null);
	}

	/**
	 * @see TextChangeListener
	 */
	@Override
	public void validationEventOccurred(ValidationEvent pEvent)
	{
		boolean validState = pEvent.getValidState();

		if (!validState)
			setErrorMessage(pEvent.getInvalidReason());
		else
		{
			// Check to see if entry is a valid product key
			try
			{
				validState = PhoneActivationSupport.isValidProductKey(productKeyEntry.getText());
			}
			catch (PSResultException er)
			{
				// if invalid - set the model error code
				PhoneActivationState state = (PhoneActivationState) getModel();
				state.setErrorCode(er.getErrorCode());
			}

			if (!validState)
				setErrorMessage(MessageCatalog.getMsg("ProductKeyPage.InvalidProductKeyMsg"));
			else
				setErrorMessage(null);
		}

		setPageComplete(validState);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Support methods
	// //////////////////////////////////////////////////////////////////////////

	private int attemptOnlineActivation(String productKey)
	{
		// Attempt online activation; returns 0 on success, otherwise the error code
		int errCode = 0;
		try
		{
			PhoneActivationSupport.pvAddLicense(productKey);
		}
		catch (PSResultException er)
		{
			errCode = er.getErrorCode();
		}
		return errCode;
	}

	private short getRemainingUsageCounts(String productKey)
	{
		// Remaining allowed online authorizations, shown to the user on the summary page

		short count = -2; // Default to -2 => unknown usages remaining

		try
		{
			count = PhoneActivationSupport.getRemainingUsageCount(productKey);
		}
		catch (PSResultException er)
		{

		}

		// If the lookup throws, -2 is returned. SummaryPage shows the usage notice only for 0 to
		// 100, so -2 hides it.
		return count;
	}

	// ///////////////////////////////////////////////////////////////////
	// Support class for making the online activation background task
	//
	class PageProcessor implements IRunnableWithProgress
	{
		private String productKey;

		PageProcessor(String prodKey)
		{
			this.productKey = prodKey;
		}

		/**
		 * @see IRunnableWithProgress#run
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			monitor.beginTask(MessageCatalog.getMsg("ProductKeyPage.ProductKeyTaskLabel"), IProgressMonitor.UNKNOWN);

			PhoneActivationState state = (PhoneActivationState) getModel();
			// Reset so an error from an earlier pass, after the user went back, does not reach
			// this pass's summary.
			state.setErrorCode(0);
			state.setProductKey(productKey);

			// Call checkApplyProductKey()
			int errCode = 0;
			try
			{
				errCode = PhoneActivationSupport.checkApplyProductKey(productKey);
			}
			catch (PSResultException pse)
			{
				errCode = pse.getErrorCode();
			}

			// Any nonzero code, whether returned or thrown, ends the task with no online attempt
			// and no authorization code.
			if (errCode != 0)
			{
				// if failure
				state.setErrorCode(errCode);
				monitor.done();
				return;
			}

			// Any catalog value other than "true" (case ignored), including null, skips online
			// activation and goes straight to the authorization code.
			boolean checkOnline = Boolean.parseBoolean(MessageCatalog.getMsg("OnlineCheck"));
			if (checkOnline)
			{
				monitor.setTaskName(MessageCatalog.getMsg("ProductKeyPage.OnlineActivationTaskLabel"));

				// Perform online activation attempt
				errCode = attemptOnlineActivation(productKey);

				if (errCode == 0)
				{
					// if success -
					// get remaining usage counts and then we're finished
					state.setActivatedOnline(true);
					// Only fetched after online success. SummaryPage reads it only when
					// isActivatedOnline is true.
					short remainingUses = getRemainingUsageCounts(productKey);
					state.setRemainingUsageCount(remainingUses);
					monitor.done();
					return;
				}
				else
				{
					// if failure
					if (errCode != 0x1c47)
					{
						// Only error 0x1c47 falls through to offline activation. Every other
						// online error ends the task here.
						state.setErrorCode(errCode);
						monitor.done();
						return;
					}
					// Otherwise fall through to offline activation
				}
			}
			// Not activated online, so generate the auth code so that we can
			// continue with phone activation
			state.setActivatedOnline(false);

			// Compute authorization code for offline activation
			try
			{
				// Computed only when not activated online. AuthCodePage displays it and compares
				// it on populate to decide whether to clear the activation key.
				String authCode = PhoneActivationSupport.computeAuthorizationCode(productKey);
				state.setAuthorizationCode(authCode);
			}
			catch (PSResultException er)
			{
				state.setErrorCode(er.getErrorCode());
			}

			monitor.done();
		}

	}
}
