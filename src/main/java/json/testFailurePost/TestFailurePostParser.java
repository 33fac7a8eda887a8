/*
 * Reads one TestFailurePost from a JSON string, an input stream or a file path into a single
 * field, and serializes that field back to a JSON string or a file. A new Gson is created in every
 * method, so the field is the only state shared between calls. The field changes only when Gson
 * returns a result; a throw keeps the previous object. Errors are printed and reported as false,
 * or as null from ToJsonString, rather than thrown.
 */
package json.testFailurePost;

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

public class TestFailurePostParser implements IDDataParser {

    /**
     * The field has package access, so classes in json.testFailurePost can read or replace it
     * without going through the accessors.
     */
    TestFailurePost testFailurePost;

    public TestFailurePostParser() {

    }

    public TestFailurePost getTestFailurePost() {
        return testFailurePost;
    }

    public void setTestFailurePost(TestFailurePost testFailurePost) {
        this.testFailurePost = testFailurePost;
    }

    @Override
    public boolean Parse(String jsonString) {
        try {
            Gson parser = new Gson();
            // Empty input makes Gson return null, which is stored and still reported as success.
            testFailurePost = parser.fromJson(jsonString, TestFailurePost.class);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean Parse(InputStream stream) {
        try (stream) {
            // Decodes with the platform default charset. The stream is closed whether or not the
            // parse succeeds.
            InputStreamReader reader = new InputStreamReader(stream);
            JsonReader jsonReader = new JsonReader(reader);

            Gson parser = new Gson();
            testFailurePost = parser.fromJson(jsonReader, TestFailurePost.class);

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

            // A path that does not exist returns false silently and leaves the stored object as it
            // was.
            if (!file.exists()) {
                return false;
            }

            // The reader is closed before returning true; any read or parse error inside goes to
            // the outer catch and yields false.
            try (FileReader reader = new FileReader(filePath)) {
                JsonReader jsonReader = new JsonReader(reader);

                Gson parser = new Gson();
                testFailurePost = parser.fromJson(jsonReader, TestFailurePost.class);
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Gson turns a null field into the text null, so this returns null only when serialization
     * throws.
     */
    public String ToJsonString() {
        try {
            Gson parser = new Gson();
            return parser.toJson(testFailurePost);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean WriteToFile(String filePath) {
        // Opening the FileWriter truncates an existing file first, so a failure after this point
        // can leave the file empty or incomplete.
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath))) {
            Gson parser = new Gson();

            parser.toJson(testFailurePost, TestFailurePost.class, writer);

            return true;

        } catch (IOException | JsonIOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
