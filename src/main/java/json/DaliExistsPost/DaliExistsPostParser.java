/*
 * Converts JSON to a DaliExistsPost object with Gson and back. The three reading methods (string,
 * stream, file path) assign the one held object only after Gson returns. A failed read therefore
 * keeps the previous object and reports false. The two writing methods serialize whatever object
 * is held, whether it came from a read or from the setter. Exceptions are printed to the stack
 * trace and turned into a false or null result.
 */
package json.DaliExistsPost;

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

@SuppressWarnings("UnusedParameters")
public class DaliExistsPostParser implements IDDataParser
{
    /**
     * The object shared by every read and write here; null until a read succeeds or the setter is
     * called.
     */
    private DaliExistsPost daliExistsPost;

    public DaliExistsPost getDaliExistsPost() { return daliExistsPost; }
    public void setDaliExistsPost(DaliExistsPost daliExistsPost)
    {
        this.daliExistsPost = daliExistsPost;
    }

    // Returns true if parse was successful
    @Override
    public boolean Parse(String jsonData)
    {
        try
        {
            Gson gson = new Gson();
            // If fromJson throws, this assignment never happens, so the earlier object survives
            // the failed parse.
            daliExistsPost = gson.fromJson(jsonData, DaliExistsPost.class);
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean Parse(InputStream inputStream)
    {
        // Naming the caller's stream in the try header closes it when the block exits, on success
        // and on failure alike.
        try (inputStream)
        {
            // No charset is given, so bytes are decoded with the platform default charset.
            InputStreamReader in = new InputStreamReader(inputStream);
            JsonReader reader = new JsonReader(in);
            daliExistsPost = new Gson().fromJson(reader, DaliExistsPost.class);
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean ReadFromFile(String filePath)
    {
        try
        {
            // A missing file returns false without printing anything or changing the held object.
            if(!new File(filePath).exists())
            {
                return false;
            }
            else
            {
                try (FileReader in = new FileReader(filePath))
                {
                    JsonReader reader = new JsonReader(in);
                    Gson gson = new Gson();
                    daliExistsPost = gson.fromJson(reader, DaliExistsPost.class);
                }
                // Reached only after the reader has closed; if closing throws, the catch returns
                // false even though the object was already replaced.
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public String ToJsonString()
    {
        try
        {
            return new Gson().toJson(daliExistsPost);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Callers get null rather than an empty string when serialization throws.
            return null;
        }
    }

    @Override
    public boolean WriteToFile(String filePath)
    {
        // FileWriter creates or overwrites the file. Only IOException and JsonIOException are
        // caught, so other exceptions reach the caller.
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath)))
        {
            // Passing the class makes Gson serialize by the declared type rather than by the
            // runtime class of the held object.
            new Gson().toJson(daliExistsPost, DaliExistsPost.class, writer);
            return true;
        }
        catch(IOException | JsonIOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
