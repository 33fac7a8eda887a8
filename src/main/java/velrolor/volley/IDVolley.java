package velrolor.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley request queue of the app. It is built here, with HttpURLConnection, rather than
 * by Volley.newRequestQueue, whose fallback for old devices needs Apache's HttpClient.
 */
public class IDVolley {

    private static IDVolley instance;

    private final RequestQueue requestQueue;

    private IDVolley(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized IDVolley getInstance(Context context) {
        if (instance == null)
            instance = new IDVolley(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
