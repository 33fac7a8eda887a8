/*
 * Checks SPFragment's settings text, time sums, error codes and motion-type lookup, and
 * DataHelper's stored login, inside a viewless Plain fragment attached to a bare Activity. Each
 * test sets static state directly in Config, FrgProject and DataHelper. tearDown resets that
 * state, so no test sees another's login, preset or batch id. presets builds the server data: one
 * preset "P" with the given preset settings, plus the five settings whose descriptions the text
 * prints.
 */
package dk.torvino.producerapp_6lp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.fragments.SPFragment.MotionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.login.Manufacturer;
import json.presetsList.Model;
import json.presetsList.ResultData;

/**
 * SPFragment's shared texts and sums, and the stored login and data of DataHelper they read.
 */
@RunWith(RobolectricTestRunner.class)
public class SPFragmentTest {
    /**
     * Ids "1" to "5" name LInt, MInt, LDimU, LDimD and LPol. The Description is the label the
     * settings text prints, unless a value is turned into seconds.
     */
    private static final String SETTINGS = "\"setting\":[{\"Id\":\"1\",\"Name\":\"LInt\",\"Description\":\"Max level\"},"
            + "{\"Id\":\"2\",\"Name\":\"MInt\",\"Description\":\"Motion level\"},{\"Id\":\"3\",\"Name\":\"LDimU\",\"Description\":\"Dim up\"},"
            + "{\"Id\":\"4\",\"Name\":\"LDimD\",\"Description\":\"Dim down\"},{\"Id\":\"5\",\"Name\":\"LPol\",\"Description\":\"Polarity\"}],"
            + "\"model\":[],\"customer\":[],\"dongles\":[]";
    private final Gson gson = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Attached in setUp before each test, because the methods under test run in a live fragment.
     */
    private SPFragment fragment;

    /** The least fragment that SPFragment's methods can run in: no view of its own. */
    public static class Plain extends SPFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new Plain();
        // commitNow attaches the fragment at once, so it is in its activity before the test body
        // runs.
        activity.getFragmentManager().beginTransaction().add(fragment, "rules").commitNow();
    }

    @After
    public void tearDown() {
        // Clears each static these tests set, plus the command callback. Without this, state would
        // carry from one test into the next.
        SPFragment.currentFragment = null;
        TorvinoCommand.setCallback(null);
        DataHelper.clearLogin(context);
        FrgProject.selectedBarcodeProduction = null;
        DataHelper.setProductionBatchId(" ");
    }

    private void presets(String presetSettings) {
        // The given settings are spliced into PresetSetting, and an empty string gives a preset
        // with none. The preset's default schedule, AstronomicalWatch true, is what prints as the
        // last line.
        DataHelper.setData(gson.fromJson("{\"preset\":[{\"Name\":\"P\",\"DefaultDimSchedule\":{\"AstronomicalWatch\":true},"
                + "\"PresetSetting\":[" + presetSettings + "]}]," + SETTINGS + "}", ResultData.class), "Acme", context);
    }

    @Test
    public void settingsTextShowsDimTimesFromLIntAndMIntElseTheRawValue() {
        // With true, the text begins with producer, model and batch lines. LIntmax 100 and MInt 10
        // leave a 90 percent span: LDimU 500 ms per percent gives 500·90/1000 = 45 s, and LDimD
        // 1000 gives 90 s.
        Config.Manufacturer = gson.fromJson("{\"Description\":\"Acme A/S\"}", Manufacturer.class);
        FrgProject.selectedModel = new Model("M1");
        FrgProject.selectedBarcodeProduction = true;
        DataHelper.setProductionBatchId("B7");
        presets("{\"SettingId\":\"1\",\"Value\":\"100\"},{\"SettingId\":\"2\",\"Value\":\"10\"},{\"SettingId\":\"3\",\"Value\":\"500\"},"
                + "{\"SettingId\":\"4\",\"Value\":\"1000\"},{\"SettingId\":\"5\",\"Value\":\"1\"}");
        assertEquals("Producer = Acme A/S\nModel = M1\nProduction batch = B7\nMax level = 100\nMotion level = 10\n"
                + "Time low to high (s) = 45\nTime high to low (s) = 90\nPolarity = 1\nDefault dim schedule = true",
                fragment.getSettingsAsString(true));

        // Without MInt no span exists, so LDimU prints raw under its description, "Dim up = 500".
        // With false the header lines are left out and the text starts with its newline.
        FrgProject.selectedBarcodeProduction = false;
        presets("{\"SettingId\":\"1\",\"Value\":\"100\"},{\"SettingId\":\"3\",\"Value\":\"500\"},{\"SettingId\":\"5\",\"Value\":\"0\"}");
        assertEquals("\nMax level = 100\nDim up = 500\nPolarity = 0\nDefault dim schedule = true", fragment.getSettingsAsString(false));
    }

    @Test
    public void msPercentToSecondsScalesTheSpanAndRefusesNegatives() {
        // The span is the difference of the two levels either way round: 500·(100−10)/1000 = 45
        // for both orders. A negative time or level gives 0.
        assertEquals(45, fragment.msPercentToSeconds(500, 10, 100));
        assertEquals(45, fragment.msPercentToSeconds(500, 100, 10));
        assertEquals("0 0 0", fragment.msPercentToSeconds(-500, 10, 100) + " " + fragment.msPercentToSeconds(500, -10, 100)
                + " " + fragment.msPercentToSeconds(500, 10, -100));
    }

    @Test
    public void serverErrorsShowAsTheirHexCode() {
        // The code before the colon is read as hex and printed in upper case, padded to four
        // digits: "1a" gives "Error 001A. ". A non-hex code, a second colon or null each give an
        // empty string.
        assertEquals("Error 001A. ", fragment.getFormattedErrorMessage("1a:Unknown key"));
        for (String bad : new String[]{"zz:Unknown key", "1A:b:c", null})
            assertEquals(bad, "", fragment.getFormattedErrorMessage(bad));
    }

    @Test
    public void motionTypesAreFoundByTheirNumber() {
        // Each value is found again from its own number. -1 gives M_T_NONE and 4 gives null.
        for (MotionType type : MotionType.values())
            assertEquals(type, SPFragment.getMotionType(type.getIntValue()));
        assertEquals(MotionType.M_T_NONE, SPFragment.getMotionType(-1));
        assertNull(SPFragment.getMotionType(4));
    }

    @Test
    public void loginIsSavedLoadedAndCleared() {
        // The login round-trips through preferences. Both statics are cleared first, so only
        // loadLogin can restore them.
        Config.SessionId = "S1";
        Config.Manufacturer = gson.fromJson("{\"Id\":\"m1\",\"Description\":\"Acme\"}", Manufacturer.class);
        DataHelper.saveLogin(context);
        Config.SessionId = null;
        Config.Manufacturer = null;
        DataHelper.loadLogin(context);
        assertTrue(DataHelper.isLoggedIn());
        assertEquals("S1 m1 Acme", Config.SessionId + " " + Config.Manufacturer.getId() + " " + Config.Manufacturer.getDescription());

        // clearLogin also drops the data set, the current preset (whose name then reads "") and
        // the chosen model. A later loadLogin then finds no session.
        presets("");
        FrgProject.selectedModel = new Model("M1");
        assertTrue(DataHelper.isDataSet());
        DataHelper.clearLogin(context);
        assertFalse(DataHelper.isLoggedIn() || DataHelper.isDataSet());
        assertEquals("", DataHelper.getCurrentPreset().getName());
        assertNull(FrgProject.selectedModel);
        DataHelper.loadLogin(context);
        assertNull(Config.SessionId);

        // a stored manufacturer that does not parse drops the whole stored login
        Config.SessionId = "S2";
        DataHelper.saveLogin(context);
        // "[1]" is a JSON array, not a manufacturer object, so it cannot be parsed.
        context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE).edit().putString("Manufacturer", "[1]").commit();
        DataHelper.loadLogin(context);
        assertFalse(DataHelper.isLoggedIn());
        assertNull(Config.SessionId);
        assertTrue(context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
