package json.luminairePut;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class LuminairePut {

    private int errCode;
    private String errMsg;
    private Luminaire resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Luminaire getResultData() {
        return resultData;
    }
}
