/*
 * Describes one preset from the presets list: its name, a production flag, two icon strings, a
 * default DimSchedule and a list of PresetSetting values.
 */
package json.presetsList;

import java.util.ArrayList;

public class Preset{
    private String Name;
    private boolean Production;
    private String IconSelected;
    /**
     * Gson reads and writes this under the key IconUnseleted exactly as spelled, so changing the
     * field name would stop it matching the JSON.
     */
    private String IconUnseleted;
    private DimSchedule DefaultDimSchedule;
    /**
     * Stays null when the key is absent.
     */
    private ArrayList<PresetSetting> PresetSetting;
    
    public Preset()
    {
        
    }

	public ArrayList<PresetSetting> getPresetSetting() {
		return PresetSetting;
	}

	public void setPresetSetting(ArrayList<PresetSetting> presetSetting) {
		PresetSetting = presetSetting;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isProduction() {
		return Production;
	}

	public void setProduction(boolean production) {
		Production = production;
	}

	public String getIconSelected() {
		return IconSelected;
	}

	public void setIconSelected(String iconSelected) {
		IconSelected = iconSelected;
	}

	public String getIconUnseleted() {
		return IconUnseleted;
	}

	public void setIconUnseleted(String iconUnseleted) {
		IconUnseleted = iconUnseleted;
	}

	public DimSchedule getDefaultDimSchedule() {
		return DefaultDimSchedule;
	}

	public void setDefaultDimSchedule(DimSchedule defaultDimSchedule) {
		DefaultDimSchedule = defaultDimSchedule;
	}
}
