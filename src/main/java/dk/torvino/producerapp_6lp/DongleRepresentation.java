package dk.torvino.producerapp_6lp;

/**
 * DongleRepresentation class that represents a dongle.
 */
public class DongleRepresentation extends ControlRepresentation {
    private int batteryPercent;
    private static final int LOW_BATTERY_PERCENT = 20;
    private String BRFB;

    public DongleRepresentation(){ super(); }

    /**
     * Get battery percentage.
     * @return battery percentage.
     */
    public int getBatteryPercent(){
        return batteryPercent;
    }

    /**
     * Set battery percentage.
     * @param percent
     */
    public void setBatteryPercent(int percent){
        batteryPercent = percent;
    }

    /**
     * Check whether battery is discharged (low on Percent)
     * @return true if battery is discharged (low on Percent).
     */
    public boolean isDischarged(){
        // Strictly below 20 is discharged, so 20 is not; an unset battery reads 0 and so counts as
        // discharged.
        return batteryPercent  < LOW_BATTERY_PERCENT;
    }

    /**
     * Set fw version.
     * @param fwVer
     */
    @Override
    public void setFwVer(FwVersion fwVer) {this.fwVer = fwVer;}

    public String getBRFB() { return BRFB; }

    public void setBRFB(String BRFB) { this.BRFB = BRFB; }
}
