/*
 * Holds the request parameters for the valid-luminaires request: a single sessionId, registered as
 * a GET string parameter when the object is constructed.
 */
package json.validLuminaires;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class ValidLuminairesRequestParams extends IDRequestParams {

	public ValidLuminairesRequestParams(String sessionId) {
		addParam("sessionId", sessionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.GET);
	}

	private String getSessionId() {
		return (String)getParam("sessionId");
	}

	private void setSessionId(String sessionId) {
		setParam("sessionId", sessionId);
	}
	
	@Override
	public void getValidParams() {
		// Each call builds a new map that marks sessionId as valid.
		validParams = new HashMap<String, Boolean>();
		validParams.put("sessionId", true);		
	}

}
