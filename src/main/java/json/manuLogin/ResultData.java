/*
 * Pairs a Manufacturer with a session string; unlike Manufacturer, these fields map to the
 * lowercase JSON keys manufacturer and session.
 */
package json.manuLogin;

public class ResultData{
	private Manufacturer manufacturer;
	private String session;
	
	public ResultData()
	{	
		
	}

	public Manufacturer getManufacturer()
	{
		return manufacturer;
	}

	public void setManufacturer(Manufacturer manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public String getSession()
	{
		return session;
	}

	public void setSession(String session)
	{
		this.session = session;
	}
	

}
