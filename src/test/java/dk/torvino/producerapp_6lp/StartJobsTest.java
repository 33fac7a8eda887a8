/*
 * Starts the app through AppTestBase and checks the steps around login. These are the numpad
 * filling the key and showing OK, the privacy policy link, Back on the login screen, the log entry
 * after a successful login, a refused location permission, and losing and regaining the network.
 * Each test builds a fresh activity with start(); the permission and network tests change the
 * application's and ConnectivityManager's shadows around that start.
 */
package dk.torvino.producerapp_6lp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import dk.torvino.producerapp_6lp.fragments.AppTestBase;
import dk.torvino.producerapp_6lp.fragments.FrgModeSelect;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the login screen, the location permission, Back, connectivity and the log.
 */
public class StartJobsTest extends AppTestBase {

    @Test
    public void loginScreenTakesTheKeyOnTheNumpad() throws Exception {
        // start() sets the activity up and idles the looper, so the login screen is in place when
        // the checks begin.
        start();
        TextView key = (TextView) view(R.id.login_enter_key);
        assertEquals(View.VISIBLE, view(R.id.numpad).getVisibility());
        assertEquals("XXXX XXXX", key.getText().toString());
        // Each digit replaces the next X, and a space splits the key into two groups of four, so
        // five digits give "1234 5XXX".
        type("12345");
        assertEquals("1234 5XXX", key.getText().toString());
        assertEquals(View.GONE, view(R.id.login_ok_btn).getVisibility());
        // the separator goes with the digit before it
        type("del", "del");
        // From "1234 5XXX", the first delete removes 5 and the second removes 4 together with the
        // space, which leaves three digits.
        assertEquals("123X XXXX", key.getText().toString());
        type("45678");
        assertEquals("1234 5678", key.getText().toString());
        // OK becomes visible only once all eight digits are in.
        assertEquals(View.VISIBLE, view(R.id.login_ok_btn).getVisibility());

        tap(R.id.login_privacy_policy_text);
        // The link leaves the app through a VIEW intent, which Robolectric records instead of
        // starting another app.
        Intent policy = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://vendor-site.example/policy/index/9", policy.getDataString());

        // Back on the login screen only shows a toast, and the activity keeps running.
        activity().onBackPressed();
        assertEquals(activity().getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity().isFinishing());

        // TimberLog's messages reach the log through the LogglyTree stand-in
        tap(R.id.login_ok_btn);
        // The login answer arrives on another thread, so the log is read only after the mode
        // selection screen appears. The |= keeps the flag true once any item has both the expected
        // tag and message.
        waitFor(FrgModeSelect.class);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "Nordlys_Producer_1_3_2".equals(item.tag) && "Nordlys logged in".equals(item.msg);
        }
        assertTrue(logged);
    }

    @Test
    public void refusedLocationLeadsToTheAppSettings() {
        // Denying the permission before start makes the activity request it as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // Robolectric shows no system permission dialog, so the test feeds the denial in by hand.
        // The app answers with its own dialog, whose positive button opens the app's details page
        // in the system settings.
        activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity().getString(R.string.location_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent goes through the looper, so it is recorded only after idling.
        idle();
        Intent settings = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:dk.torvino.producerapp_6lp", settings.getDataString());
    }

    @Test
    public void lostNetworkShowsAlertAndBarUntilItIsBack() {
        start();
        ConnectivityManager cm = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager reports whatever network info the test sets, and only
        // the broadcast makes the app notice the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Runs the app's receiver, which shows the alert and the internet_access bar.
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity().getString(R.string.please_establish_the_internet_connection), shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, view(R.id.internet_access).getVisibility());

        // Restoring a connected network and sending the broadcast without the no-connectivity
        // extra hides both the alert and the bar.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(alert.isShowing());
        assertEquals(View.GONE, view(R.id.internet_access).getVisibility());
    }
}
