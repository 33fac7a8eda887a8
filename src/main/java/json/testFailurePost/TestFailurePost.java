package json.testFailurePost;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class TestFailurePost {

    private int errCode;
    private String errMsg;
    private TestFailure resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public TestFailure getResultData() {
        return resultData;
    }
}
