/*
 * Plain holder for a gateway record: three string properties, Id, LuminaireId and Iccid, each read
 * and written through a getter and setter pair with no validation.
 */
package json.gatewayPost;

public class Gateway {
    private String Id;
    private String LuminaireId;
    private String Iccid;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLuminaireId() {
        return LuminaireId;
    }

    public void setLuminaireId(String luminaireId) {
        LuminaireId = luminaireId;
    }

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String iccid) {
        Iccid = iccid;
    }
}
