/*
 * Reads and writes a Login object as JSON through Gson, holding the current result in one field.
 * Parse(String), Parse(InputStream) and ReadFromFile each replace that field on success, and
 * ToJsonString and WriteToFile serialize it. Errors print a stack trace and turn into a false or
 * null result, though WriteToFile catches only I/O failures.
 */
package json.login;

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

public class LoginParser implements IDDataParser {

    private Login Login;

    public Login getLogin() {
        return Login;
    }

    public void setLogin(Login login) {
        Login = login;
    }

    @Override
    public boolean Parse(String toParse) {
        try {

            Gson gson = new Gson();

            // Stored only after fromJson returns, so a syntax error keeps the earlier Login. An
            // empty string yields null and still returns true.
            this.Login = gson.fromJson(toParse, Login.class);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean Parse(InputStream toParse) {
        try (toParse) {
            // Uses the platform default charset. The stream is closed here, whether or not the
            // parse succeeds.
            InputStreamReader isReader = new InputStreamReader(toParse);
            JsonReader reader = new JsonReader(isReader);

            Gson gson = new Gson();
            this.Login = gson.fromJson(reader, Login.class);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean ReadFromFile(String path) {
        try {
            File file = new File(path);
            // Returns false quietly when the path is missing; other read or parse failures print a
            // trace first.
            if (file.exists() == false)
                return false;

            // Try-with-resources closes the FileReader even when parsing throws. The reader
            // decodes with the platform default charset.
            try (FileReader fileReader = new FileReader(path)) {
                JsonReader reader = new JsonReader(fileReader);

                Gson gson = new Gson();
                this.Login = gson.fromJson(reader, Login.class);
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
            // Produces the text null when no Login is held.
            jsonString = gson.toJson(this.Login);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonString;
    }

    @Override
    public boolean WriteToFile(String filePath) {
        // FileWriter creates or truncates the target before anything is written, so a failing
        // write leaves it empty or partial.
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath))) {
            Gson gson = new Gson();
            gson.toJson(this.Login, Login.class, writer);

        } catch (IOException | JsonIOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
