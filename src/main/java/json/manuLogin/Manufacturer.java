/*
 * Holds one manufacturer record read from JSON by Gson, which matches JSON keys to these
 * capitalized field names exactly, so renaming a field changes the key it reads and writes.
 */
package json.manuLogin;

public class Manufacturer{
	/**
	 * Any key absent from the JSON leaves its field null.
	 */
	private String Password;
	private String Login;
	private String Key;
	private String Id;
	private String Description;
	
	public Manufacturer()
	{
		
	}


	public String getPassword()
	{
		return Password;
	}


	public void setPassword(String password)
	{
		this.Password = password;
	}


	public String getLogin()
	{
		return Login;
	}


	public void setLogin(String login)
	{
		this.Login = login;
	}


	public String getKey()
	{
		return Key;
	}


	public void setKey(String key)
	{
		this.Key = key;
	}


	public String getId()
	{
		return Id;
	}


	public void setId(String id)
	{
		this.Id = id;
	}


	public String getDescription()
	{
		return Description;
	}


	public void setDescription(String description)
	{
		this.Description = description;
	}

}
