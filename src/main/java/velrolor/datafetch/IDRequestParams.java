package velrolor.datafetch;

import java.util.HashMap;

/**
 * The params of one request, by key. Subclasses add their params in their constructors and list
 * every key they know in getValidParams, flagging true the ones that must be present.
 */
public abstract class IDRequestParams {

    private HashMap<String, IDParam> params = new HashMap<String, IDParam>();

    /**
     * Filled by getValidParams: key to "required".
     */
    protected HashMap<String, Boolean> validParams = new HashMap<String, Boolean>();

    /**
     * Fills validParams.
     */
    public abstract void getValidParams();

    public void addParam(String key, Object value, IDParam.IDParamType type, IDParam.IDParamRequestType requestType) {
        params.put(key, new IDParam(value, type, requestType));
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public Object getParam(String key) {
        IDParam param = params.get(key);
        return param == null ? null : param.getValue();
    }

    /**
     * Changes the value of a param added before.
     */
    public void setParam(String key, Object value) {
        params.get(key).setValue(value);
    }

    public HashMap<String, IDParam> getParams() {
        return params;
    }

    public void setParams(HashMap<String, IDParam> params) {
        this.params = new HashMap<String, IDParam>(params);
    }
}
