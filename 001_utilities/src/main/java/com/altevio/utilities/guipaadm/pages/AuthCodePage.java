/*
 * A wizard page that shows the product key and authorization code stored in the shared
 * PhoneActivationState, and takes a segmented activation key typed by the user. populate fills the
 * read-only fields from the model and clears the entry when the authorization code has changed.
 * Each validation event from the entry decodes the key into licenseKey and sets page completeness.
 * applyPage then runs PageProcessor in the wizard container, which adds a license entry for the
 * product key with licenseKey and records any failure code on the state. createContent must run
 * before populate, because populate uses the widgets it builds.
 */
package com.altevio.utilities.guipaadm.pages;

import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.utilities.guipaadm.PSResultException;
import com.altevio.utilities.guipaadm.PhoneActivationApp;
import com.altevio.utilities.guipaadm.PhoneActivationState;
import com.altevio.utilities.guipaadm.PhoneActivationSupport;
import com.altevio.utilities.guipaadm.PhoneActivationWizard;
import com.altevio.utilities.guipaadm.SegmentedTextEntry;
import com.altevio.utilities.util.GridHelper;
import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardPageExt;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AuthCodePage extends WizardPageExt implements TextChangeListener
{
	/**
	 * Alphabets handed to the activation key entry; createActivationKeyGroup chooses one from the
	 * default locale's language.
	 */
	private static final String BASE24_ALPHABET = "2346789BCDFGHJKMPQRTVWXY";
	private static final String BASE24_ALPHABET_JP = "2345678ACDFGHJKMPQRTUWXY";

	/** SWT widgets */
	private Text productKeyTxt;
	private Text authCodeTxt;
	private SegmentedTextEntry activationKeyEntry;
	/**
	 * Decoded from the activation key on the latest validation event; null while the entry is
	 * invalid or after decoding fails, and read by PageProcessor on apply.
	 */
	private String licenseKey;

	public AuthCodePage()
	{
		super("AuthCodePage", MessageCatalog.getMsg("AuthCodePage.Title"),
				MessageCatalog.getMsg("AuthCodePage.Desc"), null);

		// Stays incomplete until a validation event reports a key that decodes.
		setPageComplete(false);
	}

	@Override
	public String getNextButtonLabel()
	{
		return MessageCatalog.getMsg("AuthCodePage.NextLabel");
	}

	@Override
	public void createContent(Composite parent)
	{
		// The cast throws ClassCastException if the parent was given anything other than a
		// GridLayout.
		GridLayout contentLayout = (GridLayout) parent.getLayout();
		contentLayout.verticalSpacing = 7;

		// Create static label
		Label lblText = new Label(parent, SWT.WRAP);
		GridHelper.layoutFillHorizontal(lblText, PhoneActivationWizard.HORIZONTAL_WIDTH_HINT, 0);
		lblText.setText(MessageCatalog.getMsg("AuthCodePage.Text"));

		// Order matters: createProductKeyGroup registers the "textfont" entry that
		// createAuthCodeGroup reads through getBold.
		createProductKeyGroup(parent);
		createAuthCodeGroup(parent);
		createActivationKeyGroup(parent);

		Label footerText = new Label(parent, SWT.WRAP);
		GridHelper.layoutFillHorizontal(footerText, SWT.DEFAULT, 0);
		footerText.setText(MessageCatalog.getMsg("AuthCodePage.ActivateText"));
	}

	@Override
	public void vetoEventOccurred(VetoEvent ev)
	{
		if (ev.wasVetoed())
			setErrorMessage(ev.getVetoReason());
		else
			setErrorMessage(null);
	}

	@Override
	public void validationEventOccurred(ValidationEvent ev)
	{
		boolean validState = ev.getValidState();

		if (!validState)
			setErrorMessage(ev.getInvalidReason());
		else
			setErrorMessage(null);

		// Cleared first so an invalid entry or a failed decode never leaves an earlier key behind
		// for applyPage.
		licenseKey = null;
		if (validState)
		{
			// Decode the activation key into the license key
			try
			{
				String actData = activationKeyEntry.getText();

				// Handle alternate alphabet for JP version
				if (Locale.getDefault().getLanguage().equals((new Locale("ja", "", "")).getLanguage()))
					actData = "JP" + actData;

				licenseKey = PhoneActivationSupport.decodeActivationData(actData);
			}
			catch (PSResultException er)
			{
				// A decode failure overrides the entry's own valid state, so the page stays
				// incomplete and shows the invalid-key message instead.
				validState = false;
				setErrorMessage(MessageCatalog.getMsg("AuthCodePage.InvalidActKey"));
			}

		}

		setPageComplete(validState);
	}

	@Override
	public void populate()
	{
		PhoneActivationState state = (PhoneActivationState) getModel();
		String prodKey = state.getProductKey();

		// Segment the product key in 5 characters for display
		this.productKeyTxt.setText(hyphenate(prodKey, 5));

		// The field still holds the code from the previous visit (empty the first time). If the
		// product key page computed a different code, the old activation key no longer applies and
		// is cleared; returning with the same code keeps what was typed.
		String lastAuthCode = authCodeTxt.getText();
		String auth = state.getAuthorizationCode();
		if (!lastAuthCode.equals(auth))
			this.activationKeyEntry.clear();

		this.authCodeTxt.setText(auth);
		activationKeyEntry.grabFocus();
	}

	@Override
	public void applyPage()
	{
		IRunnableWithProgress op = new PageProcessor();
		try
		{
			// Runs forked in a separate thread and not cancelable; exceptions are dropped here,
			// and failures reach the summary page only through the state's error code.
			getContainer().run(true, false, op);
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	// //////////////////////////////////////////////////////////
	// Support Methods
	// //////////////////////////////////////////////////////////

	private void createProductKeyGroup(Composite parent)
	{
		Composite productKeyGroup = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		productKeyGroup.setLayout(gl);
		GridHelper.layoutFillHorizontal(productKeyGroup, SWT.DEFAULT, 0);

		// Create "Product Key" label
		Label heading = new Label(productKeyGroup, SWT.NONE);
		GridHelper.layoutFillHorizontal(heading, PhoneActivationWizard.HORIZONTAL_WIDTH_HINT, 0);
		heading.setText(MessageCatalog.getMsg("AuthCodePage.ProductKeyHeading"));

		// Text box for display product key.
		productKeyTxt = new Text(productKeyGroup, SWT.SINGLE | SWT.READ_ONLY);

		// Register the text font so a bold variant can be used for the key fields
		PhoneActivationApp.getFontRegistry().put("textfont", productKeyTxt.getFont().getFontData());
		// getBold derives a bold font from the font data registered on the line above.
		productKeyTxt.setFont(PhoneActivationApp.getFontRegistry().getBold("textfont"));
		productKeyTxt.setBackground(heading.getBackground());

		GridHelper.layoutFillHorizontal(productKeyTxt, SWT.DEFAULT, 20);

	}

	private void createAuthCodeGroup(Composite parent)
	{
		Composite authCodeGroup = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		authCodeGroup.setLayout(gl);
		GridHelper.layoutFillHorizontal(authCodeGroup, SWT.DEFAULT, 0);

		// Create label
		Label heading = new Label(authCodeGroup, SWT.NONE);
		GridHelper.layoutFillHorizontal(heading, PhoneActivationWizard.HORIZONTAL_WIDTH_HINT, 0);
		heading.setText(MessageCatalog.getMsg("AuthCodePage.AuthCodeHeading"));

		// Text box for display authorization code
		authCodeTxt = new Text(authCodeGroup, SWT.SINGLE | SWT.READ_ONLY);

		authCodeTxt.setFont(PhoneActivationApp.getFontRegistry().getBold("textfont"));
		authCodeTxt.setBackground(heading.getBackground());
		GridHelper.layoutFillHorizontal(authCodeTxt, SWT.DEFAULT, 20);

	}

	private void createActivationKeyGroup(Composite parent)
	{
		Composite actKeyGroup = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		// Widens the GridLayout default spacing by 2 pixels between the label and the entry.
		gl.verticalSpacing += 2;
		actKeyGroup.setLayout(gl);
		GridHelper.layoutFillHorizontal(actKeyGroup, SWT.DEFAULT, 0);

		// Activation key label
		Label actKeyLabel = new Label(actKeyGroup, SWT.NONE);
		actKeyLabel.setText(MessageCatalog.getMsg("AuthCodePage.ActivationKeyHeading"));

		// Based on locale, use the correct alphabet
		boolean isJP = Locale.getDefault().getLanguage().equals((new Locale("ja", "", "")).getLanguage());
		// The "JP" tag passed to the entry follows the same flag, so display and decoding agree on
		// the alphabet.
		String alphabet = isJP ? BASE24_ALPHABET_JP : BASE24_ALPHABET;

		// Activation key entry
		activationKeyEntry = new SegmentedTextEntry(actKeyGroup, 6, 5, alphabet, isJP ? "JP" : null);
		new GridHelper(activationKeyEntry).setHorizontalIndent(20);

		// This page receives the entry's veto and validation events, which drive the error
		// message, licenseKey and completeness.
		activationKeyEntry.addTextChangedListener(this);

	}

	/**
	 * Inserts a hyphen after every segmentSize characters except at the end: "ABCDEFGHIJKL" with 5
	 * gives "ABCDE-FGHIJ-KL", and a 10-character key gives "ABCDE-FGHIJ" with no trailing hyphen.
	 * An empty key gives "", and a null key throws.
	 */
	private String hyphenate(String prodKey, int segmentSize)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < prodKey.length(); i++)
		{
			sb.append(prodKey.charAt(i));
			int tmp = i + 1;
			if ((tmp < prodKey.length()) && (tmp % segmentSize == 0))
				sb.append('-');
		}
		return sb.toString();
	}

	// ////////////////////////////////////////////////////
	// Support class
	//
	class PageProcessor implements IRunnableWithProgress
	{

		public PageProcessor()
		{
		}

		/**
		 * @see IRunnableWithProgress#run
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			// UNKNOWN total work shows an indeterminate progress bar.
			monitor.beginTask(MessageCatalog.getMsg("AuthCodePage.ActivatingProductTaskLabel"), IProgressMonitor.UNKNOWN);

			// Runs on the forked thread and reads licenseKey as left by the last validation event.
			PhoneActivationState state = (PhoneActivationState) getModel();
			try
			{
				// Add the license entry for the product key
				PhoneActivationSupport.pvAddLicenseEntry(state.getProductKey(), licenseKey);
			}
			catch (PSResultException er)
			{
				// The error code marks the state as failed so the summary page reports it.
				state.setErrorCode(er.getErrorCode());
			}

			monitor.done();
		}
	}

}
