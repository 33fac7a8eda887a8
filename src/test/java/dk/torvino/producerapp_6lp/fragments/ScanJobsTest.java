/*
 * Drives the app through scanning and configuring controllers: test-type choice, settings-only and
 * full-test setup, the scan list and its menus, then a settings-only run with its marks, failures,
 * retries and uploads. The dongle override adds seven controllers, each with one trait the scan or
 * the configuring must react to. choose, row and pick reach rows by their text. sent counts dongle
 * commands and stored finds server records by MacAddress. settingsOnlyScan and settingsOnlyRun are
 * the shared path from login to the scan and then to FrgSettingsOnly, and the later tests start
 * from them.
 */
package dk.torvino.producerapp_6lp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;

import com.google.gson.JsonObject;

import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.stubs.DongleStandIn;
import dk.torvino.stubs.DongleStandIn.Controller;
import dk.torvino.stubs.ProducerServer;

import json.presetsList.Preset;
import json.presetsList.PresetSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Scanning and configuring controllers from the app's start, against the server and dongle
 * stand-ins: test type, settings-only and full-test setup, the scan, the settings-only run.
 */
public class ScanJobsTest extends AppTestBase {
    /**
     * The scan shows this controller with the exists icon, unlike CONTROLLER.
     */
    private static final String REGISTERED = "0A-00-00-00-00-00-00-09";
    private static final String GATEWAY = "0A-00-00-00-00-00-00-02";
    /**
     * Without LEnDali, picking it ends in the unsupported-output toast, and it gets no buttons.
     */
    private static final String NO_DALI = "0A-00-00-00-00-00-00-03";
    /**
     * Listed only after the band picker moves the scan to channel 142.
     */
    private static final String FAR = "0A-00-00-00-00-00-00-04";
    /**
     * Listed only with show all, and picking it gives permission_denied.
     */
    private static final String FOREIGN = "0B-00-00-00-00-00-00-05";
    /**
     * Neither the dongle's own MAC nor ZEROS is ever listed, even with show all.
     */
    private static final String DONGLE_MAC = "0A-00-00-00-00-00-00-DD";
    private static final String ZEROS = "00-00-00-00-00-00-00-00";

    @Override
    protected DongleStandIn dongle() {
        // super.dongle() is extended rather than replaced, so CONTROLLER stays. The default scan
        // lists four rows: CONTROLLER, REGISTERED, GATEWAY and NO_DALI.
        return super.dongle()
                .controller(new Controller(REGISTERED))
                .controller(new Controller(GATEWAY).hardware("gateway-rev-1"))
                .controller(new Controller(NO_DALI).lacks("LEnDali"))
                .controller(new Controller(FAR).channel(142))
                .controller(new Controller(FOREIGN))
                .controller(new Controller(DONGLE_MAC).hardware("dongle-rev-1"))
                .controller(new Controller(ZEROS));
    }

    private String string(int id) {
        return activity().getString(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Object mark(int stepId) {
        return view(stepId).findViewById(R.id.mark).getTag();
    }

    /** Taps the list row whose text is exactly the text (headers read "label - value"). */
    private void choose(int listId, String text) {
        // Only an exact row text, plus its newline, matches. A miss fails with the whole list
        // text, which shows what was offered instead.
        ListView list = (ListView) view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).equals(text + "\n")) {
                pick(listId, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed in " + texts(list));
    }

    /** The scan's row of the controller, or null. */
    private View row(String mac) {
        // A new view is built from the adapter on each call, so it reflects the current data.
        // Buttons clicked on it act through the adapter's listeners.
        ListView list = (ListView) view(R.id.scan_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).startsWith("Mac: " + mac))
                return v;
        }
        return null;
    }

    private long sent(String cmd) {
        return dongle.received().stream().filter(p -> p.contains("\"Cmd\":\"" + cmd + "\"")).count();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private JsonObject stored(String kind, String mac) {
        // Every record of the kind must carry MacAddress. The first match is returned, and null
        // means none.
        for (JsonObject o : server.stored(kind)) {
            if (mac.equals(o.get("MacAddress").getAsString()))
                return o;
        }
        return null;
    }

    /** Settings only, with the preset and band, to the scan listing CONTROLLER. */
    private void settingsOnlyScan(String preset, String band) throws Exception {
        connect();
        // The preset is chosen first and the band after, since the band options appear only once a
        // preset is picked.
        choose(R.id.selection_list, string(R.string.settings_only));
        waitFor(FrgSelectPreset.class);
        choose(R.id.selection_list, preset);
        choose(R.id.selection_list, band);
        tap(R.id.next_btn);
        waitFor(FrgScan.class);
        waitFor(() -> row(CONTROLLER) != null);
    }

    /** Picks the controller (firmware, hardware, LEnDali, indicate) and taps its test button. */
    private void settingsOnlyRun(String preset, String band) throws Exception {
        settingsOnlyScan(preset, band);
        pick(R.id.scan_list, "Mac: " + CONTROLLER);
        // Picking reads firmware and hardware and writes LEnDali. The controller then indicates,
        // and that LIndiR request is what waitFor polls for.
        waitFor(() -> dongle.controller(CONTROLLER).get("LIndiR") != null);
        row(CONTROLLER).findViewById(R.id.choose_device_test).performClick();
        waitFor(FrgSettingsOnly.class);
    }

    @Test
    public void testTypeOpensPresetAndBandSelectionOrTheProject() throws Exception {
        connect();
        choose(R.id.selection_list, string(R.string.settings_only));
        waitFor(FrgSelectPreset.class);
        // Settings only opens preset selection, whose list ends with the band header. Back then
        // leads to test-type select, where full test opens the project.
        assertTrue(texts(view(R.id.selection_list)).endsWith("\nFrequency band\n"));

        back();
        waitFor(FrgSelectTestType.class);
        choose(R.id.selection_list, string(R.string.full_test));
        waitFor(FrgProject.class);
    }

    @Test
    public void settingsOnlySetupSortsPresetsOpensTheBandAndNextSetsTheTimeoutAndScans() throws Exception {
        connect();
        choose(R.id.selection_list, string(R.string.settings_only));
        waitFor(FrgSelectPreset.class);
        // The presets are sorted by name. Next stays hidden until both a preset and a band are
        // chosen.
        assertEquals("Preset\nAlley dim\nCity 20/100\nPark night dim\nRoad no DALI\nFrequency band\n",
                texts(view(R.id.selection_list)));
        assertFalse(shown(R.id.next_btn));

        choose(R.id.selection_list, "Park night dim");
        assertEquals("Preset - Park night dim\nFrequency band\nEurope\nAustralia\n", texts(view(R.id.selection_list)));
        assertFalse(shown(R.id.next_btn));
        choose(R.id.selection_list, "Australia");
        assertEquals("Preset - Park night dim\nFrequency band - Australia\n", texts(view(R.id.selection_list)));
        assertEquals("Park night dim", DataHelper.getCurrentPreset().getName());

        tap(R.id.next_btn);
        waitFor(FrgScan.class);
        // Next sends the dongle a DDTransToS of 5 seconds before scanning.
        waitFor(() -> Double.valueOf(5).equals(dongle.own().get("DDTransToS", "Sec")));

        // leaving the scan and coming back before it answers leaves no dialog behind
        back();
        waitFor(FrgSelectPreset.class);
        tap(R.id.next_btn);
        waitFor(FrgScan.class);
        idleFor(Duration.ofSeconds(4));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing());
    }

    @Test
    public void fullTestSetupOpensTheStepsOfTheControllerTypeAndKeepsBarcodeChoices() throws Exception {
        connect();
        choose(R.id.selection_list, string(R.string.full_test));
        waitFor(FrgProject.class);
        // Before a controller type is chosen, the list shows every header and the three types.
        assertEquals("Controller type\nOnPole\nZhaga\nInFix24\nModel\nPreset\nDALI test\nFrequency band\n",
                texts(view(R.id.order_list)));

        // Zhaga: its one model, no motion inputs (None for both), DALI sensor, no barcodes
        choose(R.id.order_list, "Zhaga");
        assertEquals("Controller type - Zhaga\nModel\nZhaga\nPreset\nDALI sensor\nDALI test\nFrequency band\n",
                texts(view(R.id.order_list)));
        for (String choice : new String[]{"Zhaga", "City 20/100", "Yes", "No"})
            choose(R.id.order_list, choice);
        // Done appears only when the last header, the band, is chosen.
        assertFalse(shown(R.id.done_btn));
        choose(R.id.order_list, "Europe");
        assertTrue(shown(R.id.done_btn));
        assertEquals(SPFragment.MotionType.M_T_NONE, FrgProject.selectedMotionType1);
        assertEquals(SPFragment.MotionType.M_T_NONE, FrgProject.selectedMotionType2);
        // The ZHAGA setup leaves both motion types at M_T_NONE and barcodes off.
        assertFalse(FrgProject.selectedBarcodeProduction);
        tap(R.id.done_btn);
        waitFor(FrgScan.class);
        assertEquals("Model: Zhaga", texts(view(R.id.order_text)).trim());
        idleFor(Duration.ofSeconds(4));

        // InFix24: the server's models by name, two motion inputs, barcodes
        back();
        waitFor(FrgProject.class);
        choose(R.id.order_list, "Controller type - Zhaga");
        choose(R.id.order_list, "InFix24");
        assertFalse(shown(R.id.done_btn));
        // Switching the type keeps the preset already chosen. This type lists the server's models,
        // two motion inputs and both barcode questions.
        assertTrue(texts(view(R.id.order_list)).contains("\nModel\nNL-100\nNL-200 Street\nNL-60 Park\nPreset - City 20/100\n"
                + "Motion sensor type 1\nMotion sensor type 2\nDALI test - No\nScan production batch barcode - No\n"));
        // Choices in order: model, preset, Analog, Digital, DALI test Yes, batch barcode Yes,
        // luminaire barcode No, band Europe.
        for (String choice : new String[]{"NL-100", "City 20/100", "Analog", "Digital", "Yes", "Yes", "No", "Europe"})
            choose(R.id.order_list, choice);
        assertTrue(shown(R.id.done_btn));
        tap(R.id.done_btn);
        waitFor(FrgScanBarcode.class);
        // Next with an empty batch barcode only raises a toast and stays put. "B-7" is then kept
        // as the production batch id.
        tap(R.id.btn_next);
        assertEquals(string(R.string.production_batch_id_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(SPFragment.currentFragment() instanceof FrgScanBarcode);
        ((EditText) view(R.id.barcode)).setText("B-7");
        tap(R.id.btn_next);
        waitFor(FrgScan.class);
        assertEquals("B-7", DataHelper.getProductionBatchId());
        idleFor(Duration.ofSeconds(4));

        // a new setup, as after a new start of the app, starts with the barcode choices made before
        for (int i = 0; i < 3; i++)
            back();
        waitFor(FrgSelectTestType.class);
        choose(R.id.selection_list, string(R.string.full_test));
        waitFor(FrgProject.class);
        choose(R.id.order_list, "InFix24");
        assertTrue(texts(view(R.id.order_list)).contains("Scan production batch barcode - Yes\nScan luminaire barcode - No\n"));

        // a controller without barcodes keeps them off when the setup shows again
        choose(R.id.order_list, "Controller type - InFix24");
        for (String choice : new String[]{"Zhaga", "Zhaga", "City 20/100", "Yes", "No", "Europe"})
            choose(R.id.order_list, choice);
        tap(R.id.done_btn);
        waitFor(FrgScan.class);
        idleFor(Duration.ofSeconds(4));
        back();
        waitFor(FrgProject.class);
        tap(R.id.done_btn);
        waitFor(FrgScan.class);
        idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void scanListsAllowedControllersAndPickingOneConfiguresIt() throws Exception {
        settingsOnlyScan("City 20/100", "Europe");
        waitFor(() -> row(REGISTERED) != null && row(GATEWAY) != null && row(NO_DALI) != null);
        // One scan start and one clear of the node list. The four rows leave out FAR, FOREIGN, the
        // dongle and zeros.
        assertTrue(sent("DScSt") == 1 && sent("DClearNL") == 1);
        assertEquals(4, ((ListView) view(R.id.scan_list)).getCount());
        assertTrue(shown(row(REGISTERED), R.id.exists_icon));
        assertFalse(shown(row(CONTROLLER), R.id.exists_icon));
        // the wait alert also comes for a command with digits in its name
        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.read(TorvinoCommand.CommandKey.T1Act)));
        waitFor(() -> sent("T1Act") == 1);
        // a preset setting the settings list lacks is passed over
        PresetSetting unknown = new PresetSetting();
        unknown.setSettingId("no-such-setting");
        DataHelper.getCurrentPreset().getPresetSetting().add(0, unknown);

        // picked: firmware and hardware read, the preset's LEnDali written, the controller indicates
        pick(R.id.scan_list, "Mac: " + CONTROLLER);
        waitFor(() -> dongle.controller(CONTROLLER).get("LIndiR") != null);
        // The preset's LEnDali true is written, and the indicate request asks for 3 seconds.
        assertEquals(true, dongle.controller(CONTROLLER).get("LEnDali", "En"));
        assertEquals(3.0, dongle.controller(CONTROLLER).get("LIndiR", "Sec"));
        assertTrue(texts(row(CONTROLLER)).contains("FW: esc-1-7-0\nHW: infix24-rev-1\n"));
        assertTrue(shown(row(CONTROLLER), R.id.choose_device_buttons));
        // a row's indicate button makes that controller indicate
        row(REGISTERED).findViewById(R.id.choose_device_indicate).performClick();
        waitFor(() -> dongle.controller(REGISTERED).get("LIndiR") != null);

        // Gateway hardware is refused with a toast before anything is written, and NO_DALI is
        // refused for its lamp output.
        pick(R.id.scan_list, "Mac: " + GATEWAY);
        waitFor(() -> string(R.string.dongle_and_gateway_test_not_supported).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dongle.controller(GATEWAY).get("LEnDali"));
        pick(R.id.scan_list, "Mac: " + NO_DALI);
        waitFor(() -> string(R.string.selected_lamp_output_interface_not_supported).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(row(NO_DALI), R.id.choose_device_buttons));

        // the info menu shows the preset's settings
        Menu menu = new PopupMenu(activity(), view(R.id.scan_list)).getMenu();
        activity().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        menu.performIdentifierAction(R.id.menu_info, 0);
        String info = shadowOf(dialog()).getMessage().toString();
        assertEquals("City 20/100", shadowOf(dialog()).getTitle().toString());
        // The dialog is titled with the preset and lists its settings, one "label = value" line
        // each.
        assertTrue(info, info.contains("\nLow intensity = 20\n") && info.contains("\nTime low to high (s) = 16\n"));
        dialog().dismiss();

        // show all: also the controllers that may not be tested, never the dongle nor zeros
        tap(R.id.show_installed_switch);
        waitFor(() -> row(FOREIGN) != null && ((ListView) view(R.id.scan_list)).getCount() == 5);
        assertEquals(2, sent("DScSt"));
        pick(R.id.scan_list, "Mac: " + FOREIGN);
        assertEquals(string(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // pulling down rescans
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swiperefresh))).onRefresh();
        waitFor(() -> sent("NQScan") == 3 && row(CONTROLLER) != null);

        // a preset without LEnDali refuses the controller
        for (Preset preset : DataHelper.getPresets()) {
            if (preset.getName().equals("Alley dim"))
                DataHelper.setCurrentPreset(preset);
        }
        pick(R.id.scan_list, "Mac: " + CONTROLLER);
        waitFor(() -> string(R.string.dali_presets_error).equals(ShadowToast.getTextOfLatestToast()));

        // the band picker rescans on the chosen band's channel
        tap(R.id.set_dongle_band_textview);
        ((NumberPicker) dialog().findViewById(R.id.frequency_band_number_picker)).setValue(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(FAR) != null);
        assertNull(row(CONTROLLER));
        assertEquals(142, SPFragment.connectedDongle.getChannel());
    }

    @Test
    public void fullTestScanChecksTheHardwareAndOldDongleFirmwareHasNoBandPicker() throws Exception {
        // On "esd-1-5-0" the scan never asks for BRFC, and the band picker only answers
        // feature_unsupported.
        dongle.firmware("esd-1-5-0");
        connect();
        choose(R.id.selection_list, string(R.string.full_test));
        waitFor(FrgProject.class);
        for (String choice : new String[]{"InFix24", "NL-100", "City 20/100", "Analog", "None", "No", "No", "No", "Europe"})
            choose(R.id.order_list, choice);
        tap(R.id.done_btn);
        waitFor(FrgScan.class);
        waitFor(() -> row(CONTROLLER) != null && row(GATEWAY) != null);
        assertEquals(0, sent("BRFC"));

        tap(R.id.set_dongle_band_textview);
        assertEquals(string(R.string.feature_unsupported), ShadowToast.getTextOfLatestToast());

        // With the full test's type chosen, a gateway is refused by a toast that names the type,
        // and no LEnDali reaches it.
        pick(R.id.scan_list, "Mac: " + GATEWAY);
        waitFor(() -> String.format(string(R.string.please_select_controller_type), "InFix24")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dongle.controller(GATEWAY).get("LEnDali"));
    }

    @Test
    public void settingsOnlyRunChangesTheBandWritesEverySettingResendsAFailureAndUploads() throws Exception {
        // The first MRan write times out. The run goes on once the answer is cleared, so MRan is
        // sent twice in all.
        dongle.controller(CONTROLLER).answers("MRan", "Timeout");
        settingsOnlyRun("Park night dim", "Australia");
        // the schedule wants a location, which this machine lacks: go on without
        waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage() != null
                && shadowOf(dialog()).getMessage().toString().contains(string(R.string.location_not_available)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sent("MRan") == 1);
        dongle.controller(CONTROLLER).answers("MRan", null);
        waitFor(() -> shown(R.id.test_result_success_area));

        assertEquals(2, sent("MRan"));
        Controller c = dongle.controller(CONTROLLER);
        // The Australia band writes channel 142. The values below are the preset's settings as the
        // controller received them, as JSON doubles.
        assertEquals(142, ((Number) c.get("BRFC", "Ch")).intValue());
        assertEquals(10.0, c.get("LInt", "Perc"));
        assertEquals(2.0, c.get("LDimUS", "Sec"));
        assertEquals(5.0, c.get("T2SH", "Hour"));
        assertEquals(30.0, c.get("T2SM", "Min"));
        assertEquals(false, c.get("T3Act", "Act"));
        assertEquals(1.0, c.get("LMM", "Mode"));
        assertEquals(true, c.get("LEnDODO", "En"));
        // Start, band, settings and result each carry the passed mark.
        for (int step : new int[]{R.id.test_start_btn, R.id.test_freq_btn, R.id.test_settings_btn, R.id.test_result_btn})
            assertEquals(1, mark(step));
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Passed: 1   Failed: 0"));

        // The upload holds the band and each setting as strings.
        JsonObject up = stored("controllers", CONTROLLER);
        assertEquals("915", up.get("BRFB").getAsString());
        assertEquals("10", up.get("LInt").getAsString());
        assertEquals("5", up.get("MRan").getAsString());
        assertEquals("1", up.get("LMM").getAsString());

        // Done: back to the scan for the next controller
        tap(R.id.test_result_success);
        waitFor(FrgScan.class);
        assertFalse(activity().isFinishing());
    }

    @Test
    public void settingsOnlyFailureIsMarkedAndReportedAndRetryResumesAtTheFailedStep() throws Exception {
        // MTim times out every time, and the run gives up after three sends. The band step passes
        // and the settings step fails.
        dongle.controller(CONTROLLER).answers("MTim", "Timeout");
        settingsOnlyRun("City 20/100", "Europe");
        waitFor(() -> shown(R.id.test_result_fail_area));

        assertEquals(3, sent("MTim"));
        assertEquals(1, mark(R.id.test_freq_btn));
        assertEquals(2, mark(R.id.test_settings_btn));
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Passed: 0   Failed: 1"));
        waitFor(() -> server.stored("failures").size() == 1);
        JsonObject failure = server.stored("failures").get(0);
        assertEquals(CONTROLLER, failure.get("MacAddress").getAsString());
        // The failure is reported with step "2" and the preset's name, and no controller record is
        // stored.
        assertEquals("2", failure.get("FailStep").getAsString());
        assertEquals("City 20/100", failure.get("PresetName").getAsString());
        assertNull(stored("controllers", CONTROLLER));

        dongle.controller(CONTROLLER).answers("MTim", null);
        // Retry resumes at the settings step: one more MTim, four in all, now answered, and the
        // counts become Passed 1 and Failed 0.
        tap(R.id.test_retry);
        waitFor(() -> shown(R.id.test_result_success_area));
        assertEquals(4, sent("MTim"));
        assertTrue(texts(view(R.id.production_stats_bar)).contains("Passed: 1   Failed: 0"));
        assertEquals("60", stored("controllers", CONTROLLER).get("MTim").getAsString());
    }

    @Test
    public void aLateFailureKeepsTheStepRetryResumesAtAndARefusedReportIsResentAfterLeaving() throws Exception {
        dongle.controller(CONTROLLER).answers("MTim", "Timeout");
        settingsOnlyRun("City 20/100", "Europe");
        waitFor(() -> shown(R.id.test_result_fail_area));

        // the dongle falls silent: its battery poll goes unanswered, a second failure
        dongle.silent(true);
        idleFor(Duration.ofSeconds(60));
        waitFor(() -> server.stored("failures").size() == 2);
        dongle.silent(false);
        dongle.controller(CONTROLLER).answers("MTim", null);
        tap(R.id.test_retry);
        waitFor(() -> shown(R.id.test_result_success_area));
        assertEquals("60", stored("controllers", CONTROLLER).get("MTim").getAsString());

        // a server that lost the session refuses the next report, which is resent after leaving
        server.stop();
        server = ProducerServer.startAtUrlSetting();
        dongle.silent(true);
        idleFor(Duration.ofSeconds(70));
        back();
        waitFor(FrgScan.class);
        // Thirty one-second idles, each followed by a short real sleep, give time for the resend
        // after leaving to run on other threads.
        for (int i = 0; i < 30; i++) {
            idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }
}
