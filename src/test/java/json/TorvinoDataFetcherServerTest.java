/*
 * Runs each TorvinoDataFetcher call against a ProducerServer started at the configured URL
 * setting, feeding values from earlier answers into later requests: the login session and the Id
 * returned by the controller upload. Every call goes through fetch, which sends the request with a
 * callback and pumps the main looper until exactly one answer arrives, checking that it comes on
 * the main thread and reports success. The single test walks through login, presets, the
 * allowed/exists check before and after an upload, a setting, a dimming schedule, RSSI, gateway
 * store and read, valid luminaires, a DALI upload and lookup, and a failure report.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dk.torvino.producerapp_6lp.Config;
import dk.torvino.stubs.ProducerServer;

import json.DaliExistsPost.DaliExistsPostParser;
import json.DimmingSchedulePost.DimmingSchedulePostParser;
import json.Settings.SettingPostParser;
import json.controllerTestAllowedPost.ControllerAllowedPostParser;
import json.gatewayPost.GatewayPostParser;
import json.login.LoginParser;
import json.luminairePut.LuminairePutParser;
import json.presetsList.PresetsListParser;
import json.rssiTest.RssiTestPutParser;
import json.testFailurePost.TestFailurePostParser;
import json.validLuminaires.ValidLuminairesParser;
import json.DaliExistsPost.DaliExistsPostRequestParams;
import json.DimmingSchedulePost.DimmingSchedulePostRequestParams;
import json.Settings.SettingPostRequestParams;
import json.controllerTestAllowedPost.ResultData;
import json.gatewayPost.GatewayPostRequestParams;
import json.login.LoginRequestParams;
import json.luminairePut.ControllerPutRequestParams;
import json.luminairePut.Luminaire;
import json.luminairePut.LuminairePutRequestParams;
import json.presetsList.PresetsListRequestParams;
import json.rssiTest.RssiTestRequestParams;
import json.testFailurePost.TestFailureRequestParams;
import json.validLuminaires.ValidLuminairesRequestParams;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import velrolor.datafetch.IDDownloadCallback;

/**
 * Each TorvinoDataFetcher call answered by the server stand-in, what one call stores coming back
 * where a later one reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TorvinoDataFetcherServerTest {
    /**
     * One controller address shared by the allowed checks, the controller upload and the failure
     * report, so they all name the same controller on the server.
     */
    private static final String MAC = "0A-00-00-00-00-00-00-42";
    private ProducerServer server;

    /**
     * Each caller passes a lambda that starts one fetcher call with the given callback; its
     * boolean result is asserted as "sent".
     */
    interface Fetch<P> {
        boolean send(IDDownloadCallback<P> callback);
    }

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer, so nothing one test stores reaches
        // another.
        server = ProducerServer.startAtUrlSetting();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends the request and runs the main looper until its answer has come. */
    private <P> P fetch(Class<P> parser, Fetch<P> fetch) throws InterruptedException {
        // Collects the answers passed to the callback; the wait loop below ends as soon as one
        // arrives.
        final List<P> answer = new ArrayList<>();
        assertTrue("sent", fetch.send(new IDDownloadCallback<P>() {
            @Override
            public void onResponse(boolean success, P parser) {
                // Answers must be delivered on the main looper, so the wait loop has to idle that
                // looper for them to arrive.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                assertTrue("answered", success);
                answer.add(parser);
            }
        }));
        // Up to 500 rounds of idle plus a 10 ms sleep, roughly five seconds, let the request
        // finish off the test thread and post its answer to the main looper.
        for (int i = 0; i < 500 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A callback that never fires leaves the list empty and fails here instead of hanging.
        assertEquals(1, answer.size());
        return answer.get(0);
    }

    private String login() throws InterruptedException {
        // The session string returned here goes into every later request that takes a session.
        return fetch(LoginParser.class, c -> TorvinoDataFetcher.LoginFetch(new LoginRequestParams("1234-5678"), Config.controller, c))
                .getLogin().getResultData().getSession();
    }

    private ResultData allowed(String session) throws InterruptedException {
        return fetch(ControllerAllowedPostParser.class, c -> TorvinoDataFetcher.ControllerTestAllowedPostFetch(new LuminairePutRequestParams(MAC, session), Config.controller, c))
                .getControllerAllowedPost().getResultData();
    }

    private void daliExists(String daliId, String session) throws InterruptedException {
        fetch(DaliExistsPostParser.class, c -> TorvinoDataFetcher.DaliExistsPost(new DaliExistsPostRequestParams(daliId, session), Config.controller, c));
    }

    @Test
    public void callsStoreAndReadBackOnTheServer() throws Exception {
        String session = login();
        // the login goes whole into the address: with a # the key is another, and unknown
        assertEquals(0x101, fetch(LoginParser.class, c -> TorvinoDataFetcher.LoginFetch(new LoginRequestParams("1234-5678#"), Config.controller, c))
                .getLogin().getErrCode());
        // Written with its full name because json.controllerTestAllowedPost.ResultData is imported
        // under the same simple name.
        json.presetsList.ResultData data = fetch(PresetsListParser.class, c -> TorvinoDataFetcher.PresetsListFetch(new PresetsListRequestParams(session), Config.controller, c))
                .getPresetsList().getResultData();
        assertEquals("City 20/100", data.getPreset().get(0).getName());
        assertEquals("NL-200 Street", data.getModel().get(0).getModel());

        // a new controller may be tested, is registered by its upload, and exists from then on
        assertTrue(allowed(session).isAllowed());
        assertFalse(allowed(session).isExists());
        // Settings sent with the controller upload, as a map from setting key to value.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("LInt", "20");
        // The upload answers with a Luminaire whose Id is assigned by the server and used by the
        // calls below.
        Luminaire controller = fetch(LuminairePutParser.class, c -> TorvinoDataFetcher.ControllerPutFetch(new ControllerPutRequestParams(MAC, "M1", "NL-100", 8, 11, 4660, "",
                "infix24-rev-1", "esc-1-7-0", "", " ", " ", session, "DS-101", settings, null, "EU", false), Config.controller, c))
                .getLuminairePut().getResultData();
        assertEquals("NL-100", controller.getModel());
        assertTrue(allowed(session).isExists());

        // later calls name it by the Id the upload gave it
        String id = controller.getId();
        // errCode 0 shows that the setting was accepted for the uploaded Id.
        assertEquals(0, fetch(SettingPostParser.class, c -> TorvinoDataFetcher.SettingPostFetch(new SettingPostRequestParams(id, session, "MTim", "90"), Config.controller, c))
                .getSettingPost().getErrCode());
        // The dimming schedule answer names the luminaire by the same Id the upload returned.
        assertEquals(id, fetch(DimmingSchedulePostParser.class, c -> TorvinoDataFetcher.DimmingSchedulePostFetch(new DimmingSchedulePostRequestParams(id, "DS-102", session), Config.controller, c))
                .getDimmingSchedulePost().getResultData().getDimmingSchedule().getLuminaireId());
        // The RSSI answer returns the submitted value -61 as rssi_avg.
        assertEquals(-61, fetch(RssiTestPutParser.class, c -> TorvinoDataFetcher.RssiTestPutFetch(new RssiTestRequestParams(id, -61), Config.controller, c))
                .getRssiTestPut().getResultData().getLuminaire_rssi_test().getRssi_avg());
        // The first gateway call, given an ICCID, stores it; the second, given none, reads the
        // same ICCID back.
        fetch(GatewayPostParser.class, c -> TorvinoDataFetcher.GatewayPostFetch(new GatewayPostRequestParams(id, "8945000000000000017", session), Config.controller, c));
        assertEquals("8945000000000000017", fetch(GatewayPostParser.class, c -> TorvinoDataFetcher.GatewayPostFetch(new GatewayPostRequestParams(id, session), Config.controller, c))
                .getGatewayPost().getResultData().getIccid());
        fetch(ValidLuminairesParser.class, c -> TorvinoDataFetcher.ValidLuminairesFetch(new ValidLuminairesRequestParams(session), Config.controller, c));

        // the luminaire's DALI data uploaded, and its DALI driver asked about
        JSONArray d4iData = new JSONArray("[{\"Id\":202,\"Data\":\"0102\"}]");
        fetch(LuminairePutParser.class, c -> TorvinoDataFetcher.LuminairePutFetch(new LuminairePutRequestParams("DALI-0042", "0A1B2C3D4E5F60718293", "2.0", "0A1B2C3D4E5F60718293",
                "M1", "NL-100", 8, 11, 4660, "", "infix24-rev-1", "esc-1-7-0", "", " ", " ", session,
                d4iData), Config.controller, c));
        // daliExists only asserts that the lookup of the uploaded DALI id succeeds.
        daliExists("DALI-0042", session);

        // Sets the shared Config.SessionId before the failure report, whose parameters carry no
        // session of their own.
        Config.SessionId = session;
        assertEquals(MAC, fetch(TestFailurePostParser.class, c -> TorvinoDataFetcher.TestFailurePostFetch(new TestFailureRequestParams(MAC, "M1", "", " ", " ", "City 20/100", "2",
                "Radio communication failure"), Config.controller, c)).getTestFailurePost().getResultData().getMacAddress());
    }
}
