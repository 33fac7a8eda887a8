/*
 * Describes one control as a mutable bean: hardware and firmware version, DALI info, a list of D4i
 * data and a channel number. The defaults are an empty hardware string, a FwVersion built from
 * "esc-0-0-0", a new DaliInfo, an empty list and channel 0. Getters return these objects
 * themselves, so callers change them in place.
 */
package dk.torvino.producerapp_6lp;

import dk.torvino.producerapp_6lp.D4i.D4iData;

import java.util.ArrayList;

public class ControlRepresentation {

    protected String hwVer = "";
    protected FwVersion fwVer = new FwVersion("esc-0-0-0");

    private DaliInfo daliInfo = new DaliInfo();
    private ArrayList<D4iData> d4iData = new ArrayList<D4iData>();

    private int Channel;

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public FwVersion getFwVer() {
        return fwVer;
    }

    public void setFwVer(FwVersion fwVer) {
        this.fwVer = fwVer;
    }

    public DaliInfo getDaliInfo() {
        return daliInfo;
    }

    public void setDaliInfo(DaliInfo daliInfo) {
        this.daliInfo = daliInfo;
    }

    public ArrayList<D4iData> getD4iData() {
        return d4iData;
    }

    public void setD4iData(ArrayList<D4iData> d4iData) {
        this.d4iData = d4iData;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }
}
