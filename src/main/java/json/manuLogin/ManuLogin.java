package json.manuLogin;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class ManuLogin {

    private int errCode;
    private String errMsg;
    private ResultData resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ResultData getResultData() {
        return resultData;
    }
}
