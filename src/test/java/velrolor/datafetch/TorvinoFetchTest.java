/*
 * Runs TorvinoDataFetcher calls against a local HttpServer that records each request as method,
 * URI and body and always answers status 400 with an error JSON. An IDDownloadCallback appends its
 * success flag and parser to responses. awaitResponse pumps the Robolectric main looper until that
 * list fills, because the answer reaches the callback there. One test checks the PUT body and that
 * an error answer is still parsed. The other checks that params failing validation send nothing.
 */
package velrolor.datafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dk.torvino.producerapp_6lp.Config;
import json.TorvinoDataFetcher;
import json.login.LoginParser;
import json.login.LoginRequestParams;
import json.luminairePut.LuminairePutParser;
import json.luminairePut.LuminairePutRequestParams;

@RunWith(RobolectricTestRunner.class)
public class TorvinoFetchTest {
    private HttpServer server;
    /**
     * The server's handler thread writes here while the test thread reads, hence a concurrent
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Object> responses = new CopyOnWriteArrayList<>();
    /** Listens where TorvinoDataFetcher's Url (the torvino.url setting, read once) points. */
    @Before
    public void startServer() throws Exception {
        String url = System.getProperty("torvino.url");
        // If torvino.url is already set, the same port is bound again so requests still reach the
        // address the fetcher holds. Otherwise port 0 lets the system choose a free port, which is
        // then written into the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url == null ? 0 : URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Every request gets errCode 3 with status 400, so the tests always take the failure
            // path.
            byte[] out = "{\"errCode\":3,\"errMsg\":\"0103:Bad request\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        System.setProperty("torvino.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each answer adds two entries in order: the success flag at index 0 and the parser at index
     * 1.
     */
    private <T> IDDownloadCallback<T> callback() {
        return new IDDownloadCallback<T>() {
            @Override
            public void onResponse(boolean success, T parser) {
                responses.add(success);
                responses.add(parser);
            }
        };
    }

    private void awaitResponse() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so callbacks
        // posted there run. On timeout it returns without error and the assertions that follow
        // fail.
        for (int i = 0; i < 1000 && responses.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void putSendsParamsAsJsonBodyAndErrorAnswerStillReachesParser() throws Exception {
        JSONArray d4i = new JSONArray().put(new JSONObject().put("Bank", 207));
        LuminairePutRequestParams params = new LuminairePutRequestParams("DALI-1", "CG-1", "2.1", "CG-0", "M1", "NL-100",
                8, 15, 4660, "P1", "HW", "SW", "", "B1", "L1", "S-1", d4i);
        // The boolean result tells whether a request was sent; invalidParamsSendNothing shows
        // false with no request recorded.
        assertTrue(TorvinoDataFetcher.LuminairePutFetch(params, Config.controller, this.<LuminairePutParser>callback()));
        awaitResponse();

        // The recorded line is the method, the path, a space and the raw JSON body, so the body is
        // cut out from the first brace.
        assertTrue(requests.get(0), requests.get(0).startsWith("PUT /slp/manufacturer/Luminaire {"));
        JSONObject body = new JSONObject(requests.get(0).substring(requests.get(0).indexOf('{')));
        assertEquals("CG-1", body.getString("MacAddress"));
        // Height 8 arrives as a JSON integer, not as a string.
        assertEquals(8, body.get("Height"));
        assertEquals(207, body.getJSONArray("D4iData").getJSONObject(0).getInt("Bank"));
        // Status 400 gives success false, yet the parser still holds errMsg read from the error
        // body.
        assertEquals(false, responses.get(0));
        assertEquals("0103:Bad request", ((LuminairePutParser) responses.get(1)).getLuminairePut().getErrMsg());
    }

    @Test
    public void invalidParamsSendNothing() {
        // A null argument fails validation, so LoginFetch returns false before any HTTP traffic.
        assertFalse(TorvinoDataFetcher.LoginFetch(new LoginRequestParams(null), Config.controller, this.<LoginParser>callback()));
        assertTrue(requests.isEmpty());
    }
}
