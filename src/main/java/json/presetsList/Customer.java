/*
 * Holds one customer entry from JSON, with its identifier, description, country fields and a list
 * of Project entries; Gson fills each field by its exact capitalized name.
 */
package json.presetsList;

import java.util.ArrayList;

public class Customer{
	private String Id;
	private String Description;
	private String CountryId;
	private String CountryDescription;
	/**
	 * Read from a JSON array under the key Project; stays null, not empty, when the key is absent.
	 */
	private ArrayList<Project> Project;
	
	public Customer()
	{
		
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

	public String getCountryId()
	{
		return CountryId;
	}

	public void setCountryId(String countryId)
	{
		this.CountryId = countryId;
	}

	public String getCountryDescription()
	{
		return CountryDescription;
	}

	public void setCountryDescription(String countryDescription)
	{
		this.CountryDescription = countryDescription;
	}

	public ArrayList<Project> getProject()
	{
		return Project;
	}

	public void setProject(ArrayList<Project> project)
	{
		this.Project = project;
	}

}
