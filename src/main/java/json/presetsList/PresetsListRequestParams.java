/*
 * Builds request parameters carrying one session identifier: the constructor adds sessionId as a
 * string GET parameter, and getValidParams replaces the valid-key map with that one name.
 */
package json.presetsList;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class PresetsListRequestParams extends IDRequestParams
{
	public PresetsListRequestParams(String sessionId)
	{
		super();
		addParam("sessionId", sessionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.GET);
	}
	
	
	private String getSessionId()
	{
		return (String) getParam("sessionId");
	}
	
	private void setSessionId(String sessionId)
	{
		setParam("sessionId", sessionId);
	}
	
	@Override
	public void getValidParams()
	{
		this.validParams = new HashMap<String, Boolean>();
		// This key must match the name added in the constructor.
		this.validParams.put("sessionId",true);
	}

	

}
