/*
 * Takes a login key on an on-screen numpad, masked against a format string from resources, and
 * exchanges it for a session. It then fetches the preset list and moves to FrgModeSelect. A saved
 * login loaded at creation skips the key entry and goes straight to the preset fetch. The session
 * id and manufacturer go into Config and are saved through DataHelper before that fetch. Each
 * network step shows a blocking progress dialog and reports failure with a toast and a TimberLog
 * message.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dk.torvino.TimberLog;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.R;

import velrolor.datafetch.IDDownloadCallback;
import velrolor.helpers.Keyboard;

import json.TorvinoDataFetcher;
import json.login.LoginParser;
import json.login.LoginRequestParams;
import json.presetsList.PresetsListParser;
import json.presetsList.PresetsListRequestParams;

public class FrgLogin extends SPFragment {
    TextView privacyPolicy;
    /**
     * Holds the typed key together with the separator characters copied from format, so its length
     * marks the next position in format.
     */
    StringBuilder sb = new StringBuilder();
    TextView loginText;
    /**
     * Mask read in onActivityCreated: each 'X' is a position the user types, and any other
     * character is a separator inserted automatically.
     */
    String format;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // format is assigned a few lines below; the listener reads it only on a key press, after
        // onActivityCreated has finished.
        Keyboard.init(getView().findViewById(R.id.numpad), new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 1);

                        // After one character is dropped, trailing separators are dropped too:
                        // with format "XXX XXX", deleting from "123 4" first gives "123 " and then
                        // "123".
                        while (sb.length() > 0 && format.charAt(sb.length() - 1) != 'X')
                            sb.setLength(sb.length() - 1);
                        updateText();
                    }
                } else {
                    if (sb.length() < format.length()) {
                        // Before a typed character is added, any separators due at the current
                        // position are copied from format: with "XXX XXX" and "123" typed,
                        // pressing 4 appends the space and then the 4, giving "123 4". Once sb is
                        // as long as format, further keys are ignored.
                        while (format.charAt(sb.length()) != 'X')
                            sb.append(format.charAt(sb.length()));

                        sb.append((char) keyEvent.getUnicodeChar());
                    }

                    updateText();
                }

                return true;
            }
        });
        getView().findViewById(R.id.login_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces in the key are sent as hyphens.
                login(sb.toString().replace(" ", "-"));
            }
        });

        loginText = getView().findViewById(R.id.login_enter_key);
        format = getString(R.string.login_input_format);
        updateText();

        privacyPolicy = getView().findViewById(R.id.login_privacy_policy_text);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page through whatever app handles a view intent for a
                // web address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example/policy/index/9"));
                startActivity(intent);
            }
        });

        // A stored login from an earlier session fills Config before the check; when one is
        // present, the key screen is bypassed and presets are fetched with the stored session id.
        DataHelper.loadLogin(getActivity());
        if (DataHelper.isLoggedIn()) {
            TimberLog.addTag(Config.Manufacturer.getDescription() + "_Producer_1.3.2");
            TimberLog.addMessage(Config.Manufacturer.getDescription() + " logged in");
            fetchData(Config.SessionId);
        }
    }

    private void updateText() {
        // Shows the typed part followed by the untyped rest of the mask as a placeholder, so "123"
        // with "XXX XXX" reads "123 XXX"; the OK button appears only when every position is
        // filled.
        loginText.setText(sb.toString() + format.substring(sb.length()));
        getView().findViewById(R.id.login_ok_btn).setVisibility(sb.length() == format.length() ? View.VISIBLE : View.GONE);
    }


    private void start() {
        // The fetch callback can arrive after the fragment has been detached; with no fragment
        // manager, the screen change is skipped.
        if (getFragmentManager() != null)
            setFragment(new FrgModeSelect());
    }

    private void login(String key) {
        // Indeterminate and not cancelable, so the user cannot act until the response arrives.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), null, getString(R.string.logging_in), true, false);
        if (!TorvinoDataFetcher.LoginFetch(new LoginRequestParams(key), Config.controller, new IDDownloadCallback<LoginParser>() {
            @Override
            public void onResponse(boolean success, LoginParser parser) {
                pd.dismiss();
                // A login is accepted only with transport success, error code 0 and result data;
                // only then are the session and manufacturer copied into Config and persisted,
                // where loadLogin finds them next time.
                if (success && parser.getLogin().getErrCode() == 0 && parser.getLogin().getResultData() != null) {
                    try {
                        Config.SessionId = parser.getLogin().getResultData().getSession();
                        Config.Manufacturer = parser.getLogin().getResultData().getManufacturer();

                        DataHelper.saveLogin(getActivity());

                        TimberLog.addTag(Config.Manufacturer.getDescription() + "_Producer_1.3.2");
                        TimberLog.addMessage(Config.Manufacturer.getDescription() + " logged in");
                        fetchData(Config.SessionId);
                    } catch (NullPointerException e) {
                        Toast.makeText(getActivity(), getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
                        TimberLog.addMessage(getString(R.string.could_not_login));
                        TimberLog.addMessage("Stack trace: " + Log.getStackTraceString(e));
                    }
                } else {
                    // When the parser got far enough to hold an error message, that message is
                    // formatted and placed before the generic text.
                    String errorMsg = "";
                    if (parser != null && parser.getLogin() != null)
                        errorMsg = getFormattedErrorMessage(parser.getLogin().getErrMsg());

                    Toast.makeText(getActivity(), errorMsg + getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
                    TimberLog.addMessage(errorMsg + getString(R.string.could_not_login));
                }
            }
        })) {
            // A false return means the request was not sent, so no callback will follow.
            Toast.makeText(getActivity(), getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
            TimberLog.addMessage("Could not send login request");
        }
    }

    private void fetchData(String sessionId) {
        final ProgressDialog pd = ProgressDialog.show(getActivity(), null, getString(R.string.fetching_data), true, false);
        if (!TorvinoDataFetcher.PresetsListFetch(new PresetsListRequestParams(sessionId), Config.controller, new IDDownloadCallback<PresetsListParser>() {
            @Override
            public void onResponse(boolean success, PresetsListParser parser) {
                pd.dismiss();
                // Uses the same acceptance rules as login. The preset list is handed to DataHelper
                // along with the localized label for having no preset, and only after that does
                // the screen move on.
                if (success && parser.getPresetsList().getErrCode() == 0 && parser.getPresetsList().getResultData() != null) {
                    try {
                        DataHelper.setData(parser.getPresetsList().getResultData(), getString(R.string.data_helper_no_preset), getActivity());
                        start();
                    } catch (NullPointerException e) {
                        Toast.makeText(getActivity(), getString(R.string.could_not_fetch_presets), Toast.LENGTH_SHORT).show();
                        TimberLog.addMessage(getString(R.string.could_not_fetch_presets));
                        TimberLog.addMessage("Stack trace: " + Log.getStackTraceString(e));
                    }
                } else {
                    String errorMsg = "";
                    if (parser != null && parser.getPresetsList() != null)
                        errorMsg = getFormattedErrorMessage(parser.getPresetsList().getErrMsg());

                    Toast.makeText(getActivity(), errorMsg + getString(R.string.could_not_fetch_presets), Toast.LENGTH_SHORT).show();
                    TimberLog.addMessage(errorMsg + getString(R.string.could_not_fetch_presets));
                }
            }
        })) {
            // A false return means the request was not sent, so no callback will follow.
            Toast.makeText(getActivity(), getString(R.string.could_not_fetch_presets), Toast.LENGTH_SHORT).show();
            TimberLog.addMessage("Could not send \"fetch presets\" request");
        }
    }
}
