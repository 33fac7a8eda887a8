/*
 * Groups the lists returned with a presets list: presets, models, customers, settings and dongle
 * strings, each read from the lowercase JSON key of the same name.
 */
package json.presetsList;

import java.util.ArrayList;

public class ResultData
{
	private ArrayList<Preset> preset;
	private ArrayList<Model> model;
	private ArrayList<Customer> customer;
	private ArrayList<Setting> setting;
	private ArrayList<String> dongles;
	public ResultData()
	{	
		
	}
	
	/**
	 * Getters return the stored list itself, so a caller's changes show up here; any list whose
	 * key was absent is null.
	 */
	public ArrayList<Preset> getPreset()
	{
		return preset;
	}
	public void setPreset(ArrayList<Preset> preset)
	{
		this.preset = preset;
	}
	public ArrayList<Model> getModel()
	{
		return model;
	}
	public void setModel(ArrayList<Model> model)
	{
		this.model = model;
	}
	public ArrayList<Customer> getCustomer()
	{
		return customer;
	}

	public void setCustomer(ArrayList<Customer> customer)
	{
		this.customer = customer;
	}

	public ArrayList<Setting> getSetting()
	{
		return setting;
	}
	public void setSetting(ArrayList<Setting> setting)
	{
		this.setting = setting;
	}
	public ArrayList<String> getDongles()
	{
		return dongles;
	}
	public void setDongles(ArrayList<String> dongles)
	{
		this.dongles = dongles;
	}
	

}
