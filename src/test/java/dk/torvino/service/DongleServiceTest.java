package dk.torvino.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import dk.torvino.commands.TorvinoCommand.CommandKey;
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
    private final List<Integer> actions = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private DongleStandIn dongle;
    private DongleService service;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getIntExtra("ACTION", -1));
            commands.add(intent.getStringExtra("COMMAND"));
        }
    };

    @Before
    public void setUp() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("dk.torvino.service.DongleService"));
        TorvinoCommand.init(RuntimeEnvironment.getApplication());
        dongle = new DongleStandIn().battery(15)
                .controller(new DongleStandIn.Controller("0A-00-00-00-00-00-00-01").model("Lamp with a rather long model name"))
                .controller(new DongleStandIn.Controller("0A-00-00-00-00-00-00-02").model("Another lamp with a long model name"))
                .controller(new DongleStandIn.Controller("0A-00-00-00-00-00-00-03").channel(142))
                .start();
        service = Robolectric.buildService(DongleService.class).create().startCommand(0, 1).get();
        TorvinoCommand.setService(service);
        idle(Duration.ZERO);
    }

    @After
    public void tearDown() {
        TorvinoCommand.setService(null);
        DongleService.setDongleTimeout(10);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void connect() {
        service.connectTo(service.getScannedDevices().get(0));
        idle(Duration.ZERO);
    }

    private void forget() {
        actions.clear();
        commands.clear();
    }

    private String lastCommand(int action) {
        return commands.get(actions.lastIndexOf(action));
    }

    @Test
    public void scansConnectsAndExchangesWholePackets() {
        assertEquals(1, service.getScannedDevices().size());
        assertEquals("Torvino Dongle", DongleService.getName(service.getScannedDevices().get(0)));
        assertTrue(actions.contains(5));

        forget();
        connect();
        assertEquals(Arrays.asList(9, 3, 1), actions);

        // The scan answer spans several notifications and comes back as one packet.
        DongleCommands.scan();
        TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.read(CommandKey.NQScan)));
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(9, 3, 1, 10, 8, 10, 8), actions);
        assertTrue(lastCommand(10).contains("\"Cmd\":\"NQScan\""));
        TorvinoCommand.Packet answer = TorvinoCommand.handleReturn(lastCommand(8));
        assertEquals(2, answer.Cmds.get(0).Vals.size());
        assertEquals("0A-00-00-00-00-00-00-01", TorvinoCommand.getDevices().get(0).MAC);
        assertEquals(2, dongle.received().size());
    }

    @Test
    public void disconnectsOnRequestAndWhenTheLinkIsLost() {
        connect();
        service.connectTo(null);
        idle(Duration.ZERO);
        assertEquals(2, (int) actions.get(actions.size() - 1));

        connect();
        forget();
        dongle.goAway();
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(2), actions);
        // Without a link a packet is refused with a write error.
        DongleCommands.readBatteryLevel();
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(2, 6), actions);
    }

    @Test
    public void reportsNoAnswerWriteErrorAndConnectTimeout() {
        connect();
        DongleService.setDongleTimeout(3);
        dongle.silent(true);
        DongleCommands.readBatteryLevel();
        idle(Duration.ofMillis(4900));
        assertEquals(10, (int) actions.get(actions.size() - 1));
        idle(Duration.ofMillis(200));
        assertEquals(11, (int) actions.get(actions.size() - 1));

        dongle.silent(false);
        BluetoothGatt gatt = ((ShadowBluetoothDevice) Shadow.extract(dongle.getDevice())).getBluetoothGatts().get(0);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        DongleCommands.readBatteryLevel();
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(10, 6), actions.subList(actions.size() - 2, actions.size()));

        dongle.goAway();
        connect();
        forget();
        idle(Duration.ofSeconds(15));
        assertEquals(Arrays.asList(12), actions);
    }

    @Test
    public void pollsTheBatteryWhileConnected() {
        connect();
        idle(Duration.ofSeconds(1));
        assertTrue(lastCommand(10).contains("\"Cmd\":\"DBtPr\""));
        assertTrue(lastCommand(8).contains("\"Perc\":15"));

        idle(Duration.ofSeconds(60));
        assertEquals(2, dongle.received().size());
        service.connectTo(null);
        idle(Duration.ofSeconds(120));
        assertEquals(2, dongle.received().size());
    }
}
