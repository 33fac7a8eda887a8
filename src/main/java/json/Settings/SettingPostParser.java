/*
 * Reads and writes a SettingPost with Gson, and all of its methods share the one settingPost
 * field. Parse(String), Parse(InputStream) and ReadFromFile overwrite that field only when Gson
 * finishes without throwing, and they return false on failure. ToJsonString and WriteToFile then
 * serialise the current field, which stays null until a read or setSettingPost fills it.
 */
package json.Settings;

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

public class SettingPostParser implements IDDataParser {
	
	private SettingPost settingPost;
	
	//-------------------------------------------------------------------------
	
	//============================================================
	// Get / Set
	//============================================================
	public SettingPost getSettingPost() {
		return settingPost;
	}
	//============================================================
	public void setSettingPost(SettingPost settingPost) {
		this.settingPost = settingPost;
	}
	
	//============================================================
	// Parse JSON
	//============================================================
	@Override
	public boolean Parse(String json) {
	    try {
	        Gson gson = new Gson();
	        // Null input makes Gson return null, which is stored and still reported as success.
	        this.settingPost = gson.fromJson(json, SettingPost.class);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	//============================================================
	@Override
	public boolean Parse(InputStream JsonFileStream) {
	    // The passed stream is closed when this block ends, so callers cannot reuse it afterwards.
	    try (JsonFileStream) {
	        InputStreamReader inputReader = new InputStreamReader(JsonFileStream);
	        JsonReader jsonFileReader = new JsonReader(inputReader);
	        Gson gson = new Gson();
	        this.settingPost = gson.fromJson(jsonFileReader, SettingPost.class);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	//=================================================================
	@Override
	public boolean ReadFromFile(String fileName) {
	    try {
	    	File file = new File(fileName);
	        // Existence is checked first so that a missing path returns false quietly; other open
	        // errors, such as a path that names a directory, still reach the catch.
	        if (!file.exists())
	            return false;
	
	        try (FileReader fileReader = new FileReader(fileName)) {
	            JsonReader jsonFileReader = new JsonReader(fileReader);
	            Gson gson = new Gson();
	            this.settingPost = gson.fromJson(jsonFileReader, SettingPost.class);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	//============================================================
	// ToString / WriteToFile
	//============================================================
	public String ToJsonString() {
	    try {
	        Gson gson = new Gson();
	        // A null settingPost serialises to the text null rather than failing; this method
	        // returns null only when Gson throws.
	        return gson.toJson(this.settingPost);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	//=================================================================
	@Override
	public boolean WriteToFile(String fileName) {
	    // Passing SettingPost.class fixes the type Gson writes with, and closing the JsonWriter
	    // flushes and closes the FileWriter beneath it.
	    try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(fileName))) {
	        Gson gson = new Gson();
	        gson.toJson(this.settingPost, SettingPost.class, jsonWriter);
	    } catch (IOException | JsonIOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}

}
