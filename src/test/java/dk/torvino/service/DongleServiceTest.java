/*
 * Drives a DongleService built through Robolectric against a DongleStandIn device and records the
 * integer "ACTION" extra of every local broadcast sent under DongleService.ACTION_NAME. setUp
 * registers the receiver, initialises TorvinoCommand, starts the dongle, builds the service and
 * hands it to TorvinoCommand, so commands issued through DongleCommands reach this service. Time
 * moves only through the main looper's shadow, so each idle call decides which queued callbacks
 * and timers run.
 */
package dk.torvino.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import dk.torvino.commands.DongleCommands;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.stubs.DongleStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DongleService against the dongle stand-in, through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleServiceTest {
    /**
     * Filled in arrival order; the test reads its tail or empties it with forget. A broadcast
     * without the extra shows up as -1.
     */
    private final List<Integer> actions = new ArrayList<>();
    private DongleStandIn dongle;
    private DongleService service;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getIntExtra("ACTION", -1));
        }
    };

    @Before
    public void setUp() {
        // The receiver is registered before the service is built, so broadcasts sent while the
        // service is being created are also captured.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter(DongleService.ACTION_NAME));
        TorvinoCommand.init(RuntimeEnvironment.getApplication());
        dongle = new DongleStandIn().start();
        service = Robolectric.buildService(DongleService.class).create().startCommand(0, 1).get();
        TorvinoCommand.setService(service);
        // Runs the tasks already posted to the main looper without moving the clock forward.
        idle(Duration.ZERO);
    }

    @After
    public void tearDown() {
        // Clears the static service reference so that nothing reaches this service after it is
        // destroyed.
        TorvinoCommand.setService(null);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        service.onDestroy();
    }

    private void idle(Duration duration) {
        // Advances the paused main looper's clock by the given duration and runs every task due by
        // then; Duration.ZERO runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void connect() {
        // get(0) throws unless the scan list holds at least one device.
        service.connectTo(service.getScannedDevices().get(0));
        idle(Duration.ZERO);
    }

    private void forget() {
        actions.clear();
    }

    @Test
    public void disconnectsReportsWriteErrorsAndConnectTimeoutAndStopsPolling() {
        connect();
        // Takes the first GATT connection recorded by the shadow device so that its characteristic
        // writes can be forced to fail.
        BluetoothGatt gatt = ((ShadowBluetoothDevice) Shadow.extract(dongle.getDevice())).getBluetoothGatts().get(0);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        DongleCommands.readBatteryLevel();
        idle(Duration.ZERO);
        // Only the last two actions are compared, because connecting broadcasts actions of its own
        // first.
        assertEquals(Arrays.asList(DongleService.PACKET_SENT, DongleService.WRITE_ERROR), actions.subList(actions.size() - 2, actions.size()));

        // connectTo(null) drops the link, and the service answers with DISCONNECTED.
        service.connectTo(null);
        idle(Duration.ZERO);
        assertEquals(DongleService.DISCONNECTED, (int) actions.get(actions.size() - 1));
        // The battery is no longer polled, and without a link a packet is refused with a write error.
        forget();
        // After 120 seconds of idle the cleared list must still be free of poll traffic, so the
        // only entry is the WRITE_ERROR from the explicit read.
        idle(Duration.ofSeconds(120));
        DongleCommands.readBatteryLevel();
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(DongleService.WRITE_ERROR), actions);

        // goAway leaves the connect without a reply, and 15 seconds of idle is enough for
        // CONNECT_TIMEOUT to be the only broadcast.
        dongle.goAway();
        connect();
        forget();
        idle(Duration.ofSeconds(15));
        assertEquals(Arrays.asList(DongleService.CONNECT_TIMEOUT), actions);
    }
}
