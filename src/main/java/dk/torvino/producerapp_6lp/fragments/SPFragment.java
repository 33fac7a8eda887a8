/*
 * Supplies the shared behaviour of the app's screens: each screen's layout is found from its class
 * name, one progress dialog is shared by all screens, round status marks animate between fixed and
 * spinning states, screens are swapped inside R.id.content, the current preset is turned into
 * readable text, and test failures are posted with retries. Because onStart records the started
 * fragment as currentFragment, showAlert and hideAlert act on the activity of the screen started
 * most recently. initMark must run on a mark view before setMark, since setMark reads the int tag
 * that initMark sets. saveFailure keeps posting every ten seconds until the server accepts the
 * request.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import dk.torvino.TimberLog;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.ControlRepresentation;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.DongleRepresentation;
import dk.torvino.producerapp_6lp.ProductionStats;
import dk.torvino.producerapp_6lp.R;

import velrolor.datafetch.IDDownloadCallback;

import java.util.ArrayList;

import json.TorvinoDataFetcher;
import json.presetsList.Preset;
import json.presetsList.PresetSetting;
import json.presetsList.Setting;
import json.testFailurePost.TestFailurePostParser;
import json.testFailurePost.TestFailureRequestParams;

/**
 * Base for the app's fragments. The static fields hold the connected control and dongle, the
 * progress dialog and the stats, so every fragment sees the same values. onStart makes each
 * fragment the TorvinoCommand callback target.
 */
public abstract class SPFragment extends Fragment implements TorvinoCommand.TorvinoCallback {
    static String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";
    /**
     * Static, so the connection and progress dialog survive when one screen replaces another.
     */
    static ControlRepresentation connectedControl;
    static DongleRepresentation connectedDongle;
    static SPFragment currentFragment;
    static AlertDialog progressDialog;
    static ProductionStats productionStats = new ProductionStats();
    /**
     * The order of these values matters: setMark treats anything at or above MARK_SPIN as spinning
     * and anything at or below MARK_CROSSED as fixed, so new fixed styles must stay below
     * MARK_SPIN.
     */
    final int MARK_NONE = 0;
    final int MARK_CHECKED = 1;
    final int MARK_CROSSED = 2;
    final int MARK_SPIN = 3;
    final int MARK_TIMED = 4;
    /**
     * Running rotation animators, one for each mark that is spinning; setMark finds the right one
     * by comparing its target with the mark view.
     */
    ArrayList<ObjectAnimator> spin = new ArrayList<>();

    /**
     * Linear search over the constants, e.g. 3 gives M_T_DALI and -1 gives M_T_NONE; a value no
     * constant holds, such as 7, gives null.
     */
    public static MotionType getMotionType(int value) {
        for (MotionType m_value : MotionType.values()) {
            if (m_value.getIntValue() == value) {
                return m_value;
            }
        }
        return null;
    }

    public static SPFragment currentFragment() {
        return currentFragment;
    }

    public static DongleRepresentation getConnectedDongle() {
        return connectedDongle;
    }

    // Derives the layout name from the class name, e.g. FrgProject -> frg_project
    protected int getLayoutResource() {
        // The split happens before every capital except the first character, so each capital
        // starts a part, e.g. FrgABC gives Frg, A, B, C and so frg_a_b_c.
        String[] names = getClass().getSimpleName().split("(?<=.)(?=\\p{Upper})");
        String name = "";
        for (int i = 0; i < names.length; i++) {
            name += names[i] + "_";
        }
        // Drops the trailing underscore added by the loop before lowercasing.
        name = name.substring(0, name.length() - 1).toLowerCase();
        // getIdentifier returns 0 when no layout has that name, which inflate then cannot use.
        return getResources().getIdentifier(name, "layout", getActivity().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    public static void showAlert(String message) {
        if (currentFragment == null) return;
        // Only the first call creates a dialog; later calls just change its text, so at most one
        // dialog is open at a time.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(currentFragment.getActivity(), null, message, false, false);
            progressDialog.show();
        } else
            progressDialog.setMessage(message);
    }

    public static void hideAlert() {
        if (currentFragment == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next showAlert builds a new dialog rather than updating a
            // dismissed one.
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        currentFragment = this;
        // From here on, command results go to this fragment's callback.
        TorvinoCommand.setCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void callback(TorvinoCommand.CommandKey key, TorvinoCommand.Command command, TorvinoCommand.Packet packet) {
    }

    protected void initMark(View parent, int parentId) {
        View p = parent;
        // A parentId of 0 means parent is itself the container holding R.id.mark.
        if (parentId != 0)
            p = parent.findViewById(parentId);

        // initialize once
        if (p.findViewById(R.id.mark).getTag() != null) return;
        // Rounded square: white stroke, corner radius one tenth of the mark size; setMark later
        // animates this radius to half the size to form a circle.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setStroke((int) getResources().getDimension(R.dimen.mark_stroke), Color.WHITE);
        d.setCornerRadius(getResources().getDimension(R.dimen.mark_size) / 10);
        p.findViewById(R.id.mark).setBackground(d);
        p.findViewById(R.id.mark).setTag(MARK_NONE);
    }

    protected void setMark(View parent, int parentId, int style_id) {
        View p = parent;
        if (parentId != 0)
            p = parent.findViewById(parentId);
        // Cast and later compared as an int, so the tag must already hold a mark value, as set by
        // initMark.
        Integer old_value = (Integer) (p.findViewById(R.id.mark).getTag());
        p.findViewById(R.id.mark).setTag(style_id);
        GradientDrawable d = (GradientDrawable) p.findViewById(R.id.mark).getBackground();
        if (style_id == MARK_NONE || style_id == MARK_CHECKED || style_id == MARK_CROSSED) {
            // Runs only on a change from spinning to fixed; fixed to fixed changes only the icon
            // below.
            if (old_value >= MARK_SPIN) {    //mark_spin
                for (ObjectAnimator oa : spin) {
                    if (oa.getTarget() == p.findViewById(R.id.mark)) {
                        oa.cancel();
                        // The loop breaks right after this removal, so the list is not iterated
                        // again once changed.
                        spin.remove(oa);
                        // Turns from the current angle on to 360 so the mark comes to rest upright
                        // rather than stopping mid-turn.
                        ObjectAnimator o_an_stop = ObjectAnimator.ofFloat(p.findViewById(R.id.mark), "rotation",
                                new float[]{p.findViewById(R.id.mark).getRotation(), 360});
                        o_an_stop.start();
                        break;
                    }
                }
                // Restores a solid stroke, replacing the dashed one set while spinning.
                d.setStroke((int) getResources().getDimension(R.dimen.mark_stroke), Color.WHITE);
                ObjectAnimator o_shrinktosquare = ObjectAnimator.ofFloat(d, "cornerRadius",
                        new float[]{getResources().getDimension(R.dimen.mark_size) / 2, getResources().getDimension(R.dimen.mark_size) / 10});
                o_shrinktosquare.setDuration(500); //in milliseconds
                o_shrinktosquare.start();
            }
        } else if (style_id == MARK_SPIN || style_id == MARK_TIMED) {
            // Runs only on a change from fixed to spinning, so changing between MARK_SPIN and
            // MARK_TIMED does not start a second rotation.
            if (old_value <= MARK_CROSSED) {
                ObjectAnimator o_an = ObjectAnimator.ofFloat(p.findViewById(R.id.mark), "rotation", new float[]{0, 360});
                o_an.setDuration(1500); //in milliseconds
                o_an.setInterpolator(new LinearInterpolator());
                o_an.setRepeatCount(ValueAnimator.INFINITE);
                o_an.start();
                spin.add(o_an);
                DrawableHolder dh = new DrawableHolder();
                dh.gd = d;
                // Animates DrawableHolder.setStrokeGap from 0 to a sixth of the mark size in 100
                // ms, breaking the solid outline into dashes.
                ObjectAnimator o_pulse = ObjectAnimator.ofFloat(dh, "strokeGap",
                        new float[]{0, getResources().getDimension(R.dimen.mark_size) / 6});
                o_pulse.setDuration(100); //in milliseconds
                o_pulse.start();
                // The corner radius grows from a tenth to half the mark size, turning the rounded
                // square into a circle while it spins.
                ObjectAnimator o_expandtoball = ObjectAnimator.ofFloat(d, "cornerRadius",
                        new float[]{getResources().getDimension(R.dimen.mark_size) / 10, getResources().getDimension(R.dimen.mark_size) / 2});
                o_expandtoball.setDuration(500); //in milliseconds
                o_expandtoball.start();
            }

        }
        // Sets the icon inside the mark: a green check, a red cross, or none for MARK_NONE and
        // both spinning styles.
        switch (style_id) {
            case MARK_NONE:
                ((ImageView) (p.findViewById(R.id.mark_image))).setImageDrawable(null);
                break;
            case MARK_CHECKED:
                ((ImageView) (p.findViewById(R.id.mark_image))).setImageResource(R.drawable.icon_checkmark_white);
                ((ImageView) (p.findViewById(R.id.mark_image))).setColorFilter(getResources().getColor(android.R.color.holo_green_light));
                break;
            case MARK_CROSSED:
                ((ImageView) (p.findViewById(R.id.mark_image))).setImageResource(R.drawable.icon_close_white);
                ((ImageView) (p.findViewById(R.id.mark_image))).setColorFilter(getResources().getColor(android.R.color.holo_red_light));
                break;
            case MARK_SPIN:
                ((ImageView) (p.findViewById(R.id.mark_image))).setImageDrawable(null);
                break;
            case MARK_TIMED:
                ((ImageView) (p.findViewById(R.id.mark_image))).setImageDrawable(null);
                break;
        }
    }

    public void update(int action) {

    }

    public void addFragment(SPFragment fragment) {
        hideAlert();
        // The back stack entry is named after the new fragment's class, so Back returns to the
        // screen being replaced.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    public void setFragment(SPFragment fragment) {
        hideAlert();
        // The count is read once, then each pop is queued; together they empty the back stack
        // before the replace.
        int backCount = getFragmentManager().getBackStackEntryCount();

        for (int i = 0; i < backCount; i++) {
            getFragmentManager().popBackStack();
        }

        // Not added to the back stack, so the new screen becomes the root and Back does not return
        // to earlier screens.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
    
    /**
     * Returns the value of the first preset setting whose setting name equals the key's name, or
     * null when none matches; preset settings unknown to DataHelper are skipped.
     */
    private String getSettingValue(TorvinoCommand.CommandKey commandKey, Preset preset) {
        for (PresetSetting presetSetting : preset.getPresetSetting()) {
            Setting setting = DataHelper.getSetting(presetSetting.getSettingId());
            if (setting != null) {
                if (setting.getName().equals(commandKey.toString())) {
                    return presetSetting.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns |min - max| times maxScale divided by 1000, truncated; e.g. maxScale 500, min 20,
     * max 100 gives 500*80/1000 = 40, and any negative argument gives 0.
     */
    public int msPercentToSeconds(int maxScale, int min, int max) {
        if (maxScale < 0 || min < 0 || max < 0)
            return 0;
        return maxScale * Math.abs(min - max) / 1000;
    }

    public String getSettingsAsString(boolean includeAllSettings) {
        String cs = "";

        // Producer and model lines are added only for the full summary.
        if (includeAllSettings) {
            cs = getString(R.string.producer) + " = " + Config.Manufacturer.getDescription();
            if (FrgProject.selectedModel != null) {
                cs += "\n" + getString(R.string.model) + " = " + FrgProject.selectedModel.getModel();
            }
        }

        if (FrgProject.selectedBarcodeProduction != null) {
            // selectedBarcodeProduction is a Boolean, so it is tested for null first to avoid
            // unboxing null.
            if (FrgProject.selectedBarcodeProduction) {
                cs += "\n" + getString(R.string.production_batch) + " = " + DataHelper.getProductionBatchId();
            }
        }

        for (PresetSetting setting :  DataHelper.getCurrentPreset().getPresetSetting()) {
            Setting cSetting = DataHelper.getSetting(setting.getSettingId());
            // Settings unknown to DataHelper are skipped, as in getSettingValue.
            if (cSetting == null)
                continue;

            // Get scale for "LDimD" and "LDimU" by using "LInt" and "MInt" values
            if (cSetting.getName().equals(TorvinoCommand.CommandKey.LDimU.toString())
                || cSetting.getName().equals(TorvinoCommand.CommandKey.LDimD.toString())) {

                Integer LInt = null;
                Integer MInt = null;
                Integer ValueLDim = null;
                try {
                    // A missing setting gives null, and Integer.parseInt throws
                    // NumberFormatException on null, so the catch below also covers a preset
                    // without LInt or MInt.
                    LInt = Integer.parseInt(getSettingValue(TorvinoCommand.CommandKey.LInt, DataHelper.getCurrentPreset()));
                    MInt = Integer.parseInt(getSettingValue(TorvinoCommand.CommandKey.MInt, DataHelper.getCurrentPreset()));
                    ValueLDim = Integer.parseInt(setting.getValue());
                // If parsing fails, the raw value is shown below
                } catch (NumberFormatException e) {
                }

                // Check that all values exist and were parsed properly
                if (LInt != null && MInt != null && ValueLDim != null) {
                    // Both directions use the same calculation, e.g. LInt 100, MInt 20, value 500
                    // gives 40 seconds; only the label tells rising from falling.
                    if (cSetting.getName().equals(TorvinoCommand.CommandKey.LDimU.toString())) {
                        cs += "\n" + getString(R.string.time_low_high_sec) + " = " + msPercentToSeconds(ValueLDim, MInt, LInt);
                    } else {
                        cs += "\n" + getString(R.string.time_high_low_sec) + " = " + msPercentToSeconds(ValueLDim, MInt, LInt);
                    }
                } else {
                    cs += "\n" + cSetting.getDescription() + " = " + setting.getValue();
                }
            // For all other settings - continue by using the general algorithm
            } else {
                cs += "\n" + cSetting.getDescription() + " = " + setting.getValue();
            }
        }
        // Always appended last, whatever the preset holds.
        cs += "\n" + getString(R.string.default_dim_schedule) + " = " + DataHelper.isDefaultDimScheduleSet(DataHelper.getCurrentPreset());
        return cs;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

    }

    public void resumeTest() {
    }

    public void pauseTest() {

    }

    /**
     * Returns true in the base class.
     */
    public boolean showAlerts() {
        return true;
    }

    public enum FrequencyBand {
        FB_EUROPE("Europe", 0, "DEFAULT"),
        FB_AUSTRALIA("Australia", 142, "915");

        private String Name;
        private int Channel;
        private String Band;

        FrequencyBand(String name, int channel, String band) {
            Name = name;
            Channel = channel;
            Band = band;
        }

        public String getName() {
            return Name;
        }

        public int getChannel() {
            return Channel;
        }

        public String getBand() {
            return Band;
        }
    }

    public class DrawableHolder {
        GradientDrawable gd;

        /**
         * Called by name through the "strokeGap" animator in setMark. Each dash plus its gap
         * always totals pi * mark_size / 7, a seventh of the circumference of a circle mark_size
         * across, so as the gap grows the dashes shrink by the same amount.
         */
        public void setStrokeGap(float strokeGap) {
            this.gd.setStroke((int) getResources().getDimension(R.dimen.mark_stroke), Color.WHITE, (float) (Math.PI * getResources().getDimension(R.dimen.mark_size) / 7 - strokeGap), strokeGap);
        }
    }

    public enum MotionType {
        M_T_AUTO(0, "Unknown"),
        M_T_ANALOG(1, "Analog"),
        M_T_DIGITAL(2 , "Digital"),
        M_T_DALI(3, "Dali"),
        M_T_NONE(-1, "None");

        private int intValue;
        private String stringValue;

        MotionType(int value, String name) {
            intValue = value;
            stringValue = name;

        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }

    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this fragment's root view for the window token, so it needs a created view.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    void saveFailure(final TestFailureRequestParams requestParams) {
        // The request goes out as a fresh object holding the given params, and every retry reuses
        // that same copy.
        final TestFailureRequestParams tfrp = new TestFailureRequestParams();
        tfrp.setParams(requestParams.getParams());

        boolean requestSent = TorvinoDataFetcher.TestFailurePostFetch(tfrp, Config.controller, new IDDownloadCallback<TestFailurePostParser>() {
            @Override
            public void onResponse(boolean result, TestFailurePostParser idObject) {
                // Failure is a false result, a missing body, a non-zero error code or missing
                // result data; because of the short-circuit, idObject is read only once result is
                // true.
                if (!result || idObject.getTestFailurePost() == null || idObject.getTestFailurePost().getErrCode() != 0
                        || idObject.getTestFailurePost().getResultData() == null) {
                    // The message needs this fragment's resources, so it is left out once the
                    // user has left the fragment; the retries go on.
                    if (idObject != null && isAdded())
                        if (idObject.getTestFailurePost() != null) {
                            String errMsg = getFormattedErrorMessage(idObject.getTestFailurePost().getErrMsg());
                            if (errMsg != "") {
                                TimberLog.addMessage(errMsg);
                            }
                        }
                    // retry
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveFailure(tfrp);
                        }
                    }, 10000); /// Retry every 10 sec
                }
            }
        });

        // Covers the case where the request could not even be started, which never reaches the
        // callback.
        if (!requestSent) {
            //failed
            TimberLog.addMessage("Could not send \"post test failure\" request");
            // retry
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveFailure(tfrp);
                }
            }, 10000); /// Retry every 10 sec
        }
    }

    /**
     * Expects "hex:text". Exactly two parts give the error label with the hex number as four
     * uppercase digits, e.g. "1a:foo" gives value 26 and "<error> 001A. ", dropping the text part.
     * null gives "" without logging; other shapes or bad hex are logged and give "".
     */
    String getFormattedErrorMessage(String errMsg)
    {
        if (errMsg == null) {
            return "";
        }
        try {
            String[] tokens = errMsg.split(":");
            if (tokens.length == 2) {
                int value = Integer.valueOf(tokens[0], 16);
                return String.format("%s %04X. ", getString(R.string.error), value);
            } else {
                TimberLog.addMessage("Parsing error message '" + errMsg + "' failed due to message format mismatch.");
            }
        } catch (NumberFormatException e) {
            TimberLog.addMessage("Parsing error message '" + errMsg + "' failed due to a NumberFormatException.");
        }

        return "";
    }
}
