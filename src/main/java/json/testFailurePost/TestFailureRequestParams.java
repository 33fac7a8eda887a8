/*
 * Builds the POST parameters for reporting a failed test, stored by name in the IDRequestParams
 * base with a type tag on each. Three constructors chain so that each adds to the one before:
 * eight identifying and failure fields plus ChangedBy, then three version strings and Rssi, then
 * CalibData and MtAuto. ChangedBy always comes from Config.SessionId rather than from a caller
 * argument. getValidParams rebuilds the base class's validParams map, flagging seven keys true and
 * the rest false, and every chained constructor supplies all seven true-flagged keys.
 */
package json.testFailurePost;

import dk.torvino.producerapp_6lp.Config;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class TestFailureRequestParams extends IDRequestParams {

    /**
     * Adds no parameters; an instance built this way holds only what the base class starts with.
     */
    public TestFailureRequestParams() {

    }
    public TestFailureRequestParams(String MacAddress, String ManufacturerId, String ProjectId, String ProductionBatchId, String ProductionId, String PresetName, String FailStep, String FailDescription) {

        // Runs the no-argument constructor first, which adds nothing of its own, so the parameters
        // below are the first ones added.
        this();
        addParam("MacAddress", MacAddress, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("ManufacturerId", ManufacturerId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("ProjectId", ProjectId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("ProductionBatchId", ProductionBatchId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("ProductionId", ProductionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("PresetName", PresetName, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("FailStep", FailStep, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("FailDescription", FailDescription, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        // ChangedBy takes the value Config.SessionId holds when this constructor runs, and no
        // constructor lets a caller pass a different one.
        addParam("ChangedBy", Config.SessionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
    }
    public TestFailureRequestParams(String MacAddress,String ManufacturerId,String ProjectId,String ProductionBatchId,String ProductionId,String PresetName,String FailStep,String FailDescription,String SwVer,String DongleSwVer,String HwVer,int Rssi) {

        // Delegating first means the eight base parameters and ChangedBy are added before the four
        // added here.
        this(MacAddress, ManufacturerId, ProjectId, ProductionBatchId, ProductionId, PresetName, FailStep, FailDescription);
        addParam("SwVer", SwVer, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("DongleSwVer", DongleSwVer, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("HwVer", HwVer, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("Rssi", Rssi, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
    }
    public TestFailureRequestParams(String MacAddress,String ManufacturerId,String ProjectId,String ProductionBatchId,String ProductionId,String PresetName,String FailStep,String FailDescription,String SwVer,String DongleSwVer,String HwVer,int Rssi,String CalibData,int MtAuto) {

        // The chain runs three constructors deep, so one instance ends with 15 keys: 8 from the
        // first constructor, ChangedBy, 4 from the second and 2 added here.
        this(MacAddress, ManufacturerId, ProjectId, ProductionBatchId, ProductionId, PresetName, FailStep, FailDescription,SwVer,DongleSwVer,HwVer,Rssi);
        addParam("CalibData", CalibData, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("MtAuto", MtAuto, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
    }

    /**
     * These private accessors read and write parameters by key through getParam and setParam; a
     * key passed here must match the one used in addParam.
     */
    private String getMacAddress() {
        return (String)getParam("MacAddress");
    }
    private void setMacAddress(String value) {
        setParam("MacAddress", value);
    }
    private String getManufacturerId() {
        return (String)getParam("ManufacturerId");
    }
    private void setManufacturerId(String value) {
        setParam("ManufacturerId", value);
    }
    private String getProjectId() {
        return (String)getParam("ProjectId");
    }
    private void setProjectId(String value) {
        setParam("ProjectId", value);
    }
    private String getProductionBatchId() {
        return (String)getParam("ProductionBatchId");
    }
    private void setProductionBatchId(String value) {
        setParam("ProductionBatchId", value);
    }
    private String getProductionId() {
        return (String)getParam("ProductionId");
    }
    private void setProductionId(String value) {
        setParam("ProductionId", value);
    }
    private String getSwVer() {
        return (String)getParam("SwVer");
    }
    private void setSwVer(String value) {
        setParam("SwVer", value);
    }
    private String getDongleSwVer() {
        return (String)getParam("DongleSwVer");
    }
    private void setDongleSwVer(String value) {
        setParam("DongleSwVer", value);
    }
    private String getFailStep() {
        return (String)getParam("FailStep");
    }
    private void setFailStep(String value) {
        setParam("FailStep", value);
    }
    private String getFailDescription() {
        return (String)getParam("FailDescription");
    }
    private void setFailDescription(String value) {
        setParam("FailDescription", value);
    }
    /**
     * The value is cast to Integer and unboxed, so a parameter stored under this key as another
     * type throws ClassCastException.
     */
    private int getRssi() {
        return (Integer)getParam("Rssi");
    }
    private void setRssi(int value) {
        setParam("Rssi", value);
    }
    private String getCalibData() {
        return (String)getParam("CalibData");
    }
    private void setCalibData(String value) {
        setParam("CalibData", value);
    }
    /**
     * Like getRssi, this casts to Integer and unboxes the stored value, so it only works when an
     * Integer is stored under MtAuto.
     */
    private int getMtAuto() {
        return (Integer)getParam("MtAuto");
    }
    private void setMtAuto(int value) {
        setParam("MtAuto", value);
    }
    private String getPresetName() {
        return (String)getParam("PresetName");
    }
    private void setPresetName(String value) {
        setParam("PresetName", value);
    }
    /**
     * ChangedBy has accessors like the other keys, though the constructors only fill it from
     * Config.SessionId.
     */
    private String getChangedBy() {
        return (String)getParam("ChangedBy");
    }
    private void setChangedBy(String value) {
        setParam("ChangedBy", value);
    }

    @Override
    public void getValidParams()
    {
        // Each call replaces the map outright, so no entries carry over from an earlier call.
        validParams = new HashMap<String, Boolean>();

        // The five identifier keys are flagged true; the 8-argument constructor is the shortest
        // that supplies all of them.
        validParams.put("MacAddress", true);
        validParams.put("ManufacturerId", true);
        validParams.put("ProjectId", true);
        validParams.put("ProductionBatchId", true);
        validParams.put("ProductionId", true);
        validParams.put("SwVer", false);
        validParams.put("DongleSwVer", false);
        validParams.put("HwVer", false);
        validParams.put("FailStep", false);
        validParams.put("FailDescription", false);
        validParams.put("Rssi", false);
        validParams.put("CalibData", false);
        validParams.put("MtAuto", false);
        // PresetName and ChangedBy are also flagged true, making seven true keys in all; FailStep
        // and FailDescription are flagged false even though every chained constructor adds them.
        validParams.put("PresetName", true);
        validParams.put("ChangedBy", true);

    }
}
