// Stand-in (stubs/): the radio dongle and the luminaire controllers behind it, not the real devices.
package dk.torvino.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.torvino.commands.TorvinoCommand.Command;
import dk.torvino.commands.TorvinoCommand.Packet;
import dk.torvino.crc.crc;
import dk.torvino.service.DongleService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for the Torvino radio dongle and the luminaire controllers within its reach, for runs
 * under Robolectric (not the real device). It uses Robolectric's Bluetooth shadows: start() turns
 * Bluetooth on and advertises the dongle (name, DongleService.UART_SERVICE) to the running and to
 * later LE scans; a connectGatt to it is accepted, offers the UART service (RX written, TX
 * notifying) and carries packets as DongleService frames them: JSON lines ending in '\n'.
 * <p>
 * Each packet is answered as the dongle would: the same packet with PT "RS", each command with its
 * Rsp and Vals, and SM "Ok" ("Timeout" when a unit could not be reached; that answer comes after
 * the dongle's DDTransToS seconds). Commands to MAC [0] are the dongle's own: BFirm, BRFB, BRFC
 * (its channel), DDTransToS, DDUnits, DBtPr, DScSt (the controllers on its channel join the node
 * list), DClearNL (empties it) and NQScan (lists it). Commands to a controller's MAC (or all of
 * them on a broadcast) reach it when it is on the dongle's channel: Set stores the values and
 * echoes them, Get answers what is stored (rows whose values match the Get's non-empty values,
 * when it gives any; "Unsupported op" when none does), Del forgets; a command it lacks answers
 * "Unsupported op". BRFCh moves a controller to the channel given. What each unit holds and lacks
 * is set by the run.
 */
public class DongleStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String address;
    private String name = "Torvino Dongle";
    private final Unit own = new Unit();
    private final LinkedHashMap<String, Controller> controllers = new LinkedHashMap<>();
    private final List<Controller> nodeList = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private boolean silent;
    private boolean gone;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private int mtu = 23;

    public DongleStandIn() {
        this.address = "C0:FF:EE:00:00:01";
        own.holds("BFirm", "Ver", "esd-1-7-0");
        own.holds("BRFB", "Freq", "DEFAULT");
        own.holds("BRFC", "Ch", 0);
        own.holds("DDTransToS", "Sec", 10);
        own.holds("DBtPr", "Perc", 100);
    }

    /** BFirm, e.g. "esd-1-2-0". */
    public DongleStandIn firmware(String version) {
        own.holds("BFirm", "Ver", version);
        return this;
    }

    /** DBtPr, in percent. */
    public DongleStandIn battery(int percent) {
        own.holds("DBtPr", "Perc", percent);
        return this;
    }

    public DongleStandIn controller(Controller controller) {
        controllers.put(controller.mac, controller);
        return this;
    }

    /** The controller with that MAC ("0A-00-00-00-00-00-00-01"), to read what it holds. */
    public Controller controller(String mac) {
        return controllers.get(mac.toUpperCase());
    }

    /** The dongle's own registers. */
    public Unit own() {
        return own;
    }

    /** Every packet's JSON as it arrived, oldest first. */
    public List<String> received() {
        return received;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** While silent it takes packets but answers none. */
    public DongleStandIn silent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /**
     * Turns Bluetooth on and advertises: the running LE scans get its ScanResult now, later ones
     * when they start.
     */
    public DongleStandIn start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                accept(g);
            }
        });
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            if (scan.scanCallback() == null) continue;
            boolean matches = scan.scanFilters() == null || scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters() != null ? scan.scanFilters() : Collections.<ScanFilter>emptyList())
                matches |= filter.matches(result);
            if (matches)
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /**
     * Switched off: the link drops, and it accepts no connection and answers nothing after.
     */
    public void goAway() {
        gone = true;
        if (gatt != null) {
            BluetoothGatt g = gatt;
            gatt = null;
            ((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(address);
        }
    }

    /** Flags, the UART service's 128-bit UUID and the complete local name. */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(UTF8);
        ByteBuffer bb = ByteBuffer.allocate(3 + 18 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        bb.putLong(DongleService.UART_SERVICE.getLeastSignificantBits());
        bb.putLong(DongleService.UART_SERVICE.getMostSignificantBits());
        bb.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return bb.array();
    }

    private void accept(BluetoothGatt g) {
        // Switched off, it never answers, so the connect times out.
        if (gone) return;
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
        BluetoothGattService service = new BluetoothGattService(DongleService.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(DongleService.UART_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(DongleService.UART_TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(DongleService.CCC_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(tx);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(relay);
        gatt = g;
        incoming.reset();
        mtu = 23;
        handler.post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(address);
            }
        });
    }

    /**
     * Sits between the shadow gatt and the app's callback, passing everything on and reading what
     * the app writes.
     */
    private final BluetoothGattCallback relay = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt)
                gatt = null;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            mtu = newMtu;
            app.onMtuChanged(g, newMtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            for (byte b : value) {
                if (b != '\n') {
                    incoming.write(b);
                    continue;
                }
                String json = new String(incoming.toByteArray(), UTF8);
                incoming.reset();
                received.add(json);
                if (!silent && !gone)
                    answer(json);
            }
        }
    };

    private void answer(String json) {
        Packet packet = gson.fromJson(json, Packet.class);
        Packet reply = new Packet();
        reply.CT = packet.CT;
        reply.Tck = packet.Tck;
        reply.SId = packet.SId;
        reply.User = packet.User;
        reply.P2P = packet.P2P;
        reply.Bc = packet.Bc;
        reply.PV = packet.PV;
        reply.PT = "RS";
        reply.SM = "Ok";
        for (Command cmd : packet.Cmds) {
            Command rc = new Command();
            rc.Op = cmd.Op;
            rc.Cmd = cmd.Cmd;
            rc.Macs = cmd.Macs;
            if (cmd.Macs.size() == 1 && cmd.Macs.get(0).equals(Collections.singletonList(0)))
                ownCommand(cmd, rc);
            else
                controllerCommand(cmd, rc, packet.Bc);
            if ("Timeout".equalsIgnoreCase(rc.Rsp))
                reply.SM = "Timeout";
            reply.Cmds.add(rc);
        }
        reply.CRC = crc.calc_json_crc(gson.toJson(reply));
        final String answer = gson.toJson(reply);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyApp(answer);
            }
        }, "Timeout".equals(reply.SM) ? (long) (1000 * number(own.get("DDTransToS"))) : 0);
    }

    private void ownCommand(Command cmd, Command rc) {
        if ("NQScan".equals(cmd.Cmd) && !own.lacking.contains(cmd.Cmd)) {
            rc.Rsp = "Ok";
            for (Controller c : nodeList)
                rc.Vals.add(c.asDevice(channel()));
            return;
        }
        own.apply(cmd, rc);
        if (!"Ok".equals(rc.Rsp)) return;
        if ("DClearNL".equals(cmd.Cmd)) {
            nodeList.clear();
        } else if ("DScSt".equals(cmd.Cmd)) {
            for (Controller c : controllers.values()) {
                if (c.channel() == channel() && !nodeList.contains(c))
                    nodeList.add(c);
            }
        }
    }

    private void controllerCommand(Command cmd, Command rc, boolean broadcast) {
        List<Controller> targets = new ArrayList<>();
        if (broadcast) {
            targets.addAll(controllers.values());
        } else {
            for (List<Integer> mac : cmd.Macs)
                targets.add(controllers.get(hexMac(mac)));
        }
        rc.Rsp = targets.isEmpty() ? "Timeout" : "Ok";
        for (Controller c : targets) {
            if (c == null || c.channel() != channel()) {
                // Out of reach: the dongle waits for it in vain
                if (!broadcast) rc.Rsp = "Timeout";
                continue;
            }
            Command one = new Command();
            c.apply(cmd, one);
            rc.Vals = one.Vals;
            if ("Ok".equals(rc.Rsp))
                rc.Rsp = one.Rsp;
            if ("BRFCh".equals(cmd.Cmd) && "Set".equalsIgnoreCase(cmd.Op) && "Ok".equals(one.Rsp))
                c.holds("BRFC", "Ch", (int) number(cmd.Vals));
        }
    }

    private int channel() {
        return (int) number(own.get("BRFC"));
    }

    private void notifyApp(String json) {
        if (gatt == null || gone) return;
        byte[] bytes = (json + "\n").getBytes(UTF8);
        for (int i = 0; i < bytes.length; i += mtu - 3) {
            byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + mtu - 3));
            tx.setValue(chunk);
            app.onCharacteristicChanged(gatt, tx, chunk);
        }
    }

    /** The first value of the first row, as a number (0 when there is none). */
    static double number(List<HashMap<String, Object>> rows) {
        if (rows == null || rows.isEmpty() || rows.get(0).isEmpty()) return 0;
        Object value = rows.get(0).values().iterator().next();
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    static String hexMac(List<Integer> mac) {
        StringBuilder sb = new StringBuilder();
        for (Integer octet : mac)
            sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", octet));
        return sb.toString();
    }

    /**
     * A unit's registers: what it holds per command (rows of field to value), what it lacks, and
     * commands whose answer is forced.
     */
    public static class Unit {
        final Map<String, ArrayList<HashMap<String, Object>>> registers = new HashMap<>();
        final Set<String> lacking = new HashSet<>();
        final Map<String, String> forced = new HashMap<>();

        /** Makes cmd hold one row: field, value, field, value, ... */
        public Unit holds(String cmd, Object... fieldsAndValues) {
            registers.put(cmd, new ArrayList<HashMap<String, Object>>());
            return alsoHolds(cmd, fieldsAndValues);
        }

        /** Adds a row to cmd, e.g. one per DALI memory bank. */
        public Unit alsoHolds(String cmd, Object... fieldsAndValues) {
            HashMap<String, Object> row = new HashMap<>();
            for (int i = 0; i + 1 < fieldsAndValues.length; i += 2)
                row.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
            if (!registers.containsKey(cmd))
                registers.put(cmd, new ArrayList<HashMap<String, Object>>());
            registers.get(cmd).add(row);
            return this;
        }

        public Unit lacks(String... cmds) {
            lacking.addAll(Arrays.asList(cmds));
            return this;
        }

        /** Every command cmd answers rsp (e.g. "Timeout", or "Error"), with no values; null ends that. */
        public Unit answers(String cmd, String rsp) {
            if (rsp == null)
                forced.remove(cmd);
            else
                forced.put(cmd, rsp);
            return this;
        }

        /** What cmd holds now (null when nothing). */
        public ArrayList<HashMap<String, Object>> get(String cmd) {
            return registers.get(cmd);
        }

        /** The value of field in cmd's first row (numbers from the app come as Double). */
        public Object get(String cmd, String field) {
            ArrayList<HashMap<String, Object>> rows = registers.get(cmd);
            return rows == null || rows.isEmpty() ? null : rows.get(0).get(field);
        }

        void apply(Command cmd, Command rc) {
            if (forced.containsKey(cmd.Cmd)) {
                rc.Rsp = forced.get(cmd.Cmd);
                return;
            }
            if (lacking.contains(cmd.Cmd)) {
                rc.Rsp = "Unsupported op";
                return;
            }
            rc.Rsp = "Ok";
            if ("Set".equalsIgnoreCase(cmd.Op)) {
                registers.put(cmd.Cmd, new ArrayList<>(cmd.Vals));
                rc.Vals = cmd.Vals;
            } else if ("Del".equalsIgnoreCase(cmd.Op)) {
                registers.remove(cmd.Cmd);
            } else {
                ArrayList<HashMap<String, Object>> rows = registers.get(cmd.Cmd);
                if (rows != null)
                    rc.Vals = new ArrayList<>(rows);
                if (rows != null && !cmd.Vals.isEmpty() && !cmd.Vals.get(0).isEmpty()) {
                    // A Get with values selects the rows holding those values; when none
                    // does, the unit answers it as a command it lacks.
                    rc.Vals = new ArrayList<>();
                    for (HashMap<String, Object> row : rows) {
                        if (matches(row, cmd.Vals.get(0)))
                            rc.Vals.add(row);
                    }
                    if (rc.Vals.isEmpty())
                        rc.Rsp = "Unsupported op";
                }
            }
        }

        private static boolean matches(Map<String, Object> row, Map<String, Object> wanted) {
            for (Map.Entry<String, Object> e : wanted.entrySet()) {
                if (e.getValue() == null || "".equals(e.getValue())) continue;
                if (!same(row.get(e.getKey()), e.getValue())) return false;
            }
            return true;
        }

        private static boolean same(Object a, Object b) {
            if (a instanceof Number && b instanceof Number)
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            return a != null && a.equals(b);
        }
    }

    /**
     * A luminaire controller. By default it is on channel 0 with firmware "esc-1-7-0" and hardware
     * "infix24-rev-1", and lacks nothing.
     */
    public static class Controller extends Unit {
        final String mac;

        /** @param mac eight hex octets joined by '-', e.g. "0A-00-00-00-00-00-00-01" */
        public Controller(String mac) {
            this.mac = mac.toUpperCase();
            holds("BFirm", "Ver", "esc-1-7-0");
            holds("BHard", "Ver", "infix24-rev-1");
            holds("BRFC", "Ch", 0);
        }

        public Controller hardware(String version) {
            holds("BHard", "Ver", version);
            return this;
        }

        public Controller channel(int channel) {
            holds("BRFC", "Ch", channel);
            return this;
        }

        @Override
        public Controller holds(String cmd, Object... fieldsAndValues) {
            super.holds(cmd, fieldsAndValues);
            return this;
        }

        @Override
        public Controller alsoHolds(String cmd, Object... fieldsAndValues) {
            super.alsoHolds(cmd, fieldsAndValues);
            return this;
        }

        @Override
        public Controller lacks(String... cmds) {
            super.lacks(cmds);
            return this;
        }

        @Override
        public Controller answers(String cmd, String rsp) {
            super.answers(cmd, rsp);
            return this;
        }

        int channel() {
            return (int) number(get("BRFC"));
        }

        /** Its NQScan entry, in TorvinoCommand.Device's fields. */
        HashMap<String, Object> asDevice(int channel) {
            HashMap<String, Object> device = new HashMap<>();
            device.put("MAC", mac);
            device.put("PanId", 1);
            device.put("RSSI", -60);
            device.put("LQI", 255);
            device.put("Ch", channel);
            device.put("Height", 0);
            device.put("Model", "");
            device.put("Prod", "");
            return device;
        }
    }
}
