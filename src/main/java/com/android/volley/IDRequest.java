/*
 * A generic Volley request that picks how its params are sent from the in Type and how the answer
 * body becomes T from the out Type. For HTTP the params go into the URL once, in the constructor,
 * before the superclass stores it. For PLAIN Volley builds a form body from getParams. For JSON
 * getBody writes the params map with Gson. The answer is decoded with its declared charset and
 * handed to the one ResponseListener, which also receives every VolleyError.
 */
package com.android.volley;

import android.net.Uri;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose params are sent as the first Type says and whose answer is read as the
 * second Type says.
 */
public class IDRequest<T> extends Request<T> {

    /**
     * Sending: PLAIN as form params in the body, HTTP as query params in the URL, JSON as a JSON
     * object in the body. Reading: JSON through Gson into the result class, PLAIN and HTTP as the
     * answer's text (the result class being String).
     */
    public enum Type {
        PLAIN, HTTP, JSON
    }

    /**
     * One Gson serves both the JSON request bodies and the JSON answers of every request.
     */
    private static final Gson gson = new Gson();

    private final Type in;
    private final Type out;
    private final Class<T> resultClass;
    private final HashMap<String, String> headers;
    private final HashMap<String, Object> params;
    private final ResponseListener<T> listener;

    public IDRequest(Type in, Type out, int method, Class<T> resultClass, String url, HashMap<String, String> headers,
                     HashMap<String, Object> params, final ResponseListener<T> listener) {
        super(method, in == Type.HTTP ? withQuery(url, params) : url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        this.in = in;
        this.out = out;
        this.resultClass = resultClass;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    private static String withQuery(String url, HashMap<String, Object> params) {
        if (params == null)
            return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Entries with a null value are skipped, and other values go through toString, so Integer
        // 5 is sent as "5". The order follows HashMap iteration.
        for (Map.Entry<String, Object> param : params.entrySet())
            if (param.getValue() != null)
                builder.appendQueryParameter(param.getKey(), param.getValue().toString());
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returning null leaves Volley's default getBody without a form body, so HTTP and JSON
        // requests do not also send their params as a form.
        if (in != Type.PLAIN || params == null)
            return null;
        HashMap<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> param : params.entrySet())
            if (param.getValue() != null)
                form.put(param.getKey(), param.getValue().toString());
        return form;
    }

    @Override
    public String getBodyContentType() {
        return in == Type.JSON ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (in == Type.JSON)
            return params == null ? null : gson.toJson(params).getBytes(Charset.forName("UTF-8"));
        return super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // For non-JSON output the cast succeeds only when T is String; any other class throws,
            // and the catch below turns that into a ParseError.
            T result = out == Type.JSON ? gson.fromJson(text, resultClass) : resultClass.cast(text);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON, becomes a ParseError. Volley passes it to the
            // error listener, which calls listener.onError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
