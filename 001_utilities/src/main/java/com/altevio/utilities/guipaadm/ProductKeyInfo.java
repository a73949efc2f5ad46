/*
 * Holds the fields decoded from a product key as plain get/set pairs with no checks.
 * PhoneActivationSupport.decodeProductKey(String) creates an empty instance, passes it to the
 * native decodeProductKey overload, whose javadoc says it fills in the decoded fields, and returns
 * the same instance to the caller.
 */
package com.altevio.utilities.guipaadm;

public class ProductKeyInfo {
	    
    /**
     * Product, platform and license type each keep a numeric value beside a String form; version,
     * OEM id and user count have only the number, and version is read and written through the
     * keyVersion accessors.
     */
    private int version;
    private int product;
    private String productStr;
    private int osplatform;
    private String osplatformStr;
    private int lictype;
    private String lictypeStr;
    private int oemid;
    private int usercount;
    
	public int getKeyVersion() {
		return version;
	}
	public void setKeyVersion(int keyVersion) {
		this.version = keyVersion;
	}
	public int getProduct() {
		return product;
	}
	public void setProduct(int product) {
		this.product = product;
	}
	public String getProductStr() {
		return productStr;
	}
	public void setProductStr(String productStr) {
		this.productStr = productStr;
	}
	public int getOSPlatform() {
		return osplatform;
	}
	public void setOSPlatform(int osPlatform) {
		this.osplatform = osPlatform;
	}
	public String getOSPlatformStr() {
		return osplatformStr;
	}
	public void setOSPlatformStr(String osplatformStr) {
		this.osplatformStr = osplatformStr;
	}
	public int getLictype() {
		return lictype;
	}
	public void setLictype(int lictype) {
		this.lictype = lictype;
	}
	public String getLictypeStr() {
		return lictypeStr;
	}
	public void setLictypeStr(String lictypeStr) {
		this.lictypeStr = lictypeStr;
	}
	public int getOemid() {
		return oemid;
	}
	public void setOemid(int oemid) {
		this.oemid = oemid;
	}
	public int getUsercount() {
		return usercount;
	}
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}
}
