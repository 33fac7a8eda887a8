/*
 * Plain data holder for a luminaire record with seventeen properties, each a private field behind
 * an unchecked getter and setter. Most names match the parameter keys used by
 * LuminairePutRequestParams; UnitId, SiteId, Lon, Lat and Id have no counterpart there.
 */
package json.luminairePut;

public class Luminaire
{
	
	/**
	 * Primitive fields such as UnitId, PanId, Height and Channel start at 0. An unset value
	 * therefore reads back as 0 and cannot be told apart from a real zero.
	 */
	private int UnitId;
	private String SiteId;
	private int PanId;
	private String ProjectId;
	private String Model;
	private String ManufacturerId;
	private String MacAddress;
	/**
	 * Longitude and latitude are doubles and default to 0.0 when never set.
	 */
	private double Lon;
	private double Lat;
	/**
	 * Id is a string, separate from the numeric UnitId; neither setter links or checks the two.
	 */
	private String Id;
	private int Height;
	private int Channel;
	private String HwVer;
	private String SwVer;
	/**
	 * CalibData is carried as an opaque string; nothing here parses or validates it.
	 */
	private String CalibData;
	private String ProductionBatchId;
	private String ProductionId;
	
	
	public int getUnitId() {
		return UnitId;
	}
	public void setUnitId(int unitId) {
		UnitId = unitId;
	}
	public String getSiteId() {
		return SiteId;
	}
	public void setSiteId(String siteId) {
		SiteId = siteId;
	}
	public int getPanId() {
		return PanId;
	}
	public void setPanId(int panId) {
		PanId = panId;
	}
	public String getProjectId() {
		return ProjectId;
	}
	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}
	public String getModel() {
		return Model;
	}
	public void setModel(String model) {
		Model = model;
	}
	public String getManufacturerId() {
		return ManufacturerId;
	}
	public void setManufacturerId(String manufacturerId) {
		ManufacturerId = manufacturerId;
	}
	public String getMacAddress() {
		return MacAddress;
	}
	public void setMacAddress(String macAddress) {
		MacAddress = macAddress;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		Height = height;
	}
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public String getHwVer() {
		return HwVer;
	}
	public void setHwVer(String hwVer) {
		HwVer = hwVer;
	}
	public String getSwVer() {
		return SwVer;
	}
	public void setSwVer(String swVer) {
		SwVer = swVer;
	}
	public String getCalibData() {
		return CalibData;
	}
	public void setCalibData(String calibData) {
		CalibData = calibData;
	}
	public String getProductionBatchId() {
		return ProductionBatchId;
	}
	public void setProductionBatchId(String productionBatchId) {
		ProductionBatchId = productionBatchId;
	}
	public String getProductionId() {
		return ProductionId;
	}
	public void setProductionId(String productionId) {
		ProductionId = productionId;
	}
	
	
}
