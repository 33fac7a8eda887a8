/*
 * Wraps one RssiTest object in the field luminaire_rssi_test, reached through a plain getter and
 * setter.
 */
package json.rssiTest;

public class ResultData
{
    private RssiTest luminaire_rssi_test;

    public RssiTest getLuminaire_rssi_test() {
        return luminaire_rssi_test;
    }

    public void setLuminaire_rssi_test(RssiTest luminaire_rssi_test) {
        this.luminaire_rssi_test = luminaire_rssi_test;
    }
}
