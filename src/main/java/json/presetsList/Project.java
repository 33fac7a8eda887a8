/*
 * Holds a project identifier and a Project string read from JSON under the keys Id and Project.
 */
package json.presetsList;

public class Project{
	private String Id;
	private String Project;
	public Project()
	{
		
	}
	public String getProject()
	{
		return Project;
	}
	public void setProject(String project)
	{
		this.Project = project;
	}
	public String getId()
	{
		return Id;
	}
	public void setId(String id)
	{
		this.Id = id;
	}

}
