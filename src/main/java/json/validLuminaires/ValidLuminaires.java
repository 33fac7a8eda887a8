package json.validLuminaires;

import java.util.ArrayList;

import json.luminairePut.Luminaire;

/**
 * The server's answer: errCode 0 on success, else errMsg as "hex:text". Gson fills the fields
 * from the keys "errCode", "errMsg" and "resultData".
 */
public class ValidLuminaires {

    private int errCode;
    private String errMsg;
    private ArrayList<Luminaire> resultData;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ArrayList<Luminaire> getResultData() {
        return resultData;
    }
}
