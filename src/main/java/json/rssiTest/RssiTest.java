/*
 * Mutable holder for one luminaire's test figures: an id, attempt and success counts, and rssi
 * minimum, maximum and average values. Each accessor reads or writes its field directly with no
 * checks, so nothing ties successes to attempts or keeps rssi_min at or below rssi_max.
 */
package json.rssiTest;

public class RssiTest {
    private String LuminaireId;
    /**
     * The int fields start at 0 until set, so a zero here cannot be told apart from a value never
     * filled in.
     */
    private int attempts;
    private int successes;
    private int rssi_min;
    private int rssi_max;
    private int rssi_avg;

    public String getLuminaireId() {
        return LuminaireId;
    }

    public void setLuminaireId(String value) {
        this.LuminaireId = value;
    }
    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getSuccesses() {
        return successes;
    }

    public void setSuccesses(int successes) {
        this.successes = successes;
    }

    public int getRssi_min() {
        return rssi_min;
    }

    public void setRssi_min(int rssi_min) {
        this.rssi_min = rssi_min;
    }

    public int getRssi_max() {
        return rssi_max;
    }

    public void setRssi_max(int rssi_max) {
        this.rssi_max = rssi_max;
    }

    public int getRssi_avg() {
        return rssi_avg;
    }

    public void setRssi_avg(int rssi_avg) {
        this.rssi_avg = rssi_avg;
    }

}
