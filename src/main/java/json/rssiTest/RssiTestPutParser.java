/*
 * Loads one RssiTestPut from a JSON string, an input stream or a file path, keeps it in a single
 * field, and writes that field back out as a JSON string or a file. Every method builds its own
 * Gson, so no parser state carries between calls, and the stored object is the only shared state.
 * A load method replaces the field only when Gson returns, so a throw leaves the earlier object in
 * place. Failures print a stack trace and come back as false or null instead of throwing.
 */
package json.rssiTest;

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

public class RssiTestPutParser implements IDDataParser {
    private RssiTestPut rssiTestPut;

    public RssiTestPutParser() {

    }

    public RssiTestPut getRssiTestPut() {
        return rssiTestPut;
    }

    public void setRssiTestPut(RssiTestPut rssiTestPut) {
        this.rssiTestPut = rssiTestPut;
    }

    @Override
    public boolean Parse(String jsonString) {
        try {
            Gson parser = new Gson();
            // Gson returns null for an empty string; that null is stored and the method still
            // returns true.
            rssiTestPut = parser.fromJson(jsonString, RssiTestPut.class);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean Parse(InputStream stream) {
        // The stream is closed on leaving this block, including when parsing throws, so the caller
        // cannot read from it afterwards.
        try (stream) {
            // Bytes are decoded with the platform default charset.
            InputStreamReader reader = new InputStreamReader(stream);
            JsonReader jsonReader = new JsonReader(reader);

            Gson parser = new Gson();
            rssiTestPut = parser.fromJson(jsonReader, RssiTestPut.class);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean ReadFromFile(String filePath) {
        try {
            File file = new File(filePath);

            // A missing path returns false without printing anything and leaves the stored object
            // unchanged.
            if (!file.exists()) {
                return false;
            }

            // The reader is closed before true is returned, so an error while parsing lands in the
            // outer catch and yields false.
            try (FileReader reader = new FileReader(filePath)) {
                JsonReader jsonReader = new JsonReader(reader);

                Gson parser = new Gson();
                rssiTestPut = parser.fromJson(jsonReader, RssiTestPut.class);
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null only when serialization throws; a null field gives the JSON text null instead.
     */
    public String ToJsonString() {
        try {
            Gson parser = new Gson();
            return parser.toJson(rssiTestPut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean WriteToFile(String filePath) {
        // FileWriter creates or truncates the target before anything is written, so a failed
        // serialization can leave the file empty or partly written.
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath))) {
            Gson parser = new Gson();

            parser.toJson(rssiTestPut, RssiTestPut.class, writer);

            return true;

        } catch (IOException | JsonIOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
