/*
 * Gson-based reader and writer for a LuminairePut, which is held in a single field. Each
 * successful parse overwrites that field, and ToJsonString and WriteToFile serialize it. Strings,
 * streams and files are the three input sources. Every method reports failure through its return
 * value after printing the stack trace, and WriteToFile handles only I/O exceptions.
 */
package json.luminairePut;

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

public class LuminairePutParser implements IDDataParser 
{
	
	private LuminairePut LuminairePut;
	
	public LuminairePut getLuminairePut() {
		return LuminairePut;
	}

	public void setLuminairePut(LuminairePut luminairePut) {
		LuminairePut = luminairePut;
	}

	@Override
	public boolean Parse(String jsonToParse) 
	{
		
		try
		{	
			Gson gson = new Gson();
			
			// A JSON syntax error throws before the assignment, leaving the prior LuminairePut
			// untouched. Empty input stores null and still returns true.
			this.LuminairePut = gson.fromJson(jsonToParse, LuminairePut.class);
	    }
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}	
		return true;    
	}

	@Override
	public boolean Parse(InputStream jsonToParse) 
	{
		// A null stream is skipped by the automatic close and fails at the InputStreamReader
		// constructor, which the catch turns into false.
		try (jsonToParse)
		{
			// Uses the platform default charset. The stream is closed here, whether or not the
			// parse succeeds.
			InputStreamReader isReader = new InputStreamReader(jsonToParse);
			JsonReader reader = new JsonReader(isReader);

	    	Gson gson = new Gson();
	        this.LuminairePut = gson.fromJson(reader, LuminairePut.class);
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}	
		return true;
	 
    }
				
	@Override
	public boolean ReadFromFile(String filePath) 
	{
		try
		{
			File file = new File(filePath);
			// Checks existence first, so a missing path returns false without a stack trace.
			if(file.exists() == false) return false;

			try (FileReader fileReader = new FileReader(filePath))
			{
				JsonReader reader = new JsonReader(fileReader);
			
		        Gson gson = new Gson();
	  
				this.LuminairePut = gson.fromJson(reader, LuminairePut.class);
			}
			
		} 
	    catch (Exception e) 
	    {
			e.printStackTrace();
			return false;
	    }	
		
	    return true;
	}
	

    public String ToJsonString()
    {
    	String jsonString = null;
    	
    	try
    	{
        	Gson gson =  new  Gson();
	  
            jsonString = gson.toJson(this.LuminairePut);
    	}
        catch(Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
        return jsonString;
    }
	
	@Override
	public boolean WriteToFile(String filePath) 
	{
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath)))
        {
            Gson gson = new Gson();
            
            // Serializes against the declared LuminairePut class rather than the runtime class of
            // the field.
            gson.toJson(this.LuminairePut, LuminairePut.class, writer);
        
        } 
        catch (IOException | JsonIOException e) 
        {
			e.printStackTrace();
			return false;
        }
		return true;
	}
	
	

}
