/*
 * Mutable record of one failed production test: device and manufacturing identifiers, software,
 * dongle and hardware versions, the failing step and its description, an Rssi reading, calibration
 * text, an MtAuto value and a preset name. Each field sits just above its getter and setter, which
 * read and write it with no checks. The fields match TestFailure in this package one for one, and
 * match the keys TestFailureRequestParams can send except ChangedBy.
 */
package json.testFailurePost;

public class ResultData
{
    /**
     * The identifier and version fields are plain strings that stay null until set; nothing here
     * checks their format or length.
     */
    private  String MacAddress;
    public  String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String value) {
        this.MacAddress = value;
    }
    private  String ManufacturerId;
    public  String getManufacturerId() {
        return ManufacturerId;
    }

    public void setManufacturerId(String value) {
        this.ManufacturerId = value;
    }
    private  String ProjectId;
    public  String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String value) {
        this.ProjectId = value;
    }
    private  String ProductionBatchId;
    public  String getProductionBatchId() {
        return ProductionBatchId;
    }

    public void setProductionBatchId(String value) {
        this.ProductionBatchId = value;
    }
    private  String ProductionId;
    public  String getProductionId() {
        return ProductionId;
    }

    public void setProductionId(String value) {
        this.ProductionId = value;
    }
    private  String SwVer;
    public  String getSwVer() {
        return SwVer;
    }

    public void setSwVer(String value) {
        this.SwVer = value;
    }
    private  String DongleSwVer;
    public  String getDongleSwVer() {
        return DongleSwVer;
    }

    public void setDongleSwVer(String value) {
        this.DongleSwVer = value;
    }
    private  String HwVer;
    public  String getHwVer() {
        return HwVer;
    }

    public void setHwVer(String value) {
        this.HwVer = value;
    }
    private  String FailStep;
    public  String getFailStep() {
        return FailStep;
    }

    public void setFailStep(String value) {
        this.FailStep = value;
    }
    private  String FailDescription;
    public  String getFailDescription() {
        return FailDescription;
    }

    public void setFailDescription(String value) {
        this.FailDescription = value;
    }
    /**
     * Rssi and MtAuto are the only int fields, so when never set they read 0 rather than null.
     */
    private  int Rssi;
    public  int getRssi() {
        return Rssi;
    }

    public void setRssi(int value) {
        this.Rssi = value;
    }
    /**
     * CalibData is held as one string, with no parsing or structure applied here.
     */
    private  String CalibData;
    public  String getCalibData() {
        return CalibData;
    }

    public void setCalibData(String value) {
        this.CalibData = value;
    }
    private int MtAuto;
    public int getMtAuto() {
        return MtAuto;
    }

    public void setMtAuto(int value) {
        this.MtAuto = value;
    }
    /**
     * PresetName is the last field; a field added here has no counterpart in TestFailure or the
     * request parameters unless it is added there too.
     */
    private  String PresetName;
    public  String getPresetName() {
        return PresetName;
    }

    public void setPresetName(String value) {
        this.PresetName = value;
    }


}
