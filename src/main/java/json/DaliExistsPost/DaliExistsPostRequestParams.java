/*
 * Builds the two string request parameters, DaliId and LoginId, both added as POST values. It also
 * lists both names in validParams. The private accessors read and replace those values by the same
 * keys the constructor used.
 */
package json.DaliExistsPost;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

@SuppressWarnings("ConstantConditions")
public class DaliExistsPostRequestParams extends IDRequestParams
{
    @SuppressWarnings("SameParameterValue")
    public DaliExistsPostRequestParams(String DaliId, String LoginId)
    {
        // The values are stored as given; nothing here checks them for null or emptiness.
        addParam("DaliId", DaliId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        addParam("LoginId", LoginId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
    }

    private String getDaliId()
    {
        // The cast holds as long as only the constructor and setDaliId store this key.
        return (String)getParam("DaliId");
    }

    private void setDaliId(String DaliId)
    {
        setParam("DaliId", DaliId);
    }

    private String getLoginId()
    {
        return (String)getParam("LoginId");
    }

    private void setLoginId(String LoginId)
    {
        setParam("LoginId", LoginId);
    }


    @Override
    public void getValidParams()
    {
        // A fresh map is built on each call, so entries left from an earlier call are dropped.
        validParams = new HashMap<>();

        validParams.put("DaliId", true);
        validParams.put("LoginId", true);
    }
}
