package velrolor.datafetch;

/**
 * One request parameter: its value, how the value is encoded and where it is sent.
 */
public class IDParam {

    public enum IDParamType {
        STRING, INT, BOOL, JSON
    }

    /**
     * GET params travel in the URL, POST params in the body (of a POST or PUT request).
     */
    public enum IDParamRequestType {
        GET, POST
    }

    private Object value;
    private IDParamType type;
    private IDParamRequestType requestType;

    public IDParam(Object value, IDParamType type, IDParamRequestType requestType) {
        this.value = value;
        this.type = type;
        this.requestType = requestType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public IDParamType getType() {
        return type;
    }

    public IDParamRequestType getRequestType() {
        return requestType;
    }
}
