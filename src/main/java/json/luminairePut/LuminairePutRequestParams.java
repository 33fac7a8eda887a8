/*
 * Collects the POST parameters for updating a luminaire record. Four constructors cover growing
 * sets of fields, from a MAC address with an author up to the full record plus driver, grid and
 * D4i data. The largest delegates to the thirteen-value form and then adds its own keys. Private
 * getters and setters reach single entries by key, and getValidParams lists every accepted name,
 * which ControllerPutRequestParams extends.
 */
package json.luminairePut;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

import org.json.JSONArray;

public class LuminairePutRequestParams extends IDRequestParams 
{

	/**
	 * Smallest form: only MacAddress and ChangedBy, both as POST strings.
	 */
	public LuminairePutRequestParams(String MacAddress, String ChangedBy) 
	{	
		// Every parameter in this class is sent as POST; none uses GET.
		this.addParam("MacAddress", MacAddress, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ChangedBy", ChangedBy, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
	}
	
	/**
	 * Identifies a luminaire by MAC address with manufacturer and model, without ChangedBy.
	 */
	public LuminairePutRequestParams(String MacAddress, String ManufacturerId, String Model) 
	{	
		this.addParam("MacAddress", MacAddress, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ManufacturerId", ManufacturerId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("Model", Model, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		
	}
	
	/**
	 * Adds all thirteen values in declaration order. Height, Channel and PanId are the only
	 * INT-typed ones; every other value is a STRING.
	 */
	public LuminairePutRequestParams(String MacAddress, String ManufacturerId, 
									String Model, int Height, 
									int Channel, int PanId, String ProjectId, String HwVer, 
									String SwVer, String CalibData, String ProductionBatchId, String ProductionId, String ChangedBy) 
	{	
		this.addParam("MacAddress", MacAddress, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ManufacturerId", ManufacturerId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("Model", Model, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("Height", Height, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
		this.addParam("Channel", Channel, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
		this.addParam("PanId", PanId, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
		this.addParam("ProjectId", ProjectId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("HwVer", HwVer, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("SwVer", SwVer, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("CalibData", CalibData, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ProductionBatchId", ProductionBatchId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ProductionId", ProductionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("ChangedBy", ChangedBy, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		
	}

	/**
	 * Extended form for driver-linked luminaires. It takes no MAC address of its own: CitygridId
	 * fills the MacAddress slot when delegating.
	 */
	public LuminairePutRequestParams(String LedDriverId, String CitygridId, String DaliVersion, String InitialCitygridId,
									String ManufacturerId,
									String Model, int Height, int Channel, int PanId, String ProjectId, String HwVer,
									String SwVer, String CalibData, String ProductionBatchId, String ProductionId,
									String ChangedBy, JSONArray d4iData) {

		// Delegation must be the first statement, so the thirteen base parameters are added before
		// the five extra keys below.
		this(CitygridId, ManufacturerId, Model, Height, Channel, PanId, ProjectId, HwVer, SwVer, CalibData,
				ProductionBatchId, ProductionId, ChangedBy);

		this.addParam("LedDriverId", LedDriverId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		// Adds CitygridId again under its own key. With CitygridId "CG-7", both MacAddress and
		// CitygridId carry "CG-7".
		this.addParam("CitygridId", CitygridId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("DaliVersion", DaliVersion, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		this.addParam("InitialCitygridId", InitialCitygridId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
		// The D4i array is the only value typed JSON, and it is handed over as the JSONArray
		// object itself.
		this.addParam("D4iData", d4iData, IDParam.IDParamType.JSON, IDParam.IDParamRequestType.POST);

	}

	private String getLedDriverId()
    {
    	// Each getter casts getParam's result to the type its constructor argument had, which is
    	// String here.
    	return (String)this.getParam("LedDriverId");	
    }
	
	private void setLedDriverId(int LedDriverId)
	{
		this.setParam("LedDriverId", LedDriverId);
	}

	private String getCitygridId()
	{
		return (String)this.getParam("CitygridId");
	}

	private void setCitygridId(int CitygridId)
	{
		this.setParam("CitygridId", CitygridId);
	}

	private String getDaliVersion()
	{
		return (String)this.getParam("DaliVersion");
	}

	private void setDaliVersion(int DaliVersion)
	{
		this.setParam("DaliVersion", DaliVersion);
	}

	private String getInitialCitygridId()
	{
		return (String)this.getParam("InitialCitygridId");
	}

	private void setInitialCitygridId(int InitialCitygridId)
	{
		this.setParam("InitialCitygridId", InitialCitygridId);
	}

	private String getMacAddress()
    {
    	return (String)this.getParam("MacAddress");	
    }
	
	/**
	 * Setters go through setParam by key name, while constructors register entries with addParam,
	 * which also takes a value type and a request type.
	 */
	private void setMacAddress(String MacAddress)
	{
		this.setParam("MacAddress", MacAddress);
	}
	
	private String getManufacturerId()
    {
    	return (String)this.getParam("ManufacturerId");	
    }
	
	private void setManufacturerId(String ManufacturerId)
	{
		this.setParam("ManufacturerId", ManufacturerId);
	}
	
	private String getModel()
    {
    	return (String)this.getParam("Model");	
    }
	
	private void setModel(String Model)
	{
		this.setParam("Model", Model);
	}	
	
	private int getHeight()
    {
    	// Unboxes to int, matching the int Height passed to the constructors.
    	return (Integer)this.getParam("Height");	
    }
	
	private void setHeight(int Height)
	{
		this.setParam("Height", Height);
	}
	
	private int getChannel()
    {
    	return (Integer)this.getParam("Channel");		
    }
	
	private void setChannel(int Channel)
	{
		this.setParam("Channel", Channel);
	}
	
	private int getPanId()
    {
    	return (Integer)this.getParam("PanId");	
    }
	
	private void setPanId(int PanId)
	{
		this.setParam("PanId", PanId);
	}
	
	private String getOrderId()
    {
    	return (String)this.getParam("OrderId");	
    }
	
	private void setOrderId(String OrderId)
	{
		this.setParam("OrderId", OrderId);
	}
	
	private String getHwVer()
    {
    	return (String)this.getParam("HwVer");	
    }
	
	private void setHwVer(String HwVer)
	{
		this.setParam("HwVer", HwVer);
	}
	
	private String getSwVer()
    {
    	return (String)this.getParam("SwVer");	
    }
	
	private void setSwVer(String SwVer)
	{
		this.setParam("SwVer", SwVer);
	}
	
	private String getCalibData()
    {
    	return (String)this.getParam("CalibData");	
    }
	
	private void setCalibData(String CalibData)
	{
		this.setParam("CalibData", CalibData);
	}
	
	private String getProductionBatchId()
    {
    	return (String)this.getParam("ProductionBatchId");	
    }
	
	private void setProductionBatchId(String ProductionBatchId)
	{
		this.setParam("ProductionBatchId", ProductionBatchId);
	}
	
	private String getProductionId()
    {
    	return (String)this.getParam("ProductionId");	
    }
	
	private void setProductionId(String ProductionId)
	{
		this.setParam("ProductionId", ProductionId);
	}

	private String getChangedBy()
    {
    	return (String)this.getParam("ChangedBy");	
    }
	
	private void setChangedBy(String ChangedBy)
	{
		this.setParam("ChangedBy", ChangedBy);
	}

	private JSONArray getD4iData() {
    	// Cast back to JSONArray, the type the extended constructor supplies for D4iData.
    	return (JSONArray)this.getParam("D4iData");
	}

	private void setD4iData(JSONArray d4iData) {
		this.setParam("D4iData", d4iData);
	}
	
	@Override
	public void getValidParams()
	{
		// Creates a new map on every call, discarding any earlier one. ControllerPutRequestParams
		// calls this first and then adds its keys to the fresh map.
		validParams = new HashMap<String, Boolean>();
		
    	// MacAddress is the only name flagged true; the seventeen other entries are false.
    	validParams.put("MacAddress", true);
		validParams.put("ManufacturerId", false);
		validParams.put("Model", false);
		validParams.put("Height", false);
    	validParams.put("Channel", false);
    	validParams.put("PanId", false);
    	validParams.put("ProjectId", false);
    	validParams.put("HwVer", false);
    	validParams.put("SwVer", false);
    	validParams.put("CalibData", false);
    	validParams.put("ProductionBatchId", false);
    	validParams.put("ProductionId", false);
    	validParams.put("ChangedBy", false);

    	// The four keys added by the extended constructor, followed by D4iData, which only that
    	// constructor supplies.
    	validParams.put("LedDriverId", false);
		validParams.put("CitygridId", false);
		validParams.put("DaliVersion", false);
		validParams.put("InitialCitygridId", false);

		validParams.put("D4iData", false);
	}

}
