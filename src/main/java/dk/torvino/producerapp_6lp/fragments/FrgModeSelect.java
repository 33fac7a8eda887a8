/*
 * Screen reached after login and after dongle setup: it shows the manufacturer and app version,
 * signs out back to FrgLogin, and opens FrgChooseDevice when Bluetooth is usable; otherwise it
 * asks the system to enable Bluetooth. A public static flag records a dongle connection, and when
 * this screen starts with the flag set and the service running, it clears the flag and calls
 * connectTo(null).
 */
package dk.torvino.producerapp_6lp.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.ActMain;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.R;

public class FrgModeSelect extends SPFragment {
    /**
     * Not set in this class; onStart reads and clears it, and because it is static it outlives
     * recreation of this fragment.
     */
    public static boolean CONNECTED_TO_DONGLE = false;
    TextView mode_select_signed_text;
    TextView mode_app_version;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.mode_select_signout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null){
                    // The saved login is cleared before returning to FrgLogin, so its
                    // onActivityCreated does not log in again by itself.
                    DataHelper.clearLogin(getActivity());
                    setFragment(new FrgLogin());
                }
            }
        });
        getView().findViewById(R.id.mode_select_dongle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four conditions must hold to open the device list. If any fails, including a
                // missing service or fragment manager while Bluetooth is on, the system
                // enable-Bluetooth request is raised instead, and its result goes to the activity
                // under ActMain.REQUEST_ENABLE_BT_AND_SCAN.
                if (getFragmentManager() != null &&
                        TorvinoCommand.getService() != null && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    addFragment(new FrgChooseDevice());
                } else {
                    //If bluetooth is not enabled, request it
                    getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ActMain.REQUEST_ENABLE_BT_AND_SCAN);
                }
            }
        });

        mode_select_signed_text = getView().findViewById(R.id.mode_select_signed_text);

        // Needs Config.Manufacturer to be set, which login or the saved-login load does before
        // this screen is shown.
        mode_select_signed_text.setText(getString(R.string.mode_select_signed_in_as) + " " + Config.Manufacturer.getDescription());

        mode_app_version = getView().findViewById(R.id.mode_app_version);

        mode_app_version.setText(getString(R.string.mode_select_app_version) + " 1.3.2");

    }

    @Override
    public void onStart() {
        super.onStart();

        if (TorvinoCommand.getService() != null && CONNECTED_TO_DONGLE) {
            // The flag is cleared before connectTo(null), so the call happens once each time the
            // flag is set, not on every later start.
            CONNECTED_TO_DONGLE = false;
            TorvinoCommand.getService().connectTo(null);
        }
    }
}
