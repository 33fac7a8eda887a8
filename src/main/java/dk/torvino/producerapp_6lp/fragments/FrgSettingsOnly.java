/*
 * Runs a step-by-step production test on a connected lighting controller. The test moves the
 * controller to a selected radio channel, writes the current preset's settings to it through the
 * dongle, and uploads the resulting controller record to the server. runTest dispatches on the
 * current phase: each phase either advances at once or sends a request. Replies arriving in
 * callback, update or the upload callback then set the next phase and call runTest again, while
 * testFailed stores the failing step so Retry can resume there. Settings writes are tracked in
 * settingsList until each is answered, and a shared counter limits resends. Fused location
 * updates, started in onActivityCreated and removed in onDestroyView, supply the position written
 * to the unit, and package-level hooks can be overridden to add steps and upload data.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dk.torvino.TimberLog;
import dk.torvino.commands.DongleCommands;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.FwVersion;
import dk.torvino.producerapp_6lp.PermissionHelper;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.service.DongleService;

import velrolor.datafetch.IDDownloadCallback;
import velrolor.helpers.Helpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import json.TorvinoDataFetcher;
import json.luminairePut.ControllerPutRequestParams;
import json.luminairePut.LuminairePutParser;
import json.presetsList.Preset;
import json.presetsList.PresetSetting;
import json.presetsList.Setting;
import json.presetsList.TimeSlot;
import json.testFailurePost.TestFailureRequestParams;

public class FrgSettingsOnly extends SPFragment {

    /**
     * Step now running; runTest dispatches on it, and every reply handler checks or sets it.
     */
    TestStep phase;
    /**
     * Step that Retry resumes from through startTest. It starts at TEST_START, is changed only in
     * testFailed, and never holds TEST_FAILED or TEST_PASSED.
     */
    TestStep failPhase;

    /**
     * While true, runTest returns at once and callback drops every reply after the retry reset, so
     * no step advances until resumeTest.
     */
    boolean testPaused = false;

    /**
     * Budget for both resend counters. retries_left is decremented before its check, so 3 allows
     * two resends and the third failure ends the test. freqChangeRetriesLeft is checked with >= 0,
     * so 3 allows three channel retries.
     */
    private final int RETRIES = 3;
    /**
     * Shared by retransmit and retransmitSettings and set back to RETRIES by any reply whose SM is
     * Ok, so only failures in a row use it up.
     */
    private int retries_left = RETRIES;

    private int freqChangeRetriesLeft = RETRIES;

    /**
     * Tag put on every preset packet so callback can tell settings replies apart from other
     * traffic.
     */
    private final String PRESET_TCK = "PRESET";
    /**
     * Location request timing in milliseconds: an update about every 10 s, never more often than
     * every 2 s.
     */
    private long UPDATE_INTERVAL = 10000L;
    private long FASTEST_INTERVAL = 2000L;
    /**
     * One entry per settings command sent. The value is "" until the unit answers and then holds
     * the reply's Rsp; the step passes only when every value is Ok.
     */
    HashMap<TorvinoCommand.Command, String> settingsList = new HashMap<>();

    /**
     * Sets up the four step marks and both buttons, then starts the location check and the test
     * together, so a position may not yet be known when settings are sent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        initMark(getView(), R.id.test_start_btn);
        initMark(getView(), R.id.test_freq_btn);
        initMark(getView(), R.id.test_settings_btn);
        initMark(getView(), R.id.test_result_btn);

        phase = TestStep.TEST_START;
        failPhase = phase;

        // Retry reconnects the dongle and resumes at failPhase instead of restarting from the
        // first step.
        getView().findViewById(R.id.test_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });

        // On success the screen is left through the activity's back handling.
        getView().findViewById(R.id.test_result_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        initLocationUpdates();
        startTest();
    }

    /**
     * Built in initLocationUpdates and reused by startLocationUpdates, so the settings check must
     * run first.
     */
    private LocationRequest mLocationRequest;
    /**
     * Null until the first position arrives.
     */
    private Location lastKnownLocation;

    /**
     * Checks location settings for a balanced-power request. Satisfied settings start updates
     * right away, resolvable ones show the system dialog whose answer is handled in
     * onActivityResult, and ones that cannot be resolved leave lastKnownLocation null.
     */
    protected void initLocationUpdates() {
        // Create the location request to start receiving updates
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

// Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

// Check whether location settings are satisfied

        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());
        // Asynchronous: until the check completes no updates run.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            // All location settings are satisfied. The client can initialize location requests here.
                            startLocationUpdates();

                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    } catch (ClassCastException e) {
                                        // Ignore, should be an impossible error.
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Request code that links the settings dialog to its result in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1897;
    /**
     * Set while updates run; onDestroyView removes them, and the next onActivityCreated starts
     * them again.
     */
    private LocationCallback locationCallback;

    /**
     * Does nothing without location permission, so lastKnownLocation then stays null and
     * sendPresets warns before sending. Updates are delivered on the calling thread's looper.
     */
    private void startLocationUpdates() {
        if(PermissionHelper.isLocationPermissionGranted(getActivity())) {
            // The callback is kept so onDestroyView can remove exactly this listener.
            LocationServices.getFusedLocationProviderClient(getActivity()).requestLocationUpdates(mLocationRequest, locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            }, Looper.myLooper());
        }
    }

    /**
     * Only the newest position is kept; sendPresets reads it for BLat and BLon and for the
     * missing-location warning.
     */
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Answer from the settings dialog: OK starts updates, while cancel runs the check
            // again, which can show the dialog again.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        initLocationUpdates();
                        break;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are removed only if they were started; otherwise the callback is still null.
        if (locationCallback != null)
            LocationServices.getFusedLocationProviderClient(getActivity()).removeLocationUpdates(locationCallback);
    }

    /**
     * Shows only the text block of the current step plus the success or failure area, then
     * refreshes the counters. During TEST_UPLOAD no step text is shown.
     */
    void updateExpand() {
        getView().findViewById(R.id.test_start_text).setVisibility(phase == TestStep.TEST_START ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_freq_text).setVisibility(phase == TestStep.TEST_FREQ ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_settings_text).setVisibility(phase == TestStep.TEST_SETTINGS ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_result_success_area).setVisibility(phase == TestStep.TEST_PASSED ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_result_fail_area).setVisibility(phase == TestStep.TEST_FAILED ? View.VISIBLE : View.GONE);

        // Example: 12 passed and 1 failed give "<passed label>: 12   <failed label>: 1", using the
        // localized labels.
        Helpers.setText(getView().findViewById(R.id.production_stats_bar), R.id.production_stats_bar,
                String.format("%s: %d   %s: %d",
                        getString(R.string.passed), productionStats.getTotalPassed(),
                        getString(R.string.failed), productionStats.getTotalFailed()));
    }

    /**
     * Builds every settings write for the current preset into settingsList, then sends them,
     * either directly or after the user accepts a warning about the missing location. A null
     * preset fails the step instead.
     */
    private void sendPresets() {
        Preset preset = DataHelper.getCurrentPreset();

        if (preset != null) {
            // Cleared so a retry or resume sends the full set again, not mixed with old replies.
            settingsList.clear();

            for (PresetSetting presetSetting : DataHelper.getCurrentPreset().getPresetSetting()) {
                Setting setting = DataHelper.getSetting(presetSetting.getSettingId());
                // Settings unknown to DataHelper are skipped, as in uploadController.
                if (setting == null)
                    continue;
                // Dimming-rate settings given as a percentage are turned into seconds using the
                // preset's LInt and MInt values, and are written as the LDimUS or LDimDS setting.
                switch (setting.getName()) {
                    case "LDimD":
                    case "LDimU":

                        int LInt = -1;
                        int MInt = -1;
                        int perc = -1;

                        try {
                            LInt = Integer.parseInt(getSettingValue(TorvinoCommand.CommandKey.LInt, preset));
                            MInt = Integer.parseInt(getSettingValue(TorvinoCommand.CommandKey.MInt, preset));
                            // Integer.parseInt also throws NumberFormatException on null, so a
                            // missing LInt or MInt lands in the catch. perc is parsed last and
                            // keeps -1 whenever an earlier parse fails.
                            perc = Integer.parseInt(presetSetting.getValue());
                        } catch (NumberFormatException e) {
                            // Missing or invalid values: the conversion to seconds is skipped
                            LInt = -1;
                            MInt = -1;
                        }
                        // All three must have parsed; otherwise the percentage setting is sent
                        // unchanged under its own name.
                        if (LInt != -1 && MInt != -1 && perc != -1) {
                            int seconds = msPercentToSeconds(perc, MInt, LInt);
                            // If the seconds setting is unknown, the original percentage setting
                            // and value are kept.
                            Setting actualSetting = DataHelper.getSetting(setting.getName().equals("LDimU") ? TorvinoCommand.CommandKey.LDimUS : TorvinoCommand.CommandKey.LDimDS);
                            if (actualSetting != null) {
                                // Rewrites the preset setting object itself, so its value and id
                                // now hold the seconds setting.
                                presetSetting.setValue(String.valueOf(seconds));
                                presetSetting.setSettingId(actualSetting.getId());
                                setting = actualSetting;
                            }
                        }
                }

                // The type name is matched without case, and any type other than Bool, Int or
                // Float is sent as the raw string. The setting name must name a CommandKey.
                if (setting.getSettingType().equalsIgnoreCase("Bool")) {
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.valueOf(setting.getName()), Boolean.parseBoolean(presetSetting.getValue())), "");
                } else if (setting.getSettingType().equalsIgnoreCase("Int")) {
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.valueOf(setting.getName()), Integer.parseInt(presetSetting.getValue())), "");
                } else if (setting.getSettingType().equalsIgnoreCase("Float")) {
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.valueOf(setting.getName()), Float.parseFloat(presetSetting.getValue())), "");
                } else {
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.valueOf(setting.getName()), presetSetting.getValue()), "");
                }
            }

            // Slots are numbered from 1 in list order. Each slot writes its start hour, start
            // minute, low and motion intensity, and enables itself.
            if (DataHelper.getCurrentPreset().getDefaultDimSchedule().getTimeSlots().size() > 0) {
                int count = 1;
                for (TimeSlot timeslot : DataHelper.getCurrentPreset().getDefaultDimSchedule().getTimeSlots()) {
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(count) + "SH"), count, timeslot.getHours()), "");
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(count) + "SM"), count, timeslot.getMinutes()), "");
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(count) + "LI"), count, timeslot.getLowIntensity()), "");
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(count) + "HI"), count, timeslot.getMotionIntensity()), "");
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(count) + "Act"), count, true), "");
                    count++;
                }
                // Disables every slot after the last one given. Example: two slots write T1 and
                // T2, then set T3Act to T6Act false. With no slots, no slot commands are sent at
                // all.
                for (int i = count; i <= 6; i++)
                    settingsList.put(TorvinoCommand.writeX(TorvinoCommand.CommandKey.valueOf("T" + String.valueOf(i) + "Act"), i, false), "");
            }

            // LMM is 1 for a custom slot schedule and 0 otherwise.
            boolean custom = DataHelper.getCurrentPreset().getDefaultDimSchedule().getTimeSlots().size() > 0;
            settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.LMM, custom ? 1 : 0), "");

            boolean astro = DataHelper.getCurrentPreset().getDefaultDimSchedule().isAstronomicalWatch();
            // Dusk and dawn offsets and the astronomical flag are sent whether or not the default
            // schedule is set.
            settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.LDOnOsM, DataHelper.getCurrentPreset().getDefaultDimSchedule().getOffsetDusk()), "");
            settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.LDOffOsM, DataHelper.getCurrentPreset().getDefaultDimSchedule().getOffsetDawn()), "");
            settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.LEnDODO, astro), "");

            // Send location
            if (DataHelper.isDefaultDimScheduleSet(DataHelper.getCurrentPreset())) {
                // The position goes out only when one is known; otherwise the warning below asks
                // the user first.
                if (lastKnownLocation != null) {
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.BLat, lastKnownLocation.getLatitude()), "");
                    settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.BLon, lastKnownLocation.getLongitude()), "");
                }

                // Send TimeZone
                final Date d = new Date();

                TimeZone timeZone = TimeZone.getDefault();
                // getOffset includes daylight saving for this moment. Example: 7,200,000 ms
                // becomes 7200000 / 1000 / 60 = 120 minutes.
                int offset = timeZone.getOffset(d.getTime()); // offset in milliseconds, sent in minutes
                settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.BTimZ, offset / 1000 / 60), "");
            }

            // True only when the schedule needs a position and none is known.
            boolean warningAstro = DataHelper.isDefaultDimScheduleSet(DataHelper.getCurrentPreset()) && lastKnownLocation == null;

            if(warningAstro) {
                String warningMessage = getString(R.string.warning_schedule_will_not_function_properly);
                // Always appended here, since warningAstro requires a missing location.
                warningMessage += lastKnownLocation == null ? "\n\t- " + getString(R.string.location_not_available) : "";
                warningMessage += "\n\n" + getString(R.string.do_you_want_to_continue);

                // The dialog cannot be dismissed, so exactly one of send or testFailed runs.
                new AlertDialog.Builder(getActivity())
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends without BLat and BLon.
                                send();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                testFailed("Missing device gps");
                            }
                        })
                        .setMessage(warningMessage)
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                send();
            }

        } else
            testFailed("Current preset is null");
    }

    /**
     * Sends one packet per command, each tagged PRESET_TCK, in the map's iteration order; replies
     * are matched in callback.
     */
    void send() {
        for (TorvinoCommand.Command e : settingsList.keySet())
            TorvinoCommand.send(TorvinoCommand.packet(PRESET_TCK, e));
    }

    private void resetRetries() {
        retries_left = RETRIES;
    }

    /**
     * Resends a single packet after reconnecting. Example with RETRIES 3: the count goes to 2 and
     * then 1 with a resend each, and at 0 the test fails.
     */
    void retransmit(TorvinoCommand.Packet packet) {
        retries_left--;
        if (retries_left > 0) {
            DongleCommands.reconnect();
            TorvinoCommand.send(packet);
        } else {
            testFailed("Radio communication failure");
        }
    }

    /**
     * Marks the current step with MARK_CROSSED and stores it in failPhase so that Retry resumes there; a
     * report that comes after the test ended keeps the step stored before. runTest then counts
     * the failure and refreshes the view before the report is built.
     */
    void testFailed(String reason) {
        // TEST_PASSED and TEST_FAILED have no mark to cross.
        switch (phase) {
            case TEST_START:
                setMark(getView(), R.id.test_start_btn, MARK_CROSSED);
                break;
            case TEST_FREQ:
                setMark(getView(), R.id.test_freq_btn, MARK_CROSSED);
                break;
            case TEST_SETTINGS:
                setMark(getView(), R.id.test_settings_btn, MARK_CROSSED);
                break;
            case TEST_UPLOAD:
                setMark(getView(), R.id.test_result_btn, MARK_CROSSED);
                break;
        }

        if (phase != TestStep.TEST_FAILED && phase != TestStep.TEST_PASSED)
            failPhase = phase;
        phase = TestStep.TEST_FAILED;
        TimberLog.addMessage(reason);

        runTest();

        // The report carries the ordinal of failPhase as the step code, along with the firmware
        // and hardware versions of the connected unit and dongle.
        TestFailureRequestParams test = new TestFailureRequestParams(
                FrgScan.selectedItem.getDevice().MAC,
                Config.Manufacturer.getId(),
                EMPTY_GUID,
                DataHelper.getProductionBatchId(),
                DataHelper.getProductionId(),
                DataHelper.getCurrentPreset().getName(),
                String.valueOf(failPhase.ordinal()),
                reason,
                connectedControl.getFwVer().toString(),
                connectedDongle.getFwVer().toString(),
                connectedControl.getHwVer(),
                0,
                "",
                0);

        saveFailure(test);
    }

    @Override
    public boolean showAlerts() {
        return false;
    }

    /**
     * Handles every decoded reply. Settings replies tagged PRESET_TCK update settingsList, and
     * other replies drive the channel change by command key.
     */
    @Override
    public void callback(TorvinoCommand.CommandKey key, TorvinoCommand.Command parsedCmd, TorvinoCommand.Packet packet) {
        // The reset runs before the pause check, so an Ok reply counts even while paused.
        if ("Ok".equalsIgnoreCase(packet.SM))
            resetRetries();

        if (testPaused)
            return;

        if (packet.Tck.equals(PRESET_TCK)) {
            // If no sent command has this Cmd name, the reply falls through to the key switch
            // below.
            TorvinoCommand.Command cmd = getCommand(settingsList, parsedCmd.Cmd);
            if (cmd != null) {
                settingsList.put(cmd, parsedCmd.Rsp);

                boolean total = true;
                boolean fails = false;

                // Stops at the first "", since the step cannot finish yet. Example: replies Ok,
                // Err, Ok give total and fails both true, so only the Err command is resent; Ok,
                // "", Err leaves total false and keeps waiting.
                for (String s : settingsList.values()) {
                    if (s.equals("")) {
                        total = false;
                        break;
                    } else if (!s.equalsIgnoreCase("Ok")) {
                        fails = true;
                    }
                }

                if (total && fails) {
                    retransmitSettings(settingsList);

                } else if (total) {
                    // nextStep moves on to TEST_UPLOAD.
                    phase = nextStep(TestStep.TEST_SETTINGS);
                    runTest();
                }
                return;
            }
        }

        switch (key) {
            // The unit accepted the new channel. The dongle is switched to the same channel, then
            // the unit's channel is read back over it to confirm the change.
            case BRFCh:
                TorvinoCommand.send(
                        TorvinoCommand.donglePacket(
                                TorvinoCommand.write(TorvinoCommand.CommandKey.BRFC, getSelectedFreqBand().getChannel())
                        )
                );
                TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.read(TorvinoCommand.CommandKey.BRFC)));
                break;

            case BRFC:
                // Only read replies are checked; replies to BRFC writes are ignored.
                if ("Get".equalsIgnoreCase(parsedCmd.Op)) {
                    int ch = -1;

                    // A failed or empty reply leaves ch at -1, which counts as a mismatch.
                    if ("Ok".equalsIgnoreCase(parsedCmd.Rsp) && parsedCmd.Vals.size() > 0) {
                        // The channel arrives as a Double in the parsed values and is truncated to
                        // an int.
                        ch = ((Double) parsedCmd.Vals.get(0).get("Ch")).intValue();
                    }

                    if (ch == getSelectedFreqBand().getChannel()) {
                        connectedControl.setChannel(ch);
                        // Set directly, since nextStep has no case for TEST_FREQ.
                        phase = TestStep.TEST_SETTINGS;
                        runTest();
                        break;
                    }

                    // The decrement comes before the check, so after a reset to 3 the first three
                    // mismatches still retry and the fourth fails.
                    freqChangeRetriesLeft--;
                    if (freqChangeRetriesLeft >= 0) {
                        // Puts the dongle back on the unit's stored channel, so the repeated
                        // channel command goes out where the unit was last known to listen.
                        TorvinoCommand.send(
                                TorvinoCommand.donglePacket(
                                        TorvinoCommand.write(TorvinoCommand.CommandKey.BRFC, connectedControl.getChannel())
                                )
                        );
                        TorvinoCommand.send(
                                TorvinoCommand.packet(
                                        TorvinoCommand.write(TorvinoCommand.CommandKey.BRFCh, getSelectedFreqBand().getChannel())
                                )
                        );
                        break;
                    } else {
                        testFailed("Radio frequency change failed");
                    }
                }
        }
    }

    /**
     * The info item shows the preset name and its settings as text.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);
        menu.findItem(R.id.menu_info).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String title = DataHelper.getCurrentPreset().getName();
                String message = getSettingsAsString(includeAllSettings());
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setPositiveButton(getString(R.string.ok), null)
                        .setMessage(message)
                        .create().show();
                return true;
            }
        });
    }

    /**
     * Dongle service errors fail the current step; other actions are ignored.
     */
    @Override
    public void update(int action) {
        switch (action) {
            case DongleService.NO_ANSWER:
                testFailed("No response from dongle");
                break;

            case DongleService.WRITE_ERROR:
                testFailed("DongleService Write Error");
                break;
        }
    }

    /**
     * The current step's mark goes back to MARK_NONE while paused.
     */
    @Override
    public void pauseTest() {
        // Set before the marks change, so replies arriving from now on are dropped in callback.
        testPaused = true;

        switch (phase) {
            case TEST_START:
                setMark(getView(), R.id.test_start_btn, MARK_NONE);
                break;
            case TEST_FREQ:
                setMark(getView(), R.id.test_freq_btn, MARK_NONE);
                break;
            case TEST_SETTINGS:
                setMark(getView(), R.id.test_settings_btn, MARK_NONE);
                break;
            case TEST_UPLOAD:
                setMark(getView(), R.id.test_result_btn, MARK_NONE);
                break;
        }
    }

    @Override
    public void resumeTest() {
        // Resuming reruns the current step from its start, so settings are rebuilt and all resent
        // rather than continued.
        testPaused = false;
        runTest();
    }

    /**
     * In this class the marks mean MARK_CHECKED for a finished step, MARK_CROSSED for a failed one,
     * MARK_SPIN for the step in progress and MARK_NONE for a step not yet run or paused. Each case either moves phase forward and
     * recurses, or starts an asynchronous request whose reply advances it.
     */
    void runTest() {
        // While paused nothing runs, not even the passed and failed counters.
        if (testPaused)
            return;

        switch (phase) {
            case TEST_START:
                setMark(getView(), R.id.test_start_btn, MARK_CHECKED);
                setMark(getView(), R.id.test_freq_btn, MARK_NONE);
                setMark(getView(), R.id.test_settings_btn, MARK_NONE);
                setMark(getView(), R.id.test_result_btn, MARK_NONE);
                TorvinoCommand.clearUnitData();
                // Moves straight on and recurses; the inner call refreshes the view, so this call
                // returns without updateExpand.
                phase = nextStep(TestStep.TEST_START);
                runTest();
                return;

            case TEST_FREQ:
                // Already on the selected channel, so the change is skipped.
                if (getSelectedFreqBand().getChannel() == connectedControl.getChannel()) {
                    phase = TestStep.TEST_SETTINGS;
                    runTest();
                    break;
                }

                // minimum dongle and unit versions
                if (!new FwVersion("esd-1-7-0").isNewerThan(connectedDongle.getFwVer()) && !new FwVersion("esc-1-7-0").isNewerThan(connectedControl.getFwVer())) {
                    // Reached when neither fixed version is newer than the connected dongle or
                    // unit firmware, that is, when both are at least that version.
                    setMark(getView(), R.id.test_freq_btn, MARK_SPIN);
                    // Each new channel change gets the full retry budget.
                    freqChangeRetriesLeft = RETRIES;

                    // The reply arrives in callback under BRFCh.
                    TorvinoCommand.send(
                            TorvinoCommand.packet(
                                    TorvinoCommand.write(TorvinoCommand.CommandKey.BRFCh, getSelectedFreqBand().getChannel())
                            )
                    );
                } else {
                    Toast.makeText(getActivity(), getString(R.string.feature_unsupported), Toast.LENGTH_LONG).show();
                    testFailed("Frequency change unsupported by dongle and/or unit");
                }
                break;

            case TEST_SETTINGS:
                setMark(getView(), R.id.test_freq_btn, MARK_CHECKED);
                setMark(getView(), R.id.test_settings_btn, MARK_SPIN);
                // Asynchronous; callback advances the phase once every command has answered Ok.
                sendPresets();
                break;

            case TEST_UPLOAD:
                setMark(getView(), R.id.test_settings_btn, MARK_CHECKED);
                setMark(getView(), R.id.test_result_btn, MARK_SPIN);
                // The upload callback, or a request that cannot be sent, moves the phase on.
                uploadController();
                break;

            case TEST_PASSED:
                setMark(getView(), R.id.test_result_btn, MARK_CHECKED);
                // Each pass and fail is counted under the device MAC in productionStats.
                productionStats.addPassed(FrgScan.selectedItem.getDevice().MAC);
                break;

            case TEST_FAILED:
                productionStats.addFailed(FrgScan.selectedItem.getDevice().MAC);
                break;
        }

        updateExpand();
        return;
    }

    /**
     * Reconnects the dongle and resumes at failPhase, which is TEST_START on first entry and the
     * failed step after a failure.
     */
    private void startTest() {
        DongleCommands.reconnect();
        phase = failPhase;
        runTest();
    }

    /**
     * Sends the controller record to the server. It carries the preset's settings as a
     * name-to-value map, the device's radio data, versions, production ids and the dim schedule
     * id; the reply goes to uploadCallback.
     */
    private void uploadController() {
        TorvinoCommand.Device connectedDevice = FrgScan.selectedItem.getDevice();
        HashMap<String, Object> setts = new HashMap<>();

        // Settings unknown to DataHelper are left out.
        for (PresetSetting presetSetting : DataHelper.getCurrentPreset().getPresetSetting()) {
            Setting setting = DataHelper.getSetting(presetSetting.getSettingId());
            if (setting != null) {
                setts.put(setting.getName(), presetSetting.getValue());
            }
        }

        boolean custom = DataHelper.getCurrentPreset().getDefaultDimSchedule().getTimeSlots().size() > 0;
        setts.put("LMM", custom ? 1 : 0);
        // Runs after LMM is set, so the hook can add to or replace any entry.
        putUploadSettings(setts);

        // Any channel other than the Australian band's is reported as the European band.
        FrequencyBand fBand = connectedControl.getChannel() == FrequencyBand.FB_AUSTRALIA.getChannel() ? FrequencyBand.FB_AUSTRALIA : FrequencyBand.FB_EUROPE;

        boolean res = TorvinoDataFetcher.ControllerPutFetch(new ControllerPutRequestParams(
                connectedDevice.MAC,
                Config.Manufacturer.getId(),
                getUploadModel(),
                connectedDevice.Height,
                connectedDevice.Ch,
                connectedDevice.PanId,
                "",
                connectedControl.getHwVer(),
                connectedControl.getFwVer().toString(),
                "",
                DataHelper.getProductionBatchId(),
                DataHelper.getProductionId(),
                Config.SessionId,
                DataHelper.getCurrentPreset().getDefaultDimSchedule().getDimmingScheduleId(),
                setts,
                null,
                fBand.getBand(),
                getUploadDaliSensor()),
                Config.controller,
                uploadCallback(TestStep.TEST_UPLOAD, "Could not put controller"));

        // false means the request could not be sent at all; a request that was sent reports
        // through the callback instead.
        if (!res) {
            testFailed("Could not send \"put controller\" request");
        }
    }

    /**
     * Moves on from the upload step when the server stored the record. Success needs a response,
     * error code 0 and result data; anything else fails the step.
     */
    IDDownloadCallback<LuminairePutParser> uploadCallback(final TestStep step, final String failure) {
        return new IDDownloadCallback<LuminairePutParser>() {
            @Override
            public void onResponse(boolean b, LuminairePutParser luminairePutParser) {
                // The failure text is the server's formatted message, if there is one, followed by
                // the fixed reason.
                if (b && luminairePutParser.getLuminairePut().getErrCode() == 0 && luminairePutParser.getLuminairePut().getResultData() != null) {
                    phase = nextStep(step);
                    runTest();
                } else {
                    String errorMessage = "";
                    if (luminairePutParser != null && luminairePutParser.getLuminairePut() != null) {
                        errorMessage = getFormattedErrorMessage(luminairePutParser.getLuminairePut().getErrMsg());
                    }
                    Toast.makeText(getActivity(), errorMessage + getString(R.string.could_not_upload_the_new_controller), Toast.LENGTH_LONG).show();
                    testFailed(errorMessage + failure);
                }
            }
        };
    }

    /**
     * Linear search by command name: returns the first match in the map's iteration order, or
     * null.
     */
    private TorvinoCommand.Command getCommand(HashMap<TorvinoCommand.Command, String> list, String key) {
        for (TorvinoCommand.Command cmd : list.keySet()) {
            if (cmd.Cmd.equals(key))
                return cmd;
        }
        return null;
    }

    /**
     * Like retransmit, but resends only the commands whose reply is not Ok. Their entries go back
     * to "" so callback waits for them again, and they all go out together in one packet.
     */
    private void retransmitSettings(HashMap<TorvinoCommand.Command, String> commands) {
        retries_left--;
        if (retries_left > 0) {
            ArrayList<TorvinoCommand.Command> cmdArray = new ArrayList<>();

            for (TorvinoCommand.Command cmd : commands.keySet()) {
                if (!settingsList.get(cmd).equals("Ok")) {
                    settingsList.put(cmd, "");
                    cmdArray.add(cmd);
                }
            }

            DongleCommands.reconnect();
            TorvinoCommand.send(TorvinoCommand.packet(PRESET_TCK, cmdArray.toArray(new TorvinoCommand.Command[0])));
        } else {
            testFailed("Radio communication failure");
        }
    }

    /**
     * Returns the value of the preset setting whose name equals the key's text, or null when none
     * matches or the setting is unknown.
     */
    private String getSettingValue(TorvinoCommand.CommandKey settingKey, Preset preset) {
        for (PresetSetting presetSetting : preset.getPresetSetting()) {
            Setting setting = DataHelper.getSetting(presetSetting.getSettingId());
            if (setting != null) {
                if (setting.getName().equals(settingKey.toString())) {
                    return presetSetting.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The band this run changes to; FrgTest takes FrgProject's choice.
     */
    FrequencyBand getSelectedFreqBand() {
        return FrgSelectPreset.selectedFreqBand;
    }

    /**
     * The step that follows a finished one. FrgTest puts its own steps between these.
     */
    TestStep nextStep(TestStep step) {
        // Used after TEST_START, TEST_SETTINGS and TEST_UPLOAD; any step not listed here,
        // TEST_UPLOAD included, leads to TEST_PASSED.
        switch (step) {
            case TEST_START:
                return TestStep.TEST_FREQ;
            case TEST_SETTINGS:
                return TestStep.TEST_UPLOAD;
            default:
                return TestStep.TEST_PASSED;
        }
    }

    /**
     * Model, DALI sensor and extra settings uploaded with the controller, and whether the info
     * menu lists producer and model; FrgTest gives FrgProject's choices.
     */
    String getUploadModel() {
        return "";
    }

    boolean getUploadDaliSensor() {
        return false;
    }

    /**
     * Does nothing here.
     */
    void putUploadSettings(HashMap<String, Object> setts) {
    }

    /**
     * Passed to getSettingsAsString for the info menu.
     */
    boolean includeAllSettings() {
        return false;
    }

    /**
     * Steps in run order. The ordinal is sent as the failed-step code in failure reports. The
     * full test's own steps (FrgTest) come last, so the settings-only codes stay as they are.
     */
    enum TestStep {
        /**
         * Codes reported by this class are TEST_START 0, TEST_FREQ 1, TEST_SETTINGS 2 and
         * TEST_UPLOAD 3, since failPhase never holds TEST_PASSED or TEST_FAILED.
         */
        TEST_START,
        TEST_FREQ,
        TEST_SETTINGS,
        TEST_UPLOAD,
        TEST_PASSED,
        TEST_FAILED,
        TEST_BARCODE,
        TEST_DALI,
        TEST_UPLOAD_DALI
    }
}
