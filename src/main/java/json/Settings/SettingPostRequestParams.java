/*
 * Builds the POST parameters for a setting change: always LuminaireId, SettingName and Value, plus
 * one caller identifier. The four-argument constructor adds SessionId and the five-argument one
 * adds ChangedBy, so an instance holds exactly four parameters and never both identifiers. Values
 * go into the IDRequestParams parent by string key, and the private accessors read and replace
 * them by the same keys.
 */
package json.Settings;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class SettingPostRequestParams extends IDRequestParams {
	
	//============================================================
	// Constructors
	//============================================================
	public SettingPostRequestParams(String LuminaireId, 
									String SessionId,
									String SettingName,
									String Value) {
		
		super();
	    // Every value here is added as a STRING POST parameter, Value included, so a numeric
	    // setting must be passed already converted to text.
	    addParam("LuminaireId", 	LuminaireId, 		IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("SessionId", 		SessionId, 			IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("SettingName", 	SettingName, 		IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("Value", 			Value, 				IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    
	}
	//-------------------------------------------------------------
	// The Boolean argument only selects this overload (ChangedBy instead of SessionId)
	public SettingPostRequestParams(String LuminaireId, 
									String ChangedBy,
									String SettingName,
									String Value,
									Boolean useChangedBy) {
		
		super();
	    // A call with false or null as the last argument still lands here and adds ChangedBy; for
	    // example ("L1", "ops", "Name", "5", false) stores ChangedBy=ops and no SessionId.
	    addParam("LuminaireId", 	LuminaireId, 		IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("ChangedBy", 		ChangedBy, 			IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("SettingName", 	SettingName, 		IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("Value", 			Value, 				IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    
	}
	//============================================================
	// Get / Set
	//============================================================
	private String getLuminaireId() {
	    return (String)getParam("LuminaireId");
	}
	//-------------------------------------------------------------
	private void setLuminaireId(String LuminaireId) {
	    setParam("LuminaireId", LuminaireId);
	}
	//============================================================
	private String getSessionId() {
	    // Reads whatever getParam holds for SessionId; on an instance built by the ChangedBy
	    // constructor, that key was never added.
	    return (String)getParam("SessionId");
	}
	//-------------------------------------------------------------
	private void setSessionId(String SessionId) {
	    setParam("SessionId", SessionId);
	}
	//============================================================
	private String getChangedBy() {
	    return (String)getParam("ChangedBy");
	}
	//-------------------------------------------------------------
	private void setChangedBy(String ChangedBy) {
	    setParam("ChangedBy", ChangedBy);
	}
	//============================================================
	private String getSettingName() {
	    return (String)getParam("SettingName");
	}
	//-------------------------------------------------------------
	private void setSettingName(String SettingName) {
	    setParam("SettingName", SettingName);
	}
	//============================================================
	private String getValue() {
	    return (String)getParam("Value");
	}
	//-------------------------------------------------------------
	private void setValue(String Value) {
	    setParam("Value", Value);
	}
		
	
	//============================================================
	@Override
	public void getValidParams() {
	    // Each call rebuilds the map: the three parameters that both constructors add are marked
	    // true, while SessionId and ChangedBy, of which only one is present, are marked false.
	    this.validParams = new HashMap<String, Boolean>();
	
	    this.validParams.put("LuminaireId", true);
	    this.validParams.put("SessionId", false);
	    this.validParams.put("ChangedBy", false);
	    this.validParams.put("SettingName", true);
	    this.validParams.put("Value", 		true);
	
	}
	
}
