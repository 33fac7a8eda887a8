/*
 * Converts a GatewayPost between JSON and objects with Gson, keeping the latest result in one
 * field that every successful parse replaces and that both serializers read. The Parse overloads
 * and ReadFromFile fill the field from a string, a stream or a file; ToJsonString and WriteToFile
 * turn it back into JSON. Failures print the stack trace and come back as a false or null return
 * rather than an exception, except that WriteToFile lets exceptions other than I/O ones escape.
 */
package json.gatewayPost;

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

public class GatewayPostParser implements IDDataParser {
    private GatewayPost gatewayPost;

    public GatewayPost getGatewayPost() {
        return gatewayPost;
    }

    public void setGatewayPost(GatewayPost gatewayPost) {
        this.gatewayPost = gatewayPost;
    }

    @Override
    public boolean Parse(String jsonToParse) {

        try {
            Gson gson = new Gson();

            // The field is assigned only after fromJson returns, so malformed JSON leaves the
            // previous value in place. An empty or null string makes Gson return null, which is
            // stored and still reported as success.
            this.gatewayPost = gson.fromJson(jsonToParse, GatewayPost.class);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean Parse(InputStream jsonToParse) {
        try (jsonToParse) {
            // Decodes with the platform default charset. The caller's stream is closed here,
            // whether or not the parse succeeds.
            InputStreamReader isReader = new InputStreamReader(jsonToParse);
            JsonReader reader = new JsonReader(isReader);

            Gson gson = new Gson();
            this.gatewayPost = gson.fromJson(reader, GatewayPost.class);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    @Override
    public boolean ReadFromFile(String filePath) {
        try {
            File file = new File(filePath);
            // A missing file returns false without printing anything, unlike the other failure
            // paths.
            if (file.exists() == false)
                return false;

            try (FileReader fileReader = new FileReader(filePath)) {
                JsonReader reader = new JsonReader(fileReader);

                Gson gson = new Gson();
                this.gatewayPost = gson.fromJson(reader, GatewayPost.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public String ToJsonString() {
        String jsonString = null;

        try {
            Gson gson = new Gson();
            // With no GatewayPost set, Gson renders null as the four-character text null, not a
            // Java null.
            jsonString = gson.toJson(this.gatewayPost);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonString;

    }

    @Override
    public boolean WriteToFile(String filePath) {
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath))) {
            Gson gson = new Gson();
            gson.toJson(this.gatewayPost, GatewayPost.class, writer);

        } catch (IOException | JsonIOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
