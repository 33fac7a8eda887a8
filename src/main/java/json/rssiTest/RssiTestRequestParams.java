/*
 * Collects the fields of an RSSI test as named parameters in the IDRequestParams base, each tagged
 * with a value type and marked for POST. Both constructors fill the parameters at creation: the
 * full one adds all six keys, the short one only LuminaireId and rssi_avg. getValidParams rebuilds
 * the base class's validParams map, flagging exactly those two keys true and the other four false,
 * so the short constructor supplies just the keys flagged true.
 */
package json.rssiTest;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class RssiTestRequestParams extends IDRequestParams
{
    /**
     * The key strings here must match the names in getValidParams and in the private accessors, or
     * the value is stored under a name the rest of this class does not use.
     */
    public RssiTestRequestParams(String LuminaireId, int attempts, int successes, int rssi_min, int rssi_max, int rssi_avg)
    {
        addParam("LuminaireId", LuminaireId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("attempts", attempts, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
        addParam("successes", successes, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
        addParam("rssi_min", rssi_min, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
        addParam("rssi_max", rssi_max, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
        addParam("rssi_avg", rssi_avg, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
    }

    public RssiTestRequestParams(String LuminaireId, int rssi_avg)
    {
        addParam("LuminaireId", LuminaireId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("rssi_avg", rssi_avg, IDParam.IDParamType.INT, IDParam.IDParamRequestType.POST);
    }


    /**
     * The private accessors work through getParam and setParam by key; the int getters cast the
     * stored value to Integer and unbox it, so a value stored as another type throws
     * ClassCastException.
     */
    private String getLuminaireId() {
        return (String)getParam("LuminaireId");
    }

    private void setLuminaireId(String value) {
        setParam("LuminaireId", value);
    }

    private int getSuccesses() {
        return (Integer)getParam("successes");
    }
    private void setSuccesses(int value){
        setParam("successes", value);
    }

    private int getRssi_min() {
        return (Integer)getParam("rssi_min");
    }

    private void setRssi_min(int value){
        setParam("rssi_min", value);
    }

    private int getRssi_max() {
        return (Integer)getParam("rssi_max");
    }

    private void setRssi_max(int value){
        setParam("rssi_max", value);
    }

    private int getRssi_avg() {
        return (Integer)getParam("rssi_avg");
    }

    private void setRssi_avg(int value){
        setParam("rssi_avg", value);
    }

    @Override
    public void getValidParams()
    {
        // A new map replaces any earlier one on each call, so repeated calls do not pile up
        // entries.
        validParams = new HashMap<String, Boolean>();

        validParams.put("LuminaireId", true);
        validParams.put("attempts", false);
        validParams.put("successes", false);
        validParams.put("rssi_min", false);
        validParams.put("rssi_max", false);
        validParams.put("rssi_avg", true);

    }
}
