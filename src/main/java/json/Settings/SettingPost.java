package json.Settings;

import com.google.gson.JsonObject;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class SettingPost {

    private int errCode;
    private String errMsg;
    private JsonObject resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public JsonObject getResultData() {
        return resultData;
    }
}
