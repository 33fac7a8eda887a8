/*
 * Extends the luminaire update parameters with controller settings. The thirteen-value parent
 * constructor runs first; then dimming schedule, gate, BRFB and DALI sensor values are added,
 * followed by caller-supplied maintenance entries. getValidParams extends the parent's
 * accepted-name map with those keys.
 */
package json.luminairePut;

import velrolor.datafetch.IDParam;

import java.util.HashMap;
import java.util.Map;

public class ControllerPutRequestParams extends LuminairePutRequestParams {

	public ControllerPutRequestParams(String MacAddress, String ManufacturerId,
										String Model, int Height,
										int Channel, int PanId, String ProjectId, String HwVer,
										String SwVer, String CalibData, String ProductionBatchId, String ProductionId, String ChangedBy,
										String DimmingScheduleId, HashMap<String, Object> maintenanceParameters,
										String GateId, String BRFB, boolean DaliSensor) {

		super(MacAddress, ManufacturerId, Model, Height, Channel, PanId,
				ProjectId, HwVer, SwVer, CalibData, ProductionBatchId, ProductionId, ChangedBy);

		this.addParam("DimScheduleId", DimmingScheduleId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		// The GateId argument is sent under the key LuminaireId.
		this.addParam("LuminaireId", GateId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("BRFB", BRFB, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("DaliSensor", DaliSensor, IDParam.IDParamType.BOOL, IDParam.IDParamRequestType.POST);

		// maintenanceParameters must not be null. Each entry becomes a STRING POST parameter under
		// its own key, whatever the value's runtime type. Keys LIndi and LWat are skipped in any
		// letter case, so lwat is dropped while MEn is added.
		for(Map.Entry<String, Object> parameter: maintenanceParameters.entrySet()) {
			if (!(parameter.getKey().equalsIgnoreCase("LIndi") || parameter.getKey().equalsIgnoreCase("LWat")))
				this.addParam(parameter.getKey(), parameter.getValue(), IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		}
	}

	@Override
	public void getValidParams() {
		// This call must come first: the parent assigns a fresh map, so any puts made before it
		// would be discarded.
		super.getValidParams();
		
		validParams.put("DimScheduleId", false);
		
		validParams.put("MTAuto", false);
		validParams.put("MEn", false);
		validParams.put("LErTol", false);
		validParams.put("MRan", false);
		validParams.put("LPol", false);
		validParams.put("LEnFlt", false);
		validParams.put("LDimDS", false);
		validParams.put("LInt", false);
		validParams.put("LDimUS", false);
		validParams.put("LMM", false);
		validParams.put("LDrDel", false);
		validParams.put("LEnDali", false);
		validParams.put("MTim", false);
		validParams.put("MInt", false);
		validParams.put("LuminaireId", false);
		validParams.put("BRFB", false);
		validParams.put("DaliSensor", false);
		
		validParams.put("MTypes", false);
	}

}
