package json;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text", and the request's result.
 * Gson fills the fields from the keys "errCode", "errMsg" and "resultData"; each answer class
 * names the type of its result.
 */
public class ServerAnswer<T> {

    private int errCode;
    private String errMsg;
    private T resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getResultData() {
        return resultData;
    }
}
