/*
 * Wraps one DimmingSchedule with a getter and setter; under Gson's default naming, the field name
 * dimmingSchedule is its JSON key.
 */
package json.DimmingSchedulePost;

public class ResultData {
	
	private DimmingSchedule dimmingSchedule;

	//=========================================================================
	public DimmingSchedule getDimmingSchedule() {
		return dimmingSchedule;
	}
//-------------------------------------------------------------------------
	public void setDimmingSchedule(DimmingSchedule dimmingSchedule) {
		this.dimmingSchedule = dimmingSchedule;
	}
	//=========================================================================
		

}
