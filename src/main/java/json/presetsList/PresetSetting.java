/*
 * Pairs a setting identifier with its value, both kept as strings, so any numeric meaning is left
 * to the code that reads them.
 */
package json.presetsList;

public class PresetSetting{
    
    private String SettingId;
    private String Value;
    
    public PresetSetting()
    {
        
    }

	public String getSettingId() {
		return SettingId;
	}

	public void setSettingId(String settingId) {
		SettingId = settingId;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
