/*
 * Turns DimmingSchedulePost data to and from JSON with Gson, and every method shares the one
 * current object kept in a single field. The three read paths, Parse from a string, Parse from a
 * stream and ReadFromFile, each replace that field and report success as a boolean. ToJsonString
 * and WriteToFile serialise whatever the field holds at that moment, so a read or a call to
 * setDimmingSchedulePost must come first to serialise anything but null.
 */
package json.DimmingSchedulePost;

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

public class DimmingSchedulePostParser implements IDDataParser {
	
	/**
	 * Keeps its old value when a parse throws, because the assignment happens only after fromJson
	 * returns.
	 */
	private DimmingSchedulePost dimmingSchedulePost;
	
	//-------------------------------------------------------------------------
	
	//============================================================
	// Get / Set
	//============================================================
	public DimmingSchedulePost getDimmingSchedulePost() {
		return dimmingSchedulePost;
	}
	//============================================================
	public void setDimmingSchedulePost(DimmingSchedulePost dimmingSchedulePost) {
		this.dimmingSchedulePost = dimmingSchedulePost;
	}
	
	//============================================================
	// Parse JSON
	//============================================================
	@Override
	public boolean Parse(String json) {
	    try {
	        Gson gson = new Gson();
	        // Gson returns null for null input, so the field can become null while true is still
	        // returned.
	        this.dimmingSchedulePost = gson.fromJson(json, DimmingSchedulePost.class);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	//============================================================
	@Override
	public boolean Parse(InputStream JsonFileStream) {
	    // Naming the caller's stream as a resource closes it on exit, whether parsing succeeds or
	    // fails.
	    try (JsonFileStream) {
	        // The reader decodes with the platform default charset, since none is given.
	        InputStreamReader inputReader = new InputStreamReader(JsonFileStream);
	        JsonReader jsonFileReader = new JsonReader(inputReader);
	        Gson gson = new Gson();
	        this.dimmingSchedulePost = gson.fromJson(jsonFileReader, DimmingSchedulePost.class);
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
	        // A missing file returns false without a stack trace, unlike the other failures.
	        if (!file.exists())
	            return false;
	
	        try (FileReader fileReader = new FileReader(fileName)) {
	            JsonReader jsonFileReader = new JsonReader(fileReader);
	            Gson gson = new Gson();
	            this.dimmingSchedulePost = gson.fromJson(jsonFileReader, DimmingSchedulePost.class);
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
	        return gson.toJson(this.dimmingSchedulePost);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	//=================================================================
	@Override
	public boolean WriteToFile(String fileName) {
	    // FileWriter creates or truncates the file, and closing the JsonWriter closes it too;
	    // runtime exceptions other than JsonIOException are not caught here and reach the caller.
	    try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(fileName))) {
	        Gson gson = new Gson();
	        gson.toJson(this.dimmingSchedulePost, DimmingSchedulePost.class, jsonWriter);
	    } catch (IOException | JsonIOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}

}
