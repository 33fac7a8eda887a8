package com.android.volley;

/**
 * Gets the result of an IDRequest, or the error that ended it, on the main thread.
 */
public interface ResponseListener<T> {

    void onResponse(T response);

    void onError(VolleyError error);
}
