/*
 * Drives the app's login through its views, as AppTestBase sets it up. A correct key leads to the
 * mode selection screen and saves the session and the manufacturer in the app's preferences, while
 * a wrong key leaves the login screen showing a toast. restart() clears the statics between two
 * starts, so whether the second start skips the login can depend only on what the preferences
 * hold.
 */
package dk.torvino.producerapp_6lp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import dk.torvino.producerapp_6lp.fragments.AppTestBase;
import dk.torvino.producerapp_6lp.fragments.FrgLogin;
import dk.torvino.producerapp_6lp.fragments.FrgModeSelect;
import dk.torvino.producerapp_6lp.fragments.SPFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Logging in from the app's start against the server stand-in (key of manufacturer "Nordlys").
 */
public class LoginJobTest extends AppTestBase {

    /**
     * Casts the found view to TextView, so it throws ClassCastException if the id names another
     * kind of view.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A new start of the app: the process's statics are gone, the saved preferences stay. */
    private void restart() {
        // The controller must run pause, stop and destroy in that order before start() builds a
        // new activity. Clearing the two Config statics is like a new process, so anything the
        // next start shows has to come from the preferences.
        app.pause().stop().destroy();
        Config.SessionId = null;
        Config.Manufacturer = null;
        start();
    }

    @Test
    public void validKeySavesLoginFetchesDataAndShowsManufacturer() throws Exception {
        login();
        SharedPreferences prefs = activity().getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
        assertNotNull(prefs.getString("SessionId", null));
        assertTrue(prefs.getString("Manufacturer", "").contains("Nordlys"));
        assertTrue(DataHelper.isDataSet());
        assertEquals("Signed in as Nordlys", text(R.id.mode_select_signed_text));
        assertEquals("App version 1.3.2", text(R.id.mode_app_version));
    }

    @Test
    public void wrongKeyShowsServerErrorAndStays() throws Exception {
        start();
        type("11112222");
        tap(R.id.login_ok_btn);
        // The server answers on another thread, so the test polls for a toast instead of checking
        // at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error 0101. Could not log in", ShadowToast.getTextOfLatestToast());
        assertTrue(SPFragment.currentFragment() instanceof FrgLogin);
    }

    @Test
    public void savedLoginGoesStraightToModeSelect() throws Exception {
        login();
        restart();
        waitFor(FrgModeSelect.class);
        assertEquals("Signed in as Nordlys", text(R.id.mode_select_signed_text));
    }

    @Test
    public void signOutAsksForTheKeyAgain() throws Exception {
        login();
        tap(R.id.mode_select_signout);
        assertTrue(SPFragment.currentFragment() instanceof FrgLogin);
        restart();
        // Gives the restarted app a second of main looper time, so a saved login that had survived
        // sign-out would have had time to move on from the login screen.
        idleFor(Duration.ofSeconds(1));
        assertTrue(SPFragment.currentFragment() instanceof FrgLogin);
        // Placeholder X's and a hidden OK button show that the key field starts empty and is not
        // refilled from saved data.
        assertEquals("XXXX XXXX", text(R.id.login_enter_key));
        assertEquals(View.GONE, view(R.id.login_ok_btn).getVisibility());
    }
}
