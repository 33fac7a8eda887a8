/*
 * Builds the request parameters for a manuLogin lookup: the constructor registers one string GET
 * parameter, and getValidParams declares that same name as the only valid key.
 */
package json.manuLogin;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class ManuLoginRequestParams extends IDRequestParams
{
	public ManuLoginRequestParams(String manuLogin)
	{
		super();
		addParam("manuLogin", manuLogin, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.GET);
	}
	
	
	private String getManuLogin()
	{
		return (String) getParam("manuLogin");
	}
	
	private void setManuLogin(String manuLogin)
	{
		setParam("manuLogin", manuLogin);
	}
	
	@Override
	public void getValidParams()
	{
		this.validParams = new HashMap<String, Boolean>();
		// This key must match the name added in the constructor.
		this.validParams.put("manuLogin",true);
	}

	

}
