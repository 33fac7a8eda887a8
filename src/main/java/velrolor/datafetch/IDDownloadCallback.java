package velrolor.datafetch;

/**
 * Receives the answer of one fetch on the main thread. mParser is the parser that reads the
 * answer; the fetch methods set it before sending.
 */
public abstract class IDDownloadCallback<T> {

    public T mParser;

    /**
     * success is false when the request failed, the server answered with an error status, or the
     * answer could not be parsed.
     */
    public abstract void onResponse(boolean success, T parser);
}
