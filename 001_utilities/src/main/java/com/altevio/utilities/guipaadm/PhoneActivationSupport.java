package com.altevio.utilities.guipaadm;

/** Provides Phone Activation support via a JNI interface.
 * <p>
 * This class implements Phone Activation services by providing an interface
 * to the native PA support library.
 * <p>
 * All of the methods exported by this class are <code>public static</code> to 
 * avoid the need to instantiate the class when using it.
 */
public class PhoneActivationSupport {
		
	/**
	 * The constructor is private, so the class cannot be instantiated; only its static methods are
	 * used.
	 */
	private PhoneActivationSupport() {
		super();		
	}

	//Load the native library when first referenced.
	static {
		// This runs once, when the class is first initialized, so it happens before any native
		// method can be called. System.loadLibrary maps the name to the platform's file name (for
		// example pasupt.dll or libpasupt.so) and searches java.library.path. If the library is
		// not found, an UnsatisfiedLinkError is thrown, and every later use of the class fails.
		System.loadLibrary("pasupt");
	}
	
	/** This method decodes the product key information, and returns the decoded
	 * fields in a <code>ProductKeyInfo</code> instance.
	 * 
	 * @param productKey the product key value
	 * @return the product key information
	 * @exception PSResultException contains the error code returned from Phone 
	 * 		Activation that prevented the key from being decoded.
	 */
	public static ProductKeyInfo decodeProductKey(String productKey) throws PSResultException {					
		// A fresh instance is created on each call, so callers never share a result object.
		ProductKeyInfo pki = new ProductKeyInfo();
		
		// This calls the native overload, which fills pki in place. If it throws
		// PSResultException, the exception propagates and the partly filled object is never
		// returned.
		decodeProductKey(productKey, pki);
	    
		return pki;
	}
	
	/**
	 * This method verifies that the selected product key specifies a valid license.
	 * 
	 * @param productKey the product key value
	 * @return <code>true</code> if the product key is valid, <code>false </code> if not
	 * @exception PSResultException	contains the error code returned from
	 * 		Phone Activation.
	 */ 	
	public static native boolean isValidProductKey(String productKey) throws PSResultException;

	/**
	 * This method checks whether the product key can be applied.
	 * 
	 * @param productKey the product key value
	 * @return a value indicating how to continue the activation.
	 * @exception PSResultException	contains the error code returned
	 * 		from Phone Activation.
	 */ 	
	public static native int checkApplyProductKey(String productKey) throws PSResultException;

	/**
	 * This method returns the string equivalent of the specified return code from Phone Activation.
	 * 
	 * @param	code the error code value
	 * @return a string describing the condition that caused the error.
	 */ 	
	public static native String getErrorString(int code);

	/**
	 * This method creates the authorization code for a product key.
	 * 
	 * @param productKey	the product key value
	 * @return the authorization code.
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */ 	
	public static native String computeAuthorizationCode(String productKey) throws PSResultException;
	
	/**
	 * This method decodes the activation data for a product key.
	 * 
	 * @param productKey	the product key value
	 * @return the decoded activation data.
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */ 	
	public static native String decodeActivationData(String productKey) throws PSResultException;
	
	/**
	 * This method adds the license described by the authorization code.
	 * 
	 * @param	authCode the authorization code
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */
	public static native void pvAddLicense(String authCode) throws PSResultException;
	
	/**
	 * This method registers one parameter/value pair for the license being added.
	 * 
	 * @param	parameter the parameter keyword
	 * @param	value	the corresponding value
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */ 	
	public static native void pvAddLicenseEntry(String parameter,String value) throws PSResultException;

	/**
	 * This method returns the decoded fields of a product key.
	 * 
	 * @param productKey	the product key value
	 * @param pki	the ProductKeyInfo object that will contain the decoded fields
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */ 	
	public static native void decodeProductKey(String productKey, ProductKeyInfo pki) throws PSResultException;

	/**
	 * This method returns the count of the number of activations left for a product key.
	 *  
	 * @param productKey	the product key value
	 * @return the count of remaining authorizations for this product key.
	 * @exception PSResultException	contains the error code returned from Phone Activation.
	 */ 	
	public static native short getRemainingUsageCount(String productKey) throws PSResultException;
}
