/*
 * Holds one entry of a DimSchedule's time slots: a time given as hours and minutes plus two
 * intensity values, all integers.
 */
package json.presetsList;

public class TimeSlot
{
	/**
	 * Gson rejects a non-integer number such as 1.5 here, which makes the parser return false; a
	 * missing key leaves 0.
	 */
	private int Minutes;
	private int Hours;
	private int LowIntensity;
	private int MotionIntensity;
	
	public TimeSlot()
	{
		
	}

	public int getMinutes()
	{
		return Minutes;
	}

	public void setMinutes(int minutes)
	{
		this.Minutes = minutes;
	}

	public int getHours()
	{
		return Hours;
	}

	public void setHours(int hours)
	{
		this.Hours = hours;
	}

	public int getLowIntensity()
	{
		return LowIntensity;
	}

	public void setLowIntensity(int lowIntensity)
	{
		this.LowIntensity = lowIntensity;
	}

	public int getMotionIntensity()
	{
		return MotionIntensity;
	}

	public void setMotionIntensity(int motionIntensity)
	{
		this.MotionIntensity = motionIntensity;
	}
	

}
