/*
 * Plain holder for an id and an exists flag; exists is false and the id null until set.
 */
package json.DaliExistsPost;

public class ResultData {

    private String DaliId;
    private boolean exists;

    public String getDaliId() {
        return DaliId;
    }

    public void setDaliId(String DaliId) {
        this.DaliId = DaliId;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

}
