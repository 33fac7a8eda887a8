/*
 * Hosts the app's single screen: it opens on a login fragment, keeps Bluetooth switched on, binds
 * DongleService and hands it to TorvinoCommand. It turns the service's local broadcasts into
 * progress alerts, toasts and fragment updates through SPFragment's static helpers. Receivers are
 * paired with lifecycle calls: Bluetooth state with onStart/onStop, connectivity with
 * onResume/onPause, and the dongle receiver and service binding from the first onStart until
 * onDestroy. dongleDisconnected links disconnect broadcasts to the Bluetooth-enable prompt.
 */
package dk.torvino.producerapp_6lp;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import dk.torvino.TimberLog;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.commands.TorvinoCommand.Command;
import dk.torvino.commands.TorvinoCommand.CommandKey;
import dk.torvino.commands.TorvinoCommand.Packet;
import dk.torvino.producerapp_6lp.fragments.FrgChooseDevice;
import dk.torvino.producerapp_6lp.fragments.FrgLogin;
import dk.torvino.producerapp_6lp.fragments.FrgModeSelect;
import dk.torvino.producerapp_6lp.fragments.SPFragment;
import dk.torvino.service.DongleService;

import java.util.ArrayList;

public class ActMain extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Request code whose RESULT_OK answer pushes FrgChooseDevice in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT_AND_SCAN = 1896;
    /**
     * Request code for this activity's own Bluetooth-enable prompts; any answer, OK or not, clears
     * dongleDisconnected.
     */
    final int REQUEST_ENABLE_BT = 1895;

    boolean bound = false;
    /**
     * Set by a DISCONNECTED broadcast and cleared by the next REQUEST_ENABLE_BT result; while it
     * is set, onStart prompts for Bluetooth again and further disconnect toasts are suppressed.
     */
    private boolean dongleDisconnected = false;

    /**
     * Non-null only for two seconds after a first back press on an empty back stack; a second
     * press in that window exits.
     */
    private Toast backToast;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Built non-cancelable in onCreate, so only networkAvailable dismisses it.
     */
    private AlertDialog noInternetAlert;

    // use this list to mark the commands which do not show loading alert
    ArrayList<CommandKey> noAlertKeys = new ArrayList<CommandKey>() {{
        // A packet is exempt only when it holds exactly one command and that command's key is
        // here; multi-command packets always show or hide the alert.
        add(CommandKey.DBtPr);
    }};

    private boolean lowBatteryNotificationFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only created here; it is registered in onResume and unregistered in onPause, so network
        // callbacks arrive only while the activity is in the foreground.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        TimberLog.start();

        setContentView(R.layout.activity_act_main);

        TorvinoCommand.init(this);

        // On recreation the fragment manager restores the previous fragments, so the login
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content, new FrgLogin()).commit();
        }

        noInternetAlert = new AlertDialog.Builder(this).setMessage(R.string.please_establish_the_internet_connection).setCancelable(false).create();

        if (!PermissionHelper.isLocationPermissionGranted(this)) {
            PermissionHelper.requestLocationPermission(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The prompt is shown when there is no adapter at all, when Bluetooth is off, or when the
        // dongle dropped since the last prompt.
        if (BluetoothAdapter.getDefaultAdapter() == null
                || !BluetoothAdapter.getDefaultAdapter().isEnabled()
                || dongleDisconnected) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        // bound is never reset, so the service is bound and dongleReceiver registered only once
        // per activity instance. onDestroy unbinds and unregisters the receiver.
        if (!bound) {
            bound = true;
            bindService(new Intent(this, DongleService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            LocalBroadcastManager.getInstance(this).registerReceiver(dongleReceiver, new IntentFilter(DongleService.ACTION_NAME));
        }

        //Turn back on the bluetooth of the device that it may successfully find the dongles
        registerReceiver(BluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(BluetoothStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onDestroy() {
        // Undoes the one-time registration and binding from onStart, and also stops DongleService.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dongleReceiver);
        if (bound)
            unbindService(serviceConnection);
        stopService(new Intent(this, DongleService.class));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back pops them normally. At the bottom, the first
        // press shows the exit toast and a second press within 2000 ms ends the process with
        // System.exit(0). After 2000 ms the handler clears backToast, and the next press starts
        // over.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (backToast != null) {
                backToast.cancel();
                backToast = null;
                super.onBackPressed();
                finish();
                System.exit(0);
            } else {
                backToast = Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT);
                backToast.show();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backToast = null;
                    }
                }, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any answer to the enable prompt clears dongleDisconnected. When DataHelper reports data
        // set, the content fragment is cast to SPFragment and replaced with mode selection.
        if (requestCode == REQUEST_ENABLE_BT) {
            dongleDisconnected = false;
            if (DataHelper.isDataSet()) {
                SPFragment f = (SPFragment) getFragmentManager().findFragmentById(R.id.content);
                f.setFragment(new FrgModeSelect());
            }

        } else if (requestCode == REQUEST_ENABLE_BT_AND_SCAN && resultCode == RESULT_OK) {
            SPFragment f = (SPFragment) getFragmentManager().findFragmentById(R.id.content);
            f.addFragment(new FrgChooseDevice());
        }

        // Every result, including the two handled above, is also forwarded to the current
        // fragment.
        if (SPFragment.currentFragment() != null) {
            SPFragment.currentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    BroadcastReceiver dongleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // action codes broadcast by the dongle service
            int action = intent.getIntExtra("ACTION", -1);

            // A missing ACTION extra gives -1, which reaches the default case but is still passed
            // to update after the switch.
            switch (action) {
                case DongleService.CONNECTING:
                    SPFragment.showAlert(getString(R.string.connecting));
                    break;
                case DongleService.CONNECTED:
                    lowBatteryNotificationFlag = false;
                    SPFragment.hideAlert();
                    break;
                case DongleService.DISCONNECTED:
                    // Only the first disconnect shows a toast and writes a log entry; repeats are
                    // ignored until the enable-prompt result clears the flag.
                    if (!dongleDisconnected) {
                        dongleDisconnected = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.dongle_disconnected), Toast.LENGTH_LONG).show();
                        TimberLog.addMessage("Dongle disconnected");
                    }
                    break;
                case DongleService.DISCOVERING_SERVICES:
                    SPFragment.showAlert(getString(R.string.discovering_services));
                    break;
                case DongleService.PACKET_RECEIVED:
                    try {
                        // Any exception from parsing the reply or from CommandKey.valueOf is
                        // printed, and the alert is left as it is.
                        Packet packet = TorvinoCommand.handleReturn(intent.getStringExtra("COMMAND"));

                        if (packet.Cmds.size() != 1 || !noAlertKeys.contains(CommandKey.valueOf(packet.Cmds.get(0).Cmd)))
                            SPFragment.hideAlert();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DongleService.PACKET_SENT:
                    // Alerts for sent packets appear only when a current fragment exists and its
                    // showAlerts() allows them.
                    if (SPFragment.currentFragment() != null && SPFragment.currentFragment().showAlerts()){
                        Packet packet = new Gson().fromJson(intent.getStringExtra("COMMAND"), Packet.class);

                        // message carries across the loop. DScSt overwrites it and falls through
                        // to default, which keeps non-empty text, while other keys set please_wait
                        // only if it is still empty. Example: [X, DScSt] gives please_wait, then
                        // the searching text, so DScSt wins in any order.
                        String message = "";
                        for (Command s : packet.Cmds) {
                            // The app sends only CommandKey names, digits included (T1Act), so
                            // each name is its own constant.
                            switch (CommandKey.valueOf(s.Cmd)) {
                                case DScSt:
                                    message = getString(R.string.searching_luminaires);
                                default:
                                    if (message.length() == 0) {
                                        message = getString(R.string.please_wait);
                                    }
                            }
                        }
                        // An empty command list fails the size test, so the alert is shown with
                        // empty text.
                        if (packet.Cmds.size() != 1 || !noAlertKeys.contains(CommandKey.valueOf(packet.Cmds.get(0).Cmd)))
                            SPFragment.showAlert(message);
                    } break;
                case DongleService.NO_ANSWER:
                    SPFragment.hideAlert();
                    Toast.makeText(getApplicationContext(), getString(R.string.comm_timeout), Toast.LENGTH_LONG).show();
                    break;
                case DongleService.CONNECT_TIMEOUT:
                    SPFragment.hideAlert();
                    Toast.makeText(getApplicationContext(), getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
                    TimberLog.addMessage("Connect to dongle timeout");
                    break;
                case 15:
                    // In this case INT_VALUE is read as the dongle's battery percentage; -1
                    // (missing extra) or no connected dongle skips the update.
                    int batteryLevel = intent.getIntExtra("INT_VALUE", -1);
                    if (batteryLevel != -1 && SPFragment.getConnectedDongle()!= null) {
                        SPFragment.getConnectedDongle().setBatteryPercent(batteryLevel);
                        // Shows the low-battery toast once, until CONNECTED resets the flag.
                        if(!lowBatteryNotificationFlag && SPFragment.getConnectedDongle().isDischarged()) {
                            lowBatteryNotificationFlag = true;
                            Toast.makeText(getApplicationContext(), context.getString(R.string.dongle_battery_low), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs after every case, so the current fragment sees each action code, including
            // codes this switch ignores.
            if (SPFragment.currentFragment() != null) {
                SPFragment.currentFragment().update(action);
            }
        }
    };

    private final BroadcastReceiver BluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // If the action is a change of the state of bluetooth
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder serv) {
            // The binder must be a DongleService.ServiceBinder; TorvinoCommand keeps the service
            // instance and is given null once the connection drops.
            TorvinoCommand.setService(((DongleService.ServiceBinder) serv).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            TorvinoCommand.setService(null);
        }
    };

    @Override
    public void networkAvailable() {
        // Hides the banner and dialog and lets the current fragment resume its test;
        // networkUnavailable does the reverse.
        findViewById(R.id.internet_access).setVisibility(View.GONE);
        noInternetAlert.dismiss();
        if (SPFragment.currentFragment() != null) {
            SPFragment.currentFragment().resumeTest();
        }
    }

    @Override
    public void networkUnavailable() {
        findViewById(R.id.internet_access).setVisibility(View.VISIBLE);
        noInternetAlert.show();
        if (SPFragment.currentFragment() != null)
            SPFragment.currentFragment().pauseTest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only MY_PERMISSIONS_REQUEST_LOCATION gets the settings prompt. Results for any other code
        // go to the current fragment instead.
        if (requestCode == PermissionHelper.MY_PERMISSIONS_REQUEST_LOCATION) {
            // An empty result array counts as a denial; the dialog's only button opens this app's
            // system settings page.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.location_request)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }).setCancelable(false).create().show();
            }
        }
        else if (SPFragment.currentFragment() != null) {
            SPFragment.currentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
