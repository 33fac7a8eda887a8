/*
 * Holds a dimming schedule read from JSON: an astronomical-watch flag, dawn and dusk offsets, an
 * ordered list of TimeSlot entries and an identifier.
 */
package json.presetsList;

import java.util.ArrayList;

public class DimSchedule {

    /**
     * Primitive fields keep false or 0 when their key is missing, so an absent value cannot be
     * told apart from an explicit false or 0.
     */
    private boolean AstronomicalWatch;
    private int OffsetDawn;
    private int OffsetDusk;
    private ArrayList<TimeSlot> TimeSlots;
    private String DimmingScheduleId;

    public DimSchedule()
    {
        
    }

	public boolean isAstronomicalWatch() {
		return AstronomicalWatch;
	}

	public void setAstronomicalWatch(boolean astronomicalWatch) {
		AstronomicalWatch = astronomicalWatch;
	}

	public int getOffsetDawn() {
		return OffsetDawn;
	}

	public void setOffsetDawn(int offsetDawn) {
		OffsetDawn = offsetDawn;
	}

	public int getOffsetDusk() {
		return OffsetDusk;
	}

	public void setOffsetDusk(int offsetDusk) {
		OffsetDusk = offsetDusk;
	}

	public ArrayList<TimeSlot> getTimeSlots() {
		return TimeSlots;
	}

	public void setTimeSlots(ArrayList<TimeSlot> timeSlots) {
		TimeSlots = timeSlots;
	}

	public String getDimmingScheduleId() {
		return DimmingScheduleId;
	}

	public void setDimmingScheduleId(String dimmingScheduleId) {
		DimmingScheduleId = dimmingScheduleId;
	}
  
}
