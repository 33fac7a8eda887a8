/*
 * Loads a ValidLuminaires object from JSON (a string, a stream or a file) with Gson, keeps it in a
 * single field, and writes that field back out as a string or a file. Each load method replaces
 * the stored object only when parsing succeeds; if parsing throws, the method prints the stack
 * trace, returns false and leaves the previous object in place. The getter and setter let callers
 * read or replace the object between loading and writing.
 */
package json.validLuminaires;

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

public class ValidLuminairesParser implements IDDataParser {

	private ValidLuminaires ValidLuminaires;
		
	public ValidLuminaires getValidLuminaires() {
		return ValidLuminaires;
	}

	public void setValidLuminaires (ValidLuminaires ValidLuminaires) {
		this.ValidLuminaires = ValidLuminaires;
	}

	@Override
	public boolean Parse(String jsonString) {
		Gson gson;
		
		try {
			gson = new Gson();
			// ValidLuminaires.class names the type here, not the field of the same name.
			ValidLuminaires = gson.fromJson(jsonString, ValidLuminaires.class);
			return true;
		}
		catch (Exception err) {
			err.printStackTrace();
		}

		return false;
	}	

	@Override
	public boolean Parse(InputStream jsonStream) {
		Gson gson;

		// The caller's stream is closed once parsing ends, whether it succeeds or fails, so the
		// caller cannot reuse it.
		try (jsonStream) {
			InputStreamReader jsonReader = new InputStreamReader(jsonStream);
			JsonReader reader= new JsonReader(jsonReader);
			gson = new Gson();
			ValidLuminaires = gson.fromJson(reader, ValidLuminaires.class);
			return true;			
		}
		catch (Exception err) {
			err.printStackTrace();
		}

		return false;
	}	

	@Override
	public boolean ReadFromFile(String fileName) {
		File file;
		JsonReader reader;
		Gson gson;
		
		try {
			file = new File(fileName);
			// A missing file returns false without printing anything.
			if (!file.exists())
				return false;
			
			try (FileReader fr = new FileReader(fileName)) {
				reader= new JsonReader(fr);
				gson = new Gson();
				ValidLuminaires = gson.fromJson(reader, ValidLuminaires.class);
			}
			// Reached only after the reader has been closed.
			return true;
		}
		catch (Exception err) {
			err.printStackTrace();
		}

		return false;		
	}

	public String ToJsonString() {
		try {
			Gson gson = new Gson();
			return gson.toJson(ValidLuminaires);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Null is returned only if serialization throws.
		return null;
	}

	@Override
	public boolean WriteToFile(String fileName) {
		// FileWriter creates or truncates the file, and closing the JsonWriter also closes the
		// FileWriter.
		try (JsonWriter writer = new JsonWriter(new FileWriter(fileName))) {
			Gson gson = new Gson();
			gson.toJson(ValidLuminaires, ValidLuminaires.class, writer);
		} catch (IOException | JsonIOException e) {
			e.printStackTrace();
			return false;
		}
					
		return true;		
	}

}
