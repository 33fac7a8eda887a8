/*
 * Carries a dimming schedule id and a luminaire id as strings through plain getters and setters,
 * and ResultData in this package nests one of these objects.
 */
package json.DimmingSchedulePost;

public class DimmingSchedule {
	
	/**
	 * Gson matches JSON keys to these field names as written, so the capital first letters are
	 * part of each key.
	 */
	private String DimmingScheduleId, LuminaireId;
	
	//=========================================================================
	public String getLuminaireId() {
	    return LuminaireId;
	}
	//-------------------------------------------------------------------------
	public void setLuminaireId(String luminaireId) {
	    LuminaireId = luminaireId;
	}
	//=========================================================================
	public String getDimmingScheduleId() {
	    return DimmingScheduleId;
	}
	//-------------------------------------------------------------------------
	public void setDimmingScheduleId(String dimmingScheduleId) {
	    DimmingScheduleId = dimmingScheduleId;
	}
	//=========================================================================

	
}
