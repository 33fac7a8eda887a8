/*
 * Converts a ControllerAllowedPost to and from JSON with Gson, and every method shares the current
 * object held in a single field. Each read path (string, stream, file) builds a new Gson,
 * deserialises into that field and returns true, or returns false when it fails. The write paths
 * serialise that field as it stands, so their output reflects the last successful read or
 * setControllerAllowedPost call.
 */
package json.controllerTestAllowedPost;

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

public class ControllerAllowedPostParser implements IDDataParser {
	
	/**
	 * Null until a read succeeds or the setter is called.
	 */
	private ControllerAllowedPost controllerAllowedPost;
	
	//-------------------------------------------------------------------------
	
	//============================================================
	// Get / Set
	//============================================================
	public ControllerAllowedPost getControllerAllowedPost() {
		return controllerAllowedPost;
	}
	//============================================================
	public void setControllerAllowedPost(ControllerAllowedPost controllerAllowedPost) {
		this.controllerAllowedPost = controllerAllowedPost;
	}
	
	//============================================================
	// Parse JSON
	//============================================================
	@Override
	public boolean Parse(String json) {
	    try {
	        Gson gson = new Gson();
	        // The field is assigned only after fromJson returns, so a syntax error leaves the
	        // previous object in place.
	        this.controllerAllowedPost = gson.fromJson(json, ControllerAllowedPost.class);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	//============================================================
	@Override
	public boolean Parse(InputStream JsonFileStream) {
	    // Closes the supplied stream whether or not parsing succeeds.
	    try (JsonFileStream) {
	        InputStreamReader inputReader = new InputStreamReader(JsonFileStream);
	        JsonReader jsonFileReader = new JsonReader(inputReader);
	        Gson gson = new Gson();
	        this.controllerAllowedPost = gson.fromJson(jsonFileReader, ControllerAllowedPost.class);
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
	        if (!file.exists())
	            return false;
	
	        // The FileReader is closed by this inner resource block, and the JsonReader wrapping
	        // it is not closed separately.
	        try (FileReader fileReader = new FileReader(fileName)) {
	            JsonReader jsonFileReader = new JsonReader(fileReader);
	            Gson gson = new Gson();
	            this.controllerAllowedPost = gson.fromJson(jsonFileReader, ControllerAllowedPost.class);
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
	        return gson.toJson(this.controllerAllowedPost);
	    } catch (Exception e) {
	        e.printStackTrace();
	        // Returns null only if Gson throws; a null field gives the string null.
	        return null;
	    }
	}
	//=================================================================
	@Override
	public boolean WriteToFile(String fileName) {
	    // Writes to the named file, replacing any content, and reports false on IOException or
	    // JsonIOException; other runtime exceptions pass to the caller.
	    try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(fileName))) {
	        Gson gson = new Gson();
	        gson.toJson(this.controllerAllowedPost, ControllerAllowedPost.class, jsonWriter);
	    } catch (IOException | JsonIOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}

}
