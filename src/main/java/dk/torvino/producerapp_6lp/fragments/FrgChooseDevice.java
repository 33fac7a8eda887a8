/*
 * Lists the Bluetooth devices the dongle service has scanned and connects to the one the user
 * taps. Once connected, it reads the dongle's firmware and, for newer firmware, also its BRFB
 * frequency, then moves to the next screen. onStart secures Bluetooth permissions and starts
 * DongleService, whose scan list backs the adapter, and service events drive update(). The setup
 * chain runs CONNECTED, then a delayed BFirm read, then either navigation or a BRFB read whose
 * reply navigates. Results are stored in the inherited connectedDongle, which is replaced on each
 * connection.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.DongleRepresentation;
import dk.torvino.producerapp_6lp.FwVersion;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.service.DongleService;

import velrolor.helpers.Helpers;
import velrolor.views.IDAdapter;

public class FrgChooseDevice extends SPFragment {
    private IDAdapter<BluetoothDevice> adapter;
    private ListView listView;
    /**
     * Set by a tap on a device row and never cleared here; showAlerts returns it, so alerts are
     * reported as wanted only after the user has asked for a connection.
     */
    private boolean click = false;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the request
     * made in onStart.
     */
    private static final int BLUETOOTH_PERMISSIONS_REQUEST_ID = 4322;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = getView().findViewById(R.id.device_list);
        // The adapter is built over the service's scanned-device list itself, so when the service
        // changes that list, notifyDataSetChanged in update() is enough to redraw it; each row
        // shows the name from DongleService, a dash and the hardware address.
        adapter = new IDAdapter<BluetoothDevice>(getActivity(), R.layout.listitem_device, TorvinoCommand.getService().getScannedDevices(), false) {
            @Override
            public View getView(View v, BluetoothDevice item) {
                Helpers.setText(v, R.id.siteitem_name_text, DongleService.getName(item) + " - " + item.getAddress());
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The device is taken from the adapter view, so it matches the row as drawn; the
                // result of the connection attempt arrives later through update(CONNECTED).
                BluetoothDevice dev = (BluetoothDevice) adapterView.getItemAtPosition(i);
                click = true;
                //Try and connect dongle
                TorvinoCommand.getService().connectTo(dev);
            }
        });
    }

    /**
     * On API 31 and up, the service is started only once BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
     * granted, either here or in onRequestPermissionsResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Request bluetooth permissions for Android 12 and above
        if (Build.VERSION.SDK_INT >= 31 &&
                (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            // Both permissions are requested together whenever either is missing, and the service
            // start waits for the reply; the order SCAN then CONNECT is the order
            // onRequestPermissionsResult checks grantResults in.
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, BLUETOOTH_PERMISSIONS_REQUEST_ID);
        } else
            getActivity().startService(new Intent(getActivity(), DongleService.class));

    }

    /**
     * CONNECTED starts a fresh DongleRepresentation and queues a firmware read 100 ms later.
     * SCAN_LIST_CHANGED redraws the device list.
     */
    @Override
    public void update(int action) {
        switch (action) {
            case DongleService.CONNECTED:
                // A new representation for each connection, so firmware and BRFB values from an
                // earlier dongle never carry over; callback() fills it in.
                connectedDongle = new DongleRepresentation();
                TorvinoCommand.setP2p(true);
                // The BFirm reply comes back through callback(), which continues the setup chain.
                TorvinoCommand.sendDelayed(100, TorvinoCommand.donglePacket(TorvinoCommand.read(TorvinoCommand.CommandKey.BFirm)));
                break;
            case DongleService.SCAN_LIST_CHANGED:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean showAlerts() {
        return click;
    }

    @Override
    public void callback(TorvinoCommand.CommandKey key, TorvinoCommand.Command command, TorvinoCommand.Packet packet) {
        // Any reply whose Rsp is not "Ok" (case ignored) stops the chain with a toast and no
        // navigation, leaving the user on the device list.
        if (!command.Rsp.equalsIgnoreCase("Ok")) {
            Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_LONG).show();
            return;
        }
        switch (key) {
            case BFirm:
                // Expects the firmware string under "Ver" in the first value set of the reply; it
                // is parsed into a FwVersion and stored before the comparisons below.
                String fwver = command.Vals.get(0).get("Ver").toString();
                connectedDongle.setFwVer(new FwVersion(fwver));

                //Fetch info about the BRFB if the firmware is 1.2.0 or newer
                if (new FwVersion("esd-1-2-0").isNewerThan(connectedDongle.getFwVer())) {
                    connectedDongle.setBRFB("");

                    // Below esd-1-0-0 the user is also warned, but navigation still goes ahead.
                    if (new FwVersion("esd-1-0-0").isNewerThan(connectedDongle.getFwVer())) {
                        Toast.makeText(getActivity(), R.string.dongle_firmware_outdated, Toast.LENGTH_LONG).show();
                    }
                    goToFragment(new FrgProject());
                } else {
                    TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.read(TorvinoCommand.CommandKey.BRFB)));
                }
                break;
            case BRFB:
                // The frequency string under "Freq" in the first value set is stored unchanged.
                String frequency = command.Vals.get(0).get("Freq").toString();

                connectedDongle.setBRFB(frequency);
                goToFragment(new FrgSelectTestType());
                break;
            default:
                break;
        }
    }

    /**
     * Empties the whole back stack, puts FrgModeSelect in the content area without a back-stack
     * entry, then places nextFragment over it on the back stack, so Back from the next screen
     * lands on mode select rather than on this list.
     */
    private void goToFragment(Fragment nextFragment) {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.content, new FrgModeSelect()).commit();
        getFragmentManager().beginTransaction().replace(R.id.content, nextFragment).addToBackStack(null).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == BLUETOOTH_PERMISSIONS_REQUEST_ID) {
            // Both entries must be granted, in the order requested in onStart; a denial or a
            // cancelled request with fewer entries falls through to the dialog.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                getActivity().startService(new Intent(getActivity(), DongleService.class));
            else
                new AlertDialog.Builder(getActivity()).setMessage(R.string.app_needs_access_to_nearby_devices).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog cannot be dismissed, and its OK button opens this app's
                        // system settings page so the permissions can be granted by hand. The
                        // service is not started from here, but onStart checks again when the
                        // fragment next starts.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).setCancelable(false).create().show();
        }
    }
}
