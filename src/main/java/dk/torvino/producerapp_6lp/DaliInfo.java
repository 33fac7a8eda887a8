/*
 * Mutable holder for a DALI version, an initial memory value, a DALI id and a CitygridID. All four
 * stay null until set. The two constants give fixed strings, "0.0" and "Unreadable", that stored
 * values can be compared with.
 */
package dk.torvino.producerapp_6lp;

public class DaliInfo {
    public final static String DALI_VERSION_UNREADABLE = "0.0";
    public final static String DALI_MEMORY_UNREADABLE = "Unreadable";

    private String daliVersion;
    private String InitialMemValue;

    private String daliId;
    private CitygridID citygridID;

    public String getDaliVersion() {
        return daliVersion;
    }

    public void setDaliVersion(String daliVersion) {
        this.daliVersion = daliVersion;
    }

    public String getDaliId() {
        return daliId;
    }

    public void setDaliId(String daliId) {
        this.daliId = daliId;
    }

    public String getInitialMemValue() {
        return InitialMemValue;
    }

    public void setInitialMemValue(String initialMemValue) {
        InitialMemValue = initialMemValue;
    }

    public CitygridID getCitygridID() {
        return citygridID;
    }

    public void setCitygridID(CitygridID citygridID) {
        this.citygridID = citygridID;
    }
}
