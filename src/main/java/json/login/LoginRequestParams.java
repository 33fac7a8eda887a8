/*
 * Wraps the single login parameter, manuLogin, which is sent as a GET string. getValidParams
 * rebuilds the accepted-name map on each call, with manuLogin as its only entry, flagged true.
 */
package json.login;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class LoginRequestParams extends IDRequestParams {

    public LoginRequestParams(String manuLogin) {
        this.addParam("manuLogin", manuLogin, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.GET);
    }

    private String getManuLogin() {
        return (String) this.getParam("manuLogin");
    }

    private void setManuLogin(String manuLogin) {
        this.setParam("manuLogin", manuLogin);
    }

    @Override
    public void getValidParams() {
        validParams = new HashMap<String, Boolean>();
        validParams.put("manuLogin", true);
    }

}
