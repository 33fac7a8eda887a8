/*
 * Mutable bean describing one failed test, with the same fields and accessors as ResultData in
 * this package: device and production identifiers, three version strings, the failing step and its
 * description, Rssi, CalibData, MtAuto and PresetName. Every getter returns its field and every
 * setter overwrites it, with no validation and no link between fields. Rssi and MtAuto are ints
 * that default to 0; the other twelve fields are strings that default to null.
 */
package json.testFailurePost;

public class TestFailure {
    /**
     * Each private field is declared right before its getter and setter, so a field and its
     * accessors are kept together when edited.
     */
    private String MacAddress;
    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String value) {
        this.MacAddress = value;
    }
    private String ManufacturerId;
    public String getManufacturerId() {
        return ManufacturerId;
    }

    public void setManufacturerId(String value) {
        this.ManufacturerId = value;
    }
    private String ProjectId;
    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String value) {
        this.ProjectId = value;
    }
    private String ProductionBatchId;
    public String getProductionBatchId() {
        return ProductionBatchId;
    }

    public void setProductionBatchId(String value) {
        this.ProductionBatchId = value;
    }
    private String ProductionId;
    public String getProductionId() {
        return ProductionId;
    }

    public void setProductionId(String value) {
        this.ProductionId = value;
    }
    private String SwVer;
    public String getSwVer() {
        return SwVer;
    }

    public void setSwVer(String value) {
        this.SwVer = value;
    }
    private String DongleSwVer;
    public String getDongleSwVer() {
        return DongleSwVer;
    }

    public void setDongleSwVer(String value) {
        this.DongleSwVer = value;
    }
    private String HwVer;
    public String getHwVer() {
        return HwVer;
    }

    public void setHwVer(String value) {
        this.HwVer = value;
    }
    /**
     * FailStep and FailDescription are free-form strings; nothing here limits them to a known set
     * of steps.
     */
    private String FailStep;
    public String getFailStep() {
        return FailStep;
    }

    public void setFailStep(String value) {
        this.FailStep = value;
    }
    private String FailDescription;
    public String getFailDescription() {
        return FailDescription;
    }

    public void setFailDescription(String value) {
        this.FailDescription = value;
    }
    /**
     * Rssi is stored as a whole number, so any fractional reading must be rounded before it is
     * set.
     */
    private int Rssi;
    public int getRssi() {
        return Rssi;
    }

    public void setRssi(int value) {
        this.Rssi = value;
    }
    private String CalibData;
    public String getCalibData() {
        return CalibData;
    }

    public void setCalibData(String value) {
        this.CalibData = value;
    }
    /**
     * MtAuto is an int here although its meaning is not checked; any int value is accepted.
     */
    private int MtAuto;
    public int getMtAuto() {
        return MtAuto;
    }

    public void setMtAuto(int value) {
        this.MtAuto = value;
    }
    private String PresetName;
    public String getPresetName() {
        return PresetName;
    }

    public void setPresetName(String value) {
        this.PresetName = value;
    }


}
