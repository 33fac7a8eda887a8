package dk.torvino.producerapp_6lp.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import dk.torvino.commands.DongleCommands;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.ActMain;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.ProductionStats;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.service.DongleService;
import dk.torvino.stubs.BackPressShadow;
import dk.torvino.stubs.DongleStandIn;
import dk.torvino.stubs.ProducerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user would (ActMain under Robolectric) against the server stand-in and a
 * dongle stand-in, and drives it through its views. Back is Android's (BackPressShadow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackPressShadow.class)
public abstract class AppTestBase {
    protected static final String KEY = "12345678";
    protected static final String CONTROLLER = "0A-00-00-00-00-00-00-01";
    protected ProducerServer server;
    protected DongleStandIn dongle;
    protected ActivityController<ActMain> app;
    protected ServiceController<DongleService> service;

    @Before
    public void startStandIns() throws Exception {
        server = ProducerServer.startAtUrlSetting();
        // the app's statics outlive a test
        SPFragment.currentFragment = null;
        SPFragment.progressDialog = null;
        SPFragment.connectedControl = null;
        SPFragment.connectedDongle = null;
        SPFragment.productionStats = new ProductionStats();
        FrgModeSelect.CONNECTED_TO_DONGLE = false;
        FrgSelectPreset.selectedPreset = null;
        FrgSelectPreset.selectedFreqBand = null;
        DongleService.setDongleTimeout(10);
        DongleCommands.disconnect();
        TorvinoCommand.setMultiple(new ArrayList<>());
        DataHelper.clearLogin(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        dongle = dongle().start();
        // what Android does for the app: binds and starts DongleService
        service = Robolectric.buildService(DongleService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DongleService.class), service.get().onBind(null));
    }

    @After
    public void stopStandIns() {
        if (app != null) {
            app.pause().stop().destroy();
        }
        service.destroy();
        server.stop();
    }

    /** The dongle of the test, with one InFix24 controller; started before the app. */
    protected DongleStandIn dongle() {
        return new DongleStandIn().controller(new DongleStandIn.Controller(CONTROLLER));
    }

    protected ActMain start() {
        app = Robolectric.buildActivity(ActMain.class).setup();
        // Robolectric lists the bound service among the started ones: only a start scans
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        idle();
        return app.get();
    }

    protected Activity activity() {
        return app.get();
    }

    protected void idle() {
        idleFor(Duration.ZERO);
    }

    protected void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            service.startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    protected void waitFor(final Class<? extends SPFragment> fragment) throws InterruptedException {
        waitFor(() -> fragment.isInstance(SPFragment.currentFragment()));
    }

    protected View view(int id) {
        return activity().findViewById(id);
    }

    protected void tap(int id) {
        tap(id, 1);
    }

    /**
     * A finger's tap on the n-th view with that id that is shown (1 for the first, as in a list's
     * rows), which is pressed while it clicks.
     */
    protected void tap(int id, int n) {
        List<View> shown = new ArrayList<>();
        shown(activity().getWindow().getDecorView(), id, shown);
        assertTrue("not shown or not tappable", shown.size() >= n && shown.get(n - 1).isClickable());
        View v = shown.get(n - 1);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        idle();
    }

    private static void shown(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Android's Back key. */
    protected void back() {
        activity().onBackPressed();
        idle();
    }

    /** Taps the numpad's keys: digits, and "del". */
    protected void type(String... keys) {
        for (String key : keys) {
            for (char c : key.equals("del") ? new char[]{0} : key.toCharArray()) {
                View numpad = view(R.id.numpad);
                numpad.findViewWithTag(c == 0 ? "del" : String.valueOf(c)).performClick();
            }
        }
        idle();
    }

    /** Taps row i of the list with the given id. */
    protected void pick(int listId, int i) {
        ListView list = (ListView) view(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        idle();
    }

    /** Taps the row of the list whose texts contain the text. */
    protected void pick(int listId, String text) {
        ListView list = (ListView) view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                pick(listId, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed in " + texts(list));
    }

    /** All texts that a view shows, one a line. */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText() + "\n";
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                sb.append(texts(list.getAdapter().getView(i, null, list)));
            }
            return sb.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected ActMain login() throws InterruptedException {
        start();
        type(KEY);
        tap(R.id.login_ok_btn);
        waitFor(FrgModeSelect.class);
        return app.get();
    }

    /** Logs in, connects to the dongle and waits for the test type selection. */
    protected void connect() throws InterruptedException {
        login();
        tap(R.id.mode_select_dongle_btn);
        waitFor(FrgChooseDevice.class);
        waitFor(() -> ((ListView) view(R.id.device_list)).getCount() > 0);
        pick(R.id.device_list, 0);
        waitFor(FrgSelectTestType.class);
    }
}
