/*
 * Static base for network fetchers. init stores the shared IDVolley queue, and each request helper
 * wraps its arguments in an IDRequest and enqueues it there, so init must run before any request
 * call. The helpers differ only in the pair of IDRequest.Type values they pass. The static
 * utilities build header maps, fill values into URL templates and convert objects through one
 * shared Gson instance.
 */
package velrolor.network;

import android.content.Context;

import com.android.volley.IDRequest;
import com.android.volley.ResponseListener;
import com.google.gson.Gson;

import velrolor.volley.IDVolley;

import java.util.HashMap;

public class ADataFetcher {
    private static IDVolley volley;
    private static Gson gson = new Gson();
    /**
     * Method codes passed through to IDRequest; they follow the same numbering as Volley's
     * Request.Method.
     */
    protected static final int DEPRECATED_GET_OR_POST = -1;
    protected static final int GET    = 0;
    protected static final int POST   = 1;
    protected static final int PUT    = 2;
    protected static final int DELETE = 3;
    protected static final int HEAD   = 4;
    protected static final int OPTIONS= 5;
    protected static final int TRACE  = 6;
    protected static final int PATCH  = 7;

    public static void init(Context context)
    {
        volley = IDVolley.getInstance(context);
    }
    /**
     * Round-trips through JSON, so any object whose JSON shape fits resultClass converts, for
     * example a value object into a HashMap; transient fields, which Gson skips, are lost.
     */
    protected static <T> T toMap(Object object, Class<T> resultClass){ return gson.fromJson( gson.toJson( object ), resultClass); }
    protected static <T>void requestPlain(int method, Class<T> resultClass, String url, HashMap<String, String> headers, HashMap<String, Object> params, ResponseListener<T> responseListener){ volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.PLAIN, IDRequest.Type.PLAIN, method, resultClass, url, headers,params,responseListener));}
    protected static <T>void requestHttp (int method, Class<T> resultClass, String url, HashMap<String, String> headers, HashMap<String, Object> params, ResponseListener<T> responseListener){ volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.HTTP , IDRequest.Type.HTTP, method, resultClass, url, headers ,params,responseListener));}
    protected static <T>void requestJson (int method, Class<T> resultClass, String url, HashMap<String, String> headers, HashMap<String, Object> params, ResponseListener<T> responseListener){ volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.JSON , IDRequest.Type.JSON, method, resultClass, url, headers ,params,responseListener));}
    protected static <T>void requestHttpJson (int method, Class<T> resultClass, String url, HashMap<String, String> headers, HashMap<String, Object> params, ResponseListener<T> responseListener){ volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.HTTP , IDRequest.Type.JSON, method, resultClass, url, headers ,params,responseListener));}
    protected static <T>void requestPlainJson (int method, Class<T> resultClass, String url, HashMap<String, String> headers, HashMap<String, Object> params, ResponseListener<T> responseListener){ volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.PLAIN , IDRequest.Type.JSON, method, resultClass, url, headers ,params,responseListener));}

    /**
     * Throws NullPointerException for null.
     */
    protected static String string(Object o)
    {
        return o.toString();
    }

    /**
     * Takes alternating keys and values and converts each with toString. For example, ("Accept",
     * "json", "X-Id", 7) gives {Accept=json, X-Id=7}. A repeated key keeps its last value. No
     * arguments, or an odd count, gives null rather than an empty map.
     */
    protected static HashMap<String, String> headers(Object... objects)
    {
        if(objects.length == 0 || objects.length % 2 != 0)
            return null;

        HashMap<String, String> headerMap = new HashMap<>();
        for(int counter = 0; counter < objects.length; counter += 2)
            headerMap.put(objects[counter].toString(), objects[counter+1].toString());

        return headerMap;
    }

    /**
     * Each <...> placeholder is replaced by the next object's toString, in order, and the text
     * between the brackets is ignored. "<<" and ">>" stand for literal brackets. For example,
     * ("/users/<id>/items", 42) gives "/users/42/items". Extra objects are ignored. More
     * placeholders than objects throws ArrayIndexOutOfBoundsException. A '<' that no '>' follows
     * is kept, with the text after it.
     */
    protected static String combinedString(String url, Object ... objects)
    {
        String newUrl = "";
        int lastIndex = 0;
        int lower = 0;
        int counter = 0;
        // Worked example, ("/a/<x>/<<b>>", 5): the '<' at index 3 opens a placeholder, so "/a/" is
        // appended, '>' is found at 5, the 5 is substituted and lastIndex moves to 6. The next '<'
        // starts a "<<" pair; the scan steps past it, finds no further '<' and stops. The tail
        // "/<<b>>" is then unescaped, giving "/a/5/<b>".
        while((lower = url.indexOf('<',lower)) >= 0)
        {
            // escape char
            while(lower+1 < url.length() && url.charAt(lower) == '<' && url.charAt(lower+1) == '<')
                lower +=2;
            // After an escape pair there may be no placeholder here; continue searches again from
            // this point without moving lastIndex, so the literal text is copied later in one
            // piece.
            if(lower >= url.length() || url.charAt(lower) != '<')
                continue;

            // Literal text since the last placeholder, with escape pairs collapsed to single
            // brackets.
            newUrl += url.substring(lastIndex, lower).replace("<<","<").replace(">>",">");
            int upper = url.indexOf('>', lower);
            // escapes
            while(upper >= 0 && upper+1 < url.length() && url.charAt(upper+1) == '>')
                upper +=2;

            // The whole "<...>" span is dropped and replaced by the next object in argument order.
            if(upper != -1) {
                lastIndex = upper + 1;
                newUrl += objects[counter++].toString();
            }else{
                // Unclosed '<': the rest of the string from here is appended literally by the tail
                // step below.
                lastIndex = lower;
                break;
            }
            lower = lastIndex;
        }
        newUrl += url.substring(lastIndex).replace("<<","<").replace(">>",">");
        return newUrl;
    }
}
