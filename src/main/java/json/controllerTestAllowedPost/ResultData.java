/*
 * Holds a controller check result: a MAC address string and two flags, allowed and exists, each
 * with a getter and setter.
 */
package json.controllerTestAllowedPost;

public class ResultData {
	
	/**
	 * Gson keys this field as MacAddress with its capital letters, while the two flags use
	 * lowercase keys.
	 */
	private String MacAddress;
	/**
	 * These primitive flags read false when the JSON omits them, so a missing key cannot be told
	 * apart from an explicit false.
	 */
	private boolean allowed;
	private boolean exists;
	
	//=========================================================================
	public boolean isAllowed() {
		return allowed;
	}
	//-------------------------------------------------------------------------
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
	//=========================================================================
	public String getMacAddress() {
	    return MacAddress;
	}
	//-------------------------------------------------------------------------
	public void setMacAddress(String macAddress) {
	    MacAddress = macAddress;
	}
	//=========================================================================
	public boolean isExists() {
		return exists;
	}
	//-------------------------------------------------------------------------
	public void setExists(boolean exists) {
		this.exists = exists;
	}
	//=========================================================================
	
}
