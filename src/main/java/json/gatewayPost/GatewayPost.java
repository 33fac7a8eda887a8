package json.gatewayPost;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class GatewayPost {

    private int errCode;
    private String errMsg;
    private Gateway resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Gateway getResultData() {
        return resultData;
    }
}
