/*
 * Runs the full test of one controller from login through project setup, the scan and FrgTest,
 * then checks step marks, the stats bar, what the dongle received and what the server stored. The
 * dongle override gives the dongle two controllers: INFIX with DALI version, citygrid id and two
 * memory banks, and ZHAGA with nothing extra. fullTest is the shared path. row, shown, mark and
 * stored read the screen and the server back. The choices passed to fullTest follow the order of
 * the project list: type, model, preset, then per type the motion inputs, DALI sensor or test,
 * barcodes and band.
 */
package dk.torvino.producerapp_6lp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import dk.torvino.producerapp_6lp.CitygridID;
import dk.torvino.producerapp_6lp.DaliInfo;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.stubs.DongleStandIn;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The full test (FrgTest) from the app's start: full-test setup in FrgProject, the scan, the test
 * button, against the server and dongle stand-ins.
 */
public class FrgTestJobTest extends AppTestBase {
    private static final String INFIX = "0A-00-00-00-00-00-01-01";
    private static final String ZHAGA = "0A-00-00-00-00-00-01-02";
    /**
     * Its bytes are what INFIX holds as DaCId, and its toString is the key the luminaire record is
     * found by.
     */
    private static final CitygridID CID = new CitygridID(7, 1700000000);

    /** An InFix24 whose DALI driver has all but its id (of the D4i banks, 202 and 1), and a Zhaga. */
    @Override
    protected DongleStandIn dongle() {
        // Copies the id's ints into a List, so the controller holds them as a JSON array under
        // CId.
        List<Integer> cid = new ArrayList<>();
        for (int b : CID.getcId())
            cid.add(b);
        // holds fixes one answer per command. alsoHolds adds a second DaMB answer told apart by
        // bank: bank 202 with Cnt 0 and data "0102", and bank 1 with Cnt 117 and data "4C55". DaId
        // is left out here, and each test decides whether to hold it.
        return new DongleStandIn()
                .controller(new DongleStandIn.Controller(INFIX).hardware("infix24-rev-1")
                        .holds("DaVer", "Ver", "2.0")
                        .holds("DaCId", "CId", cid)
                        .alsoHolds("DaMB", "MB", 202, "Addr", 3, "Cnt", 0, "Data", "0102")
                        .alsoHolds("DaMB", "MB", 1, "Addr", 3, "Cnt", 117, "Data", "4C55"))
                .controller(new DongleStandIn.Controller(ZHAGA).hardware("zhaga-rev-1"));
    }

    /** From the app's start to FrgTest of the controller, with the FrgProject items picked in turn. */
    private void fullTest(String mac, String... choices) throws Exception {
        connect();
        pick(R.id.selection_list, activity().getString(R.string.full_test));
        waitFor(FrgProject.class);
        // Each pick rebuilds the list, with headers collapsing to "label - value" and the next
        // options appearing, so every row index is looked up again just before its pick.
        for (String choice : choices) {
            int i = row(R.id.order_list, choice);
            pick(R.id.order_list, i);
        }
        tap(R.id.done_btn);
        waitFor(FrgScan.class);
        // Gives the scan three seconds of looper time before polling for the controller's row.
        idleFor(Duration.ofSeconds(3));
        waitFor(() -> row(R.id.scan_list, "Mac: " + mac) >= 0);
        pick(R.id.scan_list, row(R.id.scan_list, "Mac: " + mac));
        // firmware, hardware, LEnDali, then indicate
        waitFor(() -> dongle.controller(mac).get("LIndiR") != null);
        ListView list = (ListView) view(R.id.scan_list);
        // The test button lives inside the row, so the row is built through the adapter and its
        // choose_device_test button is clicked.
        list.getAdapter().getView(row(R.id.scan_list, "Mac: " + mac), null, list)
                .findViewById(R.id.choose_device_test).performClick();
        waitFor(FrgTest.class);
    }

    /** The row whose texts are exactly the text (headers carry "label - value"), or -1. */
    private int row(int listId, String text) {
        ListView list = (ListView) view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String t = texts(list.getAdapter().getView(i, null, list));
            // && binds before ||. A MAC row matches by prefix, since FW and HW lines follow the
            // MAC. Any other row must equal the text plus its newline, so "Model" does not match
            // "Model - NL-100".
            if (t.equals(text + "\n") || text.startsWith("Mac: ") && t.startsWith(text))
                return i;
        }
        return -1;
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * In these tests a passed step's mark carries tag 1 and the failed step's carries tag 2.
     */
    private Object mark(int stepId) {
        return view(stepId).findViewById(R.id.mark).getTag();
    }

    private JsonObject stored(String kind, String key, String value) {
        // Returns the first record of the kind whose field, read as a string, equals value.
        // Records without the key are skipped, and null means none matched.
        for (JsonObject o : server.stored(kind)) {
            if (o.has(key) && value.equals(o.get(key).getAsString()))
                return o;
        }
        return null;
    }

    @Test
    public void infixWithBarcodeAndDaliTestPassesAndUploadsModelMotionTypesAndDaliData() throws Exception {
        // With DaId held the DALI step can read the driver id. The choices are, in order: motion
        // inputs Analog and Digital, DALI test Yes, batch barcode No, luminaire barcode Yes, band
        // Europe.
        dongle.controller(INFIX).holds("DaId", "Id", "DALI-1");
        fullTest(INFIX, "InFix24", "NL-100", "City 20/100", "Analog", "Digital", "Yes", "No", "Yes", "Europe");

        // the luminaire barcode is asked for first, and required
        assertTrue(shown(R.id.test_barcode_text));
        // Next with an empty barcode stays on the barcode screen. Only after "LUM-42" is entered
        // does the test go on to its result.
        tap(R.id.btn_next);
        assertTrue(shown(R.id.test_barcode_text));
        ((EditText) view(R.id.barcode)).setText("LUM-42");
        tap(R.id.btn_next);
        waitFor(() -> shown(R.id.test_result_success_area));

        assertEquals(1, mark(R.id.test_dali_btn));
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Passed: 1"));
        // the motion types went to the controller with the settings, one row per input
        assertEquals(2, dongle.controller(INFIX).get("MTypes").size());
        assertEquals(2.0, dongle.controller(INFIX).get("MTypes").get(1).get("Type"));

        JsonObject controller = stored("controllers", "MacAddress", INFIX);
        assertEquals("NL-100", controller.get("Model").getAsString());
        assertEquals("[1,2]", controller.get("MTypes").getAsString());
        assertEquals("LUM-42", controller.get("ProductionId").getAsString());
        JsonObject luminaire = stored("luminaires", "CitygridId", CID.toString());
        assertEquals("DALI-1", luminaire.get("LedDriverId").getAsString());
        assertEquals("2.0", luminaire.get("DaliVersion").getAsString());
        assertEquals("LUM-42", luminaire.get("ProductionId").getAsString());
        // Seven D4i entries are uploaded. The first is bank 202's "0102".
        assertEquals(7, luminaire.getAsJsonArray("D4iData").size());
        assertEquals("0102", luminaire.getAsJsonArray("D4iData").get(0).getAsJsonObject().get("Data").getAsString());
        // bank 203, which the driver does not hold
        assertEquals(DaliInfo.DALI_MEMORY_UNREADABLE, luminaire.getAsJsonArray("D4iData").get(1).getAsJsonObject().get("Data").getAsString());
    }

    @Test
    public void silentDaliDriverFailsAtTheDaliStepIsReportedAndRetryResumesThere() throws Exception {
        // The driver holds no DaId here, so the DALI step finds no answer and fails after the
        // settings were written.
        fullTest(INFIX, "InFix24", "NL-100", "City 20/100", "Analog", "None", "Yes", "No", "No", "Europe");
        waitFor(() -> shown(R.id.test_result_fail_area));

        assertEquals(2, mark(R.id.test_dali_btn));
        assertEquals(1, mark(R.id.test_settings_btn));
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Failed: 1"));
        waitFor(() -> server.stored("failures").size() == 1);
        // The failure record names the failed step by the ordinal of TEST_DALI, written as a
        // string. No controller record is stored for a failed test.
        assertEquals(String.valueOf(FrgSettingsOnly.TestStep.TEST_DALI.ordinal()),
                server.stored("failures").get(0).get("FailStep").getAsString());
        assertEquals(null, stored("controllers", "MacAddress", INFIX));

        // the driver answers now: Retry reads it without writing the settings again
        dongle.controller(INFIX).holds("DaId", "Id", "DALI-2");
        // The packet count before Retry marks where the retry's own packets begin. They must start
        // with the DaId read and contain no "PRESET" packet.
        int sent = dongle.received().size();
        tap(R.id.test_retry);
        waitFor(() -> shown(R.id.test_result_success_area));

        List<String> after = dongle.received().subList(sent, dongle.received().size());
        assertTrue(after.get(0).contains("\"DaId\""));
        for (String packet : after)
            assertFalse(packet, packet.contains("\"PRESET\""));
        // After a successful retry the bar reads Passed 1 and Failed 0, so the earlier failure is
        // no longer counted.
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Passed: 1   Failed: 0"));
        assertEquals("DALI-2", stored("luminaires", "CitygridId", CID.toString()).get("LedDriverId").getAsString());
    }

    @Test
    public void zhagaWithDaliSensorUploadsDaliSensorTrue() throws Exception {
        // ZHAGA's choices are: type and model "Zhaga", preset, DALI sensor Yes, DALI test No, band
        // Europe. No DALI step is shown, the record has DaliSensor true, and it has no MTypes.
        fullTest(ZHAGA, "Zhaga", "Zhaga", "City 20/100", "Yes", "No", "Europe");
        waitFor(() -> shown(R.id.test_result_success_area));

        assertFalse(shown(R.id.test_dali_btn));
        JsonObject controller = stored("controllers", "MacAddress", ZHAGA);
        assertTrue(controller.get("DaliSensor").getAsBoolean());
        assertEquals("Zhaga", controller.get("Model").getAsString());
        assertFalse(controller.has("MTypes"));
    }
}
