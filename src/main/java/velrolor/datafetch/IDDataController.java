package velrolor.datafetch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import velrolor.helpers.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends requests and hands the parsed answers to their callbacks. The subclass hears of each
 * fetch through the OnDataLoad* methods, all called on the main thread.
 */
public abstract class IDDataController {

    private static final String TAG = "IDDataController";
    private static final int TIMEOUT_MS = 30000;

    public enum IDDataControllerDataType {
        JSON
    }

    public abstract String getNewestVersionForDataSource(IDDataSource dataSource);

    public abstract void OnDataLoadSuccesfull(IDAsyncDataFetcherContent content);

    public abstract void OnDataLoadSuccesfull(String name);

    public abstract void OnDataLoadProgressUpdate(int percent, String name);

    public abstract void OnDataLoadFail();

    /**
     * Sends the request on a background thread. GET params are already in url; the POST params of
     * a POST or PUT go as a JSON object, one member per param key. The answer is read by
     * streamParser, then the callback gets (success, streamParser) on the main thread. Returns
     * false when nothing was sent.
     */
    public <T extends IDDataParser> boolean fetchJsonAndGetBoolean(final String url, IDRequestParams requestParams, final String cacheFilePath, final String name,
                                                                   final IDDataControllerDataType dataType, final IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode mode,
                                                                   final IDDownloadCallback<T> callback, final T streamParser) {
        final URL address;
        final byte[] body;
        try {
            address = new URL(url);
            body = mode == IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET ? null : buildBody(requestParams).getBytes("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "Not sending " + name + ": " + e);
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) address.openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(mode.name());
                    connection.setRequestProperty("Accept", "application/json");
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }

                    int status = connection.getResponseCode();
                    // An error status may still carry the server's errCode and errMsg.
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (in != null)
                        success = streamParser.Parse(Helpers.inputStreamAsString(in)) && status < 300;
                } catch (IOException e) {
                    Log.e(TAG, name + " failed: " + e);
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }

                final boolean result = success;
                final IDAsyncDataFetcherContent content = new IDAsyncDataFetcherContent();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            OnDataLoadProgressUpdate(100, name);
                            OnDataLoadSuccesfull(content);
                            OnDataLoadSuccesfull(name);
                        } else {
                            OnDataLoadFail();
                        }
                        callback.onResponse(result, streamParser);
                    }
                });
            }
        }, "IDDataController-" + name).start();
        return true;
    }

    /**
     * One JSON member per POST param: strings as text, INT and BOOL as they are, JSON values
     * (JSONArray, JSONObject, collections, maps) as JSON.
     */
    private static String buildBody(IDRequestParams requestParams) throws JSONException {
        JSONObject json = new JSONObject();
        if (requestParams == null)
            return json.toString();

        for (Map.Entry<String, IDParam> entry : requestParams.getParams().entrySet()) {
            IDParam param = entry.getValue();
            if (param.getRequestType() != IDParam.IDParamRequestType.POST)
                continue;

            Object value = param.getValue();
            if (value == null)
                value = JSONObject.NULL;
            else if (param.getType() == IDParam.IDParamType.STRING)
                value = String.valueOf(value);
            else if (param.getType() == IDParam.IDParamType.JSON)
                value = JSONObject.wrap(value);
            json.put(entry.getKey(), value);
        }
        return json.toString();
    }
}
