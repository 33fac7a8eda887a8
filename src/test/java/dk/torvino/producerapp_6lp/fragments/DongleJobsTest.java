/*
 * Drives the app under Robolectric from login to a dongle link, and checks what it sends to the
 * dongle, what it shows and when it closes the link. chooseDongle is the shared path: it taps the
 * mode-select dongle button and picks the one listed device. It then runs the main looper one task
 * at a time, so each progress-dialog text is caught before the app leaves the chooser. The tests
 * read the dongle's received packets through sent, the newest GATT link through linkClosed, and
 * toasts through ShadowToast. They read SPFragment's static connectedDongle and progressDialog
 * directly, so each check depends on the steps run before it.
 */
package dk.torvino.producerapp_6lp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import dk.torvino.producerapp_6lp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Connecting to the dongle from mode select, and what the app tells while connected.
 */
public class DongleJobsTest extends AppTestBase {

    /**
     * Resolves the resource through the current activity, so expected texts follow the app's own
     * strings and are not copied into the test.
     */
    private String string(int id) {
        return activity().getString(id);
    }

    /**
     * Counts the received packets whose JSON contains "Cmd":"<cmd>" with both quotes, so "BFirm"
     * never matches a longer command name. Each request packet counts once: after two battery
     * polls sent("DBtPr") is 2.
     */
    private long sent(String cmd) {
        return dongle.received().stream().filter(p -> p.contains("\"Cmd\":\"" + cmd + "\"")).count();
    }

    private boolean linkClosed() {
        // Reads only the last GATT the shadow recorded for the device, so after a second
        // chooseDongle the check concerns the newer link. It must follow at least one connection
        // attempt, or get on the empty list throws IndexOutOfBoundsException.
        List<BluetoothGatt> gatts = shadowOf(dongle.getDevice()).getBluetoothGatts();
        return ((ShadowBluetoothGatt) Shadow.extract(gatts.get(gatts.size() - 1))).isClosed();
    }

    /**
     * From mode select: opens the chooser, taps the dongle listed and runs the app task by task
     * until it leaves the chooser. Gives the texts of the alerts shown meanwhile.
     */
    private String chooseDongle() throws InterruptedException {
        tap(R.id.mode_select_dongle_btn);
        waitFor(FrgChooseDevice.class);
        ListView list = (ListView) view(R.id.device_list);
        waitFor(() -> list.getCount() > 0);
        // The chooser must list exactly one row: the dongle's name and MAC, ended by the newline
        // that texts puts after each text.
        assertEquals("Torvino Dongle - C0:FF:EE:00:00:01\n", texts(list));
        // performItemClick needs a row view, so row 0 is built through the adapter and the click
        // carries a real view, position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String alerts = "";
        // One looper task per pass, not a full idle, so every state of the progress dialog can be
        // seen. The 10000 cap ends the loop if the app never leaves FrgChooseDevice, and the
        // fragment assertions that follow then fail.
        for (int i = 0; i < 10000 && SPFragment.currentFragment() instanceof FrgChooseDevice; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (SPFragment.progressDialog != null && SPFragment.progressDialog.isShowing()) {
                String text = texts(SPFragment.progressDialog.getWindow().getDecorView());
                // A text is added only when the collected string does not already end with it. A
                // dialog that stays up for many tasks therefore adds "connecting\n" once, but a
                // text that comes back after another one is added again.
                alerts += alerts.endsWith(text) ? "" : text;
            }
        }
        // Lets the work still queued after the fragment change finish before the caller inspects
        // the new screen.
        idle();
        return alerts;
    }

    @Test
    public void connectsReadsBandPollsBatteryAndModeSelectDisconnects() throws Exception {
        // Set before login so the first battery reading, 15 percent, is already low enough to
        // raise the low-battery toast.
        dongle.battery(15);
        login();
        String alerts = chooseDongle();
        // Only the start of the alerts is fixed, connecting first and discovering services second;
        // any later alert texts are allowed.
        assertTrue(alerts, alerts.startsWith(string(R.string.connecting) + "\n" + string(R.string.discovering_services) + "\n"));
        assertTrue(SPFragment.currentFragment() instanceof FrgSelectTestType);
        // Connecting asks for the band exactly once, and the dongle's answer "DEFAULT" is kept on
        // the connected dongle.
        assertEquals(1, sent("BFirm"));
        assertEquals("DEFAULT", SPFragment.connectedDongle.getBRFB());

        // the battery is read in the background; low once per connection
        ShadowToast.reset();
        // One second after connecting, one DBtPr poll has run, no progress dialog is left, and the
        // reading of 15 raises the low toast.
        idleFor(Duration.ofSeconds(1));
        assertEquals(1, sent("DBtPr"));
        assertNull(SPFragment.progressDialog);
        assertEquals(15, SPFragment.connectedDongle.getBatteryPercent());
        assertTrue(ShadowToast.showedToast(string(R.string.dongle_battery_low)));
        ShadowToast.reset();
        // After 60 more seconds the second poll has run; the reading is still 15, but the low
        // toast is not shown again for this link.
        idleFor(Duration.ofSeconds(60));
        assertEquals(2, sent("DBtPr"));
        assertFalse(ShadowToast.showedToast(string(R.string.dongle_battery_low)));

        // Leaving test-type select goes back to mode select, closes the newest GATT and tells the
        // user the dongle is disconnected.
        back();
        assertTrue(SPFragment.currentFragment() instanceof FrgModeSelect);
        assertTrue(linkClosed());
        assertTrue(ShadowToast.showedToast(string(R.string.dongle_disconnected)));

        ShadowToast.reset();
        // A new connection raises the low-battery toast again, since that toast comes once per
        // connection.
        chooseDongle();
        idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast(string(R.string.dongle_battery_low)));
        back();
        assertTrue(linkClosed());
        // the disconnected toast is shown once, until Bluetooth is asked for again
        assertFalse(ShadowToast.showedToast(string(R.string.dongle_disconnected)));
    }

    @Test
    public void olderFirmwareGoesStraightToTheProject() throws Exception {
        // With "esd-0-9-0" the app skips test-type select and opens FrgProject, with the
        // outdated-firmware toast.
        dongle.firmware("esd-0-9-0");
        login();
        chooseDongle();
        assertTrue(SPFragment.currentFragment() instanceof FrgProject);
        assertTrue(ShadowToast.showedToast(string(R.string.dongle_firmware_outdated)));

        back();
        // With "esd-1-1-0" the app still opens FrgProject directly, but without the toast. The
        // BRFB count covers both connections, so neither firmware is asked for its band.
        dongle.firmware("esd-1-1-0");
        ShadowToast.reset();
        chooseDongle();
        assertTrue(SPFragment.currentFragment() instanceof FrgProject);
        assertFalse(ShadowToast.showedToast(string(R.string.dongle_firmware_outdated)));
        assertEquals(0, sent("BRFB"));
    }

    @Test
    public void silentOrLostDongleIsToldByToast() throws Exception {
        // connect ends with the dongle linked. After that, silent stops every answer, so the next
        // battery poll times out and raises the comm_timeout toast that waitFor polls for.
        connect();
        dongle.silent(true);
        ShadowToast.reset();
        // the battery poll gets no answer
        waitFor(() -> ShadowToast.showedToast(string(R.string.comm_timeout)));

        ShadowToast.reset();
        // goAway drops the link from the dongle's side, and one idle is enough for the
        // disconnected toast.
        dongle.goAway();
        idle();
        assertTrue(ShadowToast.showedToast(string(R.string.dongle_disconnected)));
    }

    @Test
    public void bluetoothOffOrNearbyDevicesRefusedAsksTheUser() throws Exception {
        // Bluetooth is off at login, so the app asks for ACTION_REQUEST_ENABLE as an activity for
        // result. The result is delivered only after the adapter is really enabled, and the app
        // then goes on to mode select.
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(false);
        login();
        ShadowActivity.IntentForResult ask = shadowOf(activity()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        bluetooth.setEnabled(true);
        shadowOf(activity()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(SPFragment.currentFragment() instanceof FrgModeSelect);

        // Both nearby-device permissions are denied. Tapping the dongle button must request
        // exactly these two, in this order.
        String[] nearby = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(nearby);
        tap(R.id.mode_select_dongle_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity()).getLastRequestedPermission();
        assertEquals(Arrays.asList(nearby), Arrays.asList(asked.requestedPermissions));
        // Denying both in the result opens the dialog that explains the need. Its positive button
        // opens the app's details page in Settings, which is addressed by a package: URI.
        activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.app_needs_access_to_nearby_devices), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:dk.torvino.producerapp_6lp", settings.getDataString());

        // granted in the settings; Bluetooth turned off while connected
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(nearby);
        back();
        chooseDongle();
        assertTrue(SPFragment.currentFragment() instanceof FrgSelectTestType);
        // The adapter is switched off, and STATE_OFF is also broadcast by hand so the app's
        // receiver sees it. The app asks to enable Bluetooth again, and after OK it lands on mode
        // select with the link closed.
        bluetooth.setEnabled(false);
        activity().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        ask = shadowOf(activity()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        bluetooth.setEnabled(true);
        shadowOf(activity()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(SPFragment.currentFragment() instanceof FrgModeSelect);
        assertTrue(linkClosed());
    }
}
