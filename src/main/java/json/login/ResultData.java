/*
 * Pairs a Manufacturer with a session string. Both start null and are set and read through plain
 * accessors with no checks.
 */
package json.login;

public class ResultData {
    private Manufacturer manufacturer;
    private String session;

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }


}
