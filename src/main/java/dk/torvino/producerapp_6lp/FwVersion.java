package dk.torvino.producerapp_6lp;

/**
 * FwVersion class that represents the firmware version and makes it possible to compare firmware versions.
 */
public class FwVersion {
    private String configuration = " ";
    private int major = 0;
    private int minor = 0;
    private int patch = 0;
    private String fwVer= "esc-0-0-0";
    // if the string cannot be parsed the fwVersion is invalid
    private boolean isValid = false;

    /**
     * Constructor
     *
     * @param str firmware string that looks like this "esc-1-1-1".
     */
    public FwVersion(String str){
        // toString returns this raw string even when parsing fails.
        fwVer = str;
        try {
            // Expects at least four dash-separated parts and ignores any extra. A null string, a
            // missing part or a non-numeric number falls into the catch and leaves zeros and
            // invalid. "esc-1-2-3" gives "esc", 1, 2, 3.
            configuration = str.split("-")[0];
            major = Integer.parseInt(str.split("-")[1]);
            minor = Integer.parseInt(str.split("-")[2]);
            patch = Integer.parseInt(str.split("-")[3]);
            isValid = true;
        }catch(Exception ex){
            configuration = " ";
            major = 0;
            minor = 0;
            patch = 0;
            isValid = false;
        }
    }

    /**
     * Returns whether parsing gave a valid fw version or not.
     *
     * @return true if it is valid
     */
    public boolean isValid(){ return  isValid; }

    /**
     * Returns true if the firmware version is newer than the firmware version that is given as input
     *
     * @param fwVer with which to compare firmware version.
     * @return true if this firmware version is newer than the input firmware version.
     */
    public boolean isNewerThan(FwVersion fwVer){
        if(fwVer==null)
            return false;

        // Different configurations are never newer in either direction. This check ignores case,
        // but equals does not.
        if (!fwVer.configuration.equalsIgnoreCase(configuration))
            return false;

        // Compares major, then minor, then patch, so 1-3-0 is newer than 1-2-9.
        if(fwVer.major < major) {
            return true;
        }else if(fwVer.major == major){
            if(fwVer.minor < minor) {
                return true;
            }else if(fwVer.minor == minor){
                if(fwVer.patch < patch){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the firmware version is newer than or equals the firmware version that is given as input
     *
     * @param fwVer with which to compare firmware version.
     * @return true if this firmware version is newer than or equals the input firmware version.
     */
    public boolean isNewerOrEquals(FwVersion fwVer){
        if(fwVer==null)
            return false;

        if (!fwVer.configuration.equalsIgnoreCase(configuration))
            return false;

        if(fwVer.major < major) {
            return true;
        }else if(fwVer.major == major){
            if(fwVer.minor < minor) {
                return true;
            }else if(fwVer.minor == minor){
                // Unlike isNewerThan, an equal patch also returns true.
                if(fwVer.patch <= patch){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get Configuration
     * @return the configuration part of the firmware string.
     */
    public String getConfiguration(){ return configuration; }

    /**
     * An invalid version never equals anything, not even another copy of itself.
     */
    @Override
    public boolean equals (Object obj)
    {
        if(obj == null)
            return false;

        if(obj.getClass() != this.getClass())
            return false;

        FwVersion other = (FwVersion) obj;
        return other.isValid && this.isValid && other.configuration.equals(configuration) && other.major==major && other.minor==minor && other.patch==patch;
    }

    @Override
    public String toString(){
        return fwVer;
    }
}
