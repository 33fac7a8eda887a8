/*
 * Reads a PresetsList from a JSON string, stream or file with a default Gson instance and keeps it
 * in one field, which ToJsonString and WriteToFile then serialize. Reads replace the field only
 * when Gson does not throw. Every failure prints its stack trace and returns false, or null from
 * ToJsonString, so callers must check the result.
 */
package json.presetsList;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PresetsListParser implements IDDataParser {

	private PresetsList PresetsList;
	
	public PresetsList getPresetsList() {
		return PresetsList;
	}

	public void setPresetsList(PresetsList presetsList) {
		this.PresetsList = presetsList;
	}

	public boolean Parse(String jsonString)
	{
		try {
			Gson gson = new Gson();
			// Empty input gives null with a true result, so check getPresetsList after parsing.
			this.PresetsList = gson.fromJson(jsonString, PresetsList.class);
		}
		catch (Exception e)  {
			e.printStackTrace();
			return false;
		}		
		return true;		
	}
	
	public boolean Parse(InputStream directInputStream) {
		// The try-with-resources closes the passed stream, so the caller cannot reuse it
		// afterwards.
		try (directInputStream) {
			InputStreamReader isr = new InputStreamReader(directInputStream);
			JsonReader reader = new JsonReader(isr);		
			Gson gson = new Gson();	
			this.PresetsList = gson.fromJson(reader, PresetsList.class);
		}
		catch (Exception e)  {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean ReadFromFile(String fileName)
	{
		try {
			File file = new File(fileName);
			if(!file.exists())
				return false;
			try (FileReader fileReader = new FileReader(fileName)) {
				JsonReader reader = new JsonReader(fileReader);		
				Gson gson = new Gson();	
				this.PresetsList = gson.fromJson(reader, PresetsList.class);
			}
		}
		catch (Exception e)  {
			e.printStackTrace();
			return false;
		}		
		return true;
		
	}
	
	public String ToJsonString()
	{
		try {
			Gson gson = new Gson();
			return gson.toJson(this.PresetsList);
		}
		catch (Exception e)  {
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean WriteToFile(String path)
	{
		// FileWriter creates or truncates the file before serializing; only IO and Gson IO errors
		// are caught, and other runtime exceptions reach the caller.
		try (JsonWriter writer = new JsonWriter(new FileWriter(path))) {
			Gson gson = new Gson();		
			gson.toJson(this.PresetsList,PresetsList.class, writer);			
		} catch (IOException | JsonIOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	
}
