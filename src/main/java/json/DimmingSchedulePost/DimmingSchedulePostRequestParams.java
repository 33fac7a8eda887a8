/*
 * Builds the three POST parameters, LuminaireId, DimmingScheduleId and ChangedBy, for a dimming
 * schedule request. It stores them in the IDRequestParams parent through addParam and reads them
 * back by the same string keys.
 */
package json.DimmingSchedulePost;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class DimmingSchedulePostRequestParams extends IDRequestParams {
	
	//============================================================
	// Constructor
	//============================================================
	public DimmingSchedulePostRequestParams(String LuminaireId, 
											String DimmingScheduleId,
											String ChangedBy) {
		
		super();
	    // Each key string here must match the ones used by the private accessors and by
	    // getValidParams, or lookups go to a different entry.
	    addParam("LuminaireId", 		LuminaireId, 		    IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("DimmingScheduleId", 	DimmingScheduleId, 		IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    addParam("ChangedBy", 			ChangedBy, 				IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	    
	}
	//============================================================
	// Get / Set
	//============================================================
	private String getLuminaireId() {
	    // The constructor and the setter both pass a String for this key, which this cast relies
	    // on.
	    return (String)getParam("LuminaireId");
	}
	//-------------------------------------------------------------
	private void setLuminaireId(String LuminaireId) {
	    setParam("LuminaireId", LuminaireId);
	}
	//============================================================
	private String getDimmingScheduleId() {
	    return (String)getParam("DimmingScheduleId");
	}
	//-------------------------------------------------------------
	private void setDimmingScheduleId(String DimmingScheduleId) {
	    setParam("DimmingScheduleId", DimmingScheduleId);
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
	@Override
	public void getValidParams() {
	    // A fresh map is built on every call and all three keys are marked true, so any earlier
	    // contents of validParams are replaced.
	    this.validParams = new HashMap<String, Boolean>();
	
	    this.validParams.put("LuminaireId", 	true);
	    this.validParams.put("DimmingScheduleId", 	true);
	    this.validParams.put("ChangedBy", 		true);
	
	}
	
}
