package com.altevio.utilities.guipaadm;

/** Tracks the state of the Phone Activation data used throughout
 * the PA Manager application.
 * <p>
 * This class is a simple POJO that contains properties that are used by
 * various wizard pages, some of which are modified and some of which the
 * application depends on as the work flow progresses.
 */
public class PhoneActivationState {
	
	/**
	 * This is null until a page sets it.
	 */
	private String productKey;
	private boolean activatedOnline;
	/**
	 * A short, to match the native PhoneActivationSupport.getRemainingUsageCount.
	 */
	private short remainingUsageCount;
	private String authorizationCode;
	/**
	 * Zero means no error, and any other value makes hasError return true. The page controller
	 * reads this to decide whether to jump to the summary page.
	 */
	private int errorCode;

	public String getProductKey() {
		return productKey;
	}
	
	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public boolean isActivatedOnline() {
		return activatedOnline;
	}
	
	public void setActivatedOnline(boolean activatedOnline) {
		this.activatedOnline = activatedOnline;
	}
	
	public short getRemainingUsageCount() {
		return remainingUsageCount;
	}
	
	public void setRemainingUsageCount(short remainingUsageCount) {
		this.remainingUsageCount = remainingUsageCount;
	}
	
	public String getAuthorizationCode() {
		return authorizationCode;
	}
	
	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasError() {
		return this.errorCode != 0;
	}

}
