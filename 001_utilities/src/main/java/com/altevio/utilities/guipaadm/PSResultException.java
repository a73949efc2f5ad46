package com.altevio.utilities.guipaadm;

/** An exception that represents an error returned by Phone Activation.
 * <p>
 * This exception can be used when comparing errors returned from Phone
 * Activation functions.  For example, consider the code:
 * <p>
 * <code>
 * try {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;String ac = PhoneActivationSupport.computeAuthorizationCode(pk);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;activationTextBox.setText(ac);<br>
 * }<br>
 * catch (PSResultException pre) {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;int rc = pre.getErrorCode();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;...<br>
 * </code>
 */
public class PSResultException extends Exception {

	/** The error code returned from Phone Activation.
	 */
	private int errorCode;

	/** Constructs a new PSResultException with the specified error code.
	 * 
	 * @param errorCode	the error code
	 */
	public PSResultException(int errorCode) {
		// The code is kept exactly as given. PhoneActivationState.hasError treats zero as "no
		// error", so a zero code here would not route the wizard to the summary page.
		this.errorCode = errorCode;
	}

	/** Returns the error code returned from Phone Activation.
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

}
