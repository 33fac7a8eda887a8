/*
 * Plain holder for a manufacturer's Id, Description, Login, Password and Key strings. Each has a
 * getter and setter that store and return the value unchanged, with no validation and no default
 * other than null.
 */
package json.login;

public class Manufacturer {

    private String Id;
    private String Description;
    private String Login;
    private String Password;
    private String Key;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


}
