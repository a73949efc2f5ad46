package com.altevio.utilities.guipaadm.pages;

import com.altevio.utilities.guipaadm.PSResultException;
import com.altevio.utilities.guipaadm.PhoneActivationApp;
import com.altevio.utilities.guipaadm.PhoneActivationState;
import com.altevio.utilities.guipaadm.PhoneActivationSupport;
import com.altevio.utilities.guipaadm.ProductKeyInfo;
import com.altevio.utilities.util.GridHelper;
import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardPageExt;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Final page. Its content depends only on the model's error code, online flag and remaining usage
 * count.
 */
public class SummaryPage extends WizardPageExt
{
	/**
	 * The usage notice appears for counts 0 to 100 inclusive. Negative values, such as -2 for
	 * unknown, never show it.
	 */
	private static final int REMAINING_AUTH_SHOW_THRESHOLD = 100;

	private ScrolledComposite scrolledComp;
	private Text completionStatus;
	private FormText summaryTxt;

	public SummaryPage()
	{
		super("SummaryPage", MessageCatalog.getMsg("SummaryPage.Title"), MessageCatalog.getMsg("SummaryPage.Desc"), null);

		setPageComplete(true);
	}

	@Override
	public void createContent(Composite parent)
	{
		Composite superPanel = new Composite(parent, SWT.NONE);
		GridLayout panelLayout = new GridLayout();
		panelLayout.marginHeight = 0;
		panelLayout.marginWidth = 0;
		superPanel.setLayout(panelLayout);
		GridHelper.layoutFillBoth(superPanel, 0, 0, 0, 0);

		// Create upper-panel that displays success/failure status
		Composite topPanel = new Composite(superPanel, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.marginTop = 10;
		topPanel.setLayout(topLayout);
		GridHelper.layoutFillHorizontal(topPanel, SWT.DEFAULT, 0);

		completionStatus = new Text(topPanel, SWT.READ_ONLY);
		completionStatus.setFont(PhoneActivationApp.getFontRegistry().get(JFaceResources.BANNER_FONT));
		completionStatus.setForeground(PhoneActivationApp.getColorRegistry().get("wizardBlue"));
		GridHelper.layoutFillHorizontal(completionStatus, SWT.DEFAULT, 0);

		// Create the lower panel that displays the summary details
		Composite bottomPanel = new Composite(superPanel, SWT.NONE);
		GridLayout bottomLayout = new GridLayout();
		bottomLayout.numColumns = 1;
		bottomPanel.setLayout(bottomLayout);
		GridHelper.layoutFillBoth(bottomPanel, SWT.DEFAULT, SWT.DEFAULT, 0, 0);

		Label summaryLbl = new Label(bottomPanel, SWT.NONE);
		summaryLbl.setText(MessageCatalog.getMsg("SummaryPage.Details"));
		completionStatus.setBackground(summaryLbl.getBackground());

		// Create the summary message text box - provide scrollbars to access
		// long messages
		scrolledComp = new ScrolledComposite(bottomPanel, SWT.BORDER | SWT.V_SCROLL);
		summaryTxt = new FormText(scrolledComp, SWT.NONE);

		scrolledComp.setContent(summaryTxt);
		scrolledComp.setExpandHorizontal(true);
		scrolledComp.setExpandVertical(true);

		// Setup small event handler to set the minimum size of the
		// scrollComposite - this is needed to have scrollbars show up
		scrolledComp.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				Rectangle r = scrolledComp.getClientArea();
				// The minimum width is pinned to the client area and the height is computed at
				// that width, so the text wraps and a vertical scrollbar appears once it is
				// taller.
				scrolledComp.setMinSize(summaryTxt.computeSize(r.width, SWT.DEFAULT));
			}
		});

		GridHelper.layoutFillBoth(scrolledComp, 200, 0, 0, 0);
	}

	@Override
	public void populate()
	{
		PhoneActivationState model = (PhoneActivationState) getModel();
		FormHtmlBuilder htmlBuilder = new FormHtmlBuilder();

		if (model.hasError())
		{
			// Show the failure status
			completionStatus.setText(MessageCatalog.getMsg("SummaryPage.FailureMsg"));

			// Obtain error detail of the failure
			htmlBuilder.addParagraph(PhoneActivationSupport.getErrorString(model.getErrorCode()));
			// getSummaryMessage never returns an empty choice for unlisted codes: it falls back to
			// "ErrorMsg.Default".
			htmlBuilder.addParagraph(getSummaryMessage(model.getErrorCode()));

			try
			{
				// If version of product key is 2+, then decode the product key
				// information and
				// include product key relevant data
				ProductKeyInfo p = PhoneActivationSupport.decodeProductKey(model.getProductKey());
				// Version 1 keys add no paragraph. A decode failure also just omits it.
				if (p.getKeyVersion() > 1)
					htmlBuilder.addParagraph(formatProductKeyInfo(p));
			}
			catch (PSResultException er)
			{
				/* nothing */
			}

			htmlBuilder.end();

			// Tags are parsed and URLs are not expanded, so catalog text must be FormText markup.
			summaryTxt.setText(htmlBuilder.toString(), true, false);
		}
		else
		{
			// A phone (offline) success adds no text, leaving only the empty form under the
			// heading.
			completionStatus.setText(MessageCatalog.getMsg("SummaryPage.SuccessMsg"));

			// Activated online: show the details and remaining usage info
			if (model.isActivatedOnline())
			{
				short remainingUses = model.getRemainingUsageCount();
				htmlBuilder.addText(MessageCatalog.getMsg("SummaryPage.OnlineSuccessDetails"));

				// Display the remaining uses notice if necessary
				if (remainingUses >= 0 && remainingUses <= REMAINING_AUTH_SHOW_THRESHOLD)
				{
					// For example, 0 shows both the usage and the zero-remaining notices, 5 shows
					// only the usage notice, and 101 shows neither.
					htmlBuilder.addText(MessageCatalog.getMsg("SummaryPage.OnlineAuthUsageMsg", Integer.toString(remainingUses)));
					if (remainingUses == 0)
						htmlBuilder.addText(MessageCatalog.getMsg("SummaryPage.OnlineAuthZeroRemainMsg"));
				}

				htmlBuilder.addText(MessageCatalog.getMsg("SummaryPage.SuccessDetails"));
			}

			htmlBuilder.end();
			summaryTxt.setText(htmlBuilder.toString(), true, false);
		}

		// Needed after the text changes so the scroll area and parent relayout to the new content
		// size.
		scrolledComp.pack();
		scrolledComp.getParent().layout(true, true);
	}

	/**
	 * Canceling is only allowed if an error has occurred
	 */
	@Override
	public boolean canCancel()
	{
		PhoneActivationState model = (PhoneActivationState) getModel();
		return model.hasError();
	}

	/**
	 * Going back is only allowed if an error has occurred
	 */
	@Override
	public boolean allowBack()
	{
		PhoneActivationState model = (PhoneActivationState) getModel();
		return model.hasError();
	}

	/**
	 * This page is finish type
	 */
	@Override
	public boolean isFinishPage()
	{
		return true;
	}

	@Override
	public void applyPage()
	{
		// Do nothing
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Support methods
	// ////////////////////////////////////////////////////////////////////////////////

	private String getSummaryMessage(int errCode)
	{
		// Look up the error message
		String extra = null;
		// The narrow 7150 to 7158 range must be tested before the wider 7001 to 7199 range, or
		// load errors would get the invalid-key text. Other codes look up "ErrorMsg.<code>", for
		// example "ErrorMsg.42".
		if ((errCode >= 7150) && (errCode <= 7158))
		{
			// load errors
			extra = MessageCatalog.getMsg("ErrorMsg.ELSLoadError");
		}
		else if (errCode > 7000 && errCode < 7200)
		{
			// invalid product key
			extra = MessageCatalog.getMsg("ErrorMsg.InvalidProductKey");
		}
		else
		{
			String key = "ErrorMsg." + errCode;
			extra = MessageCatalog.getMsg(key);
			if (extra == null)
				extra = MessageCatalog.getMsg("ErrorMsg.Default");
		}

		return extra;
	}

	private String formatProductKeyInfo(ProductKeyInfo info)
	{
		// The argument order must match the placeholders in the "SummaryPage.ProductInfo" message.
		return MessageCatalog.getMsg("SummaryPage.ProductInfo", new Object[] { info.getProductStr(), info.getOSPlatformStr(),
				info.getLictypeStr(), info.getOemid(), info.getUsercount() });
	}

}
