/*
 * Builds the POST parameter set for a gateway request. LuminaireId and SessionId are always added,
 * and Iccid is added only through the three-argument constructor. getValidParams lists the names
 * the request accepts.
 */
package json.gatewayPost;

import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDRequestParams;

import java.util.HashMap;

public class GatewayPostRequestParams extends IDRequestParams {

    public GatewayPostRequestParams(String LuminaireId, String SessionId) {
        this.addParam("LuminaireId", LuminaireId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
        this.addParam("SessionId", SessionId, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
    }

    public GatewayPostRequestParams(String LuminaireId, String ICCID, String SessionId) {
        // Delegates first so the three-argument form carries the same two parameters, then adds
        // Iccid as an extra POST string.
        this(LuminaireId, SessionId);
        this.addParam("Iccid", ICCID, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.POST);
    }

    private String getLuminaireId() {
        return (String) this.getParam("LuminaireId");
    }

    private void setLuminaireId(String LuminaireId) {
        this.setParam("LuminaireId", LuminaireId);
    }

    private String getIccid() {
        return (String) this.getParam("Iccid");
    }

    private void setIccid(String Iccid) {
        this.setParam("Iccid", Iccid);
    }

    private String getSessionId() {
        return (String) this.getParam("SessionId");
    }

    private void setSessionId(String SessionId) {
        this.setParam("SessionId", SessionId);
    }

    @Override
    public void getValidParams() {
        // Each call replaces the map rather than adding to it. Only LuminaireId and SessionId are
        // flagged true, matching the two keys every constructor adds.
        validParams = new HashMap<String, Boolean>();
        validParams.put("LuminaireId", true);
        validParams.put("Iccid", false);
        validParams.put("SessionId", true);
    }

}
