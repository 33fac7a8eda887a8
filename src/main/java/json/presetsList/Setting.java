/*
 * Describes one configurable setting: its identifier, type, name, description, limits and unit,
 * all kept as strings exactly as they appear in the JSON.
 */
package json.presetsList;

public class Setting{
    private String Id;
    private String SettingType;
    private String Name;
    private String Description;
    /**
     * Min and Max are strings, so comparing them directly compares text, for example "10" sorts
     * before "9"; parse them first for numeric checks.
     */
    private String Min;
    private String Max;
    private String Unit;
    
    public Setting()
    {
        
    }

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSettingType() {
		return SettingType;
	}

	public void setSettingType(String settingType) {
		SettingType = settingType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getMin() {
		return Min;
	}

	public void setMin(String min) {
		Min = min;
	}

	public String getMax() {
		return Max;
	}

	public void setMax(String max) {
		Max = max;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

}
