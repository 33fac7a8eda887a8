/*
 * Runs ADataFetcher's request helpers against a local HttpServer and checks its headers and
 * combinedString utilities. For each request the server records the method, URI, Content-Type,
 * X-Id header and body. It answers a small JSON object for paths ending in json and "pong"
 * otherwise, with 404 for paths starting with /missing. The listener from into stores either the
 * parsed response or the VolleyError in an AtomicReference. await idles the main looper until that
 * reference is set. ADataFetcher.init runs in every setup, after the server starts and before any
 * request.
 */
package velrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ADataFetcherTest {
    /**
     * Field names match the JSON keys the server sends, so a parsed answer fills name and count.
     */
    public static class Lamp {
        String name;
        int count;
    }

    private HttpServer server;
    private String base;
    /**
     * Filled from the server's handler thread and read by the test, hence a concurrent list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; base then records the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("X-Id") + " " + body);
            String path = exchange.getRequestURI().getPath();
            // The path decides the answer: a JSON body when the path ends in json, plain "pong"
            // otherwise, and status 404 under /missing.
            byte[] out = (path.endsWith("json") ? "{\"name\":\"lamp\",\"count\":3}" : "pong").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ADataFetcher.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static <T> ResponseListener<T> into(final AtomicReference<Object> result) {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                result.set(response);
            }

            @Override
            public void onError(VolleyError error) {
                result.set(error);
            }
        };
    }

    /**
     * Waits up to 1000 rounds of 10 ms and returns null if nothing arrived.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void requestHelpersReachServerAndHandParsedResultToListener() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "lamp");
        params.put("count", 3);

        AtomicReference<Object> json = new AtomicReference<>();
        // headers("X-Id", 7) turns the value into the string "7". The POST sends params as a JSON
        // body, which the reply parses into a Lamp.
        ADataFetcher.requestJson(ADataFetcher.POST, Lamp.class, base + "/lamp/json", ADataFetcher.headers("X-Id", 7), params, into(json));
        Lamp lamp = (Lamp) await(json);
        assertEquals("lamp", lamp.name);
        assertEquals(3, lamp.count);
        // The pattern requires the JSON content type with utf-8 charset, the X-Id value 7, and a
        // JSON body holding name lamp.
        assertTrue(seen.get(0), seen.get(0).matches("POST /lamp/json application/json; charset=utf-8 7 \\{.*\"name\":\"lamp\".*"));

        AtomicReference<Object> http = new AtomicReference<>();
        ADataFetcher.requestHttp(ADataFetcher.GET, String.class, base + "/ping", null, params, into(http));
        assertEquals("pong", await(http));
        // For GET the params go into the query string. HashMap order is unspecified, so both
        // orders are accepted.
        assertTrue(seen.get(1), seen.get(1).matches("GET /ping\\?(name=lamp&count=3|count=3&name=lamp) .*"));

        AtomicReference<Object> plain = new AtomicReference<>();
        ADataFetcher.requestPlain(ADataFetcher.POST, String.class, base + "/form", null, params, into(plain));
        assertEquals("pong", await(plain));
        // requestPlain sends the params form-urlencoded in the body, in either order, with an
        // optional trailing ampersand.
        assertTrue(seen.get(2), seen.get(2).matches("POST /form application/x-www-form-urlencoded.* (name=lamp&count=3|count=3&name=lamp)&?"));

        AtomicReference<Object> missing = new AtomicReference<>();
        ADataFetcher.requestHttpJson(ADataFetcher.GET, Lamp.class, base + "/missing/json", null, null, into(missing));
        // The 404 reaches onError, so the stored result is a VolleyError instead of a Lamp.
        assertTrue(await(missing) instanceof VolleyError);
    }

    @Test
    public void headersPairAndCombinedStringFillsPlaceholders() {
        HashMap<String, String> expected = new HashMap<>();
        expected.put("Accept", "json");
        expected.put("X-Id", "5");
        // Arguments pair up as name and value, and value 5 becomes "5". A lone name or no
        // arguments gives null.
        assertEquals(expected, ADataFetcher.headers("Accept", "json", "X-Id", 5));
        assertNull(ADataFetcher.headers("Accept"));
        assertNull(ADataFetcher.headers());

        // Each angle-bracket placeholder is replaced in order by the next argument, whatever its
        // name, and surplus arguments are dropped: 42 fills <id>, "x" fills <n>, and "unused" is
        // ignored.
        assertEquals("/users/42/items/x", ADataFetcher.combinedString("/users/<id>/items/<n>", 42, "x", "unused"));
        // Doubled brackets stand for literal ones: << >> become < > and only <id> takes the 7.
        assertEquals("a<b>/7", ADataFetcher.combinedString("a<<b>>/<id>", 7));
        assertEquals("a<b<c>/7", ADataFetcher.combinedString("a<<b<<c>>/<id>", 7));
        // With no arguments, "<<" becomes one "<", and the unclosed "<bcd" is left as it is,
        // giving "a<<bcd".
        assertEquals("a<<bcd", ADataFetcher.combinedString("a<<<bcd"));
    }
}
