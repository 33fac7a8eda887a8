package velrolor.datafetch;

import java.io.InputStream;

/**
 * Turns a server answer (text, stream or file) into the parser's objects, and writes them back to
 * a file. Each method returns false when it fails.
 */
public interface IDDataParser {

    boolean Parse(String toParse);

    boolean Parse(InputStream toParse);

    boolean ReadFromFile(String path);

    boolean WriteToFile(String path);
}
