package dk.torvino.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.torvino.commands.DongleCommands;
import dk.torvino.commands.TorvinoCommand.Packet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Talks to the radio dongle over Bluetooth LE. While started it scans for dongles (devices
 * advertising UART_SERVICE); connectTo opens the link, finds the service's RX (written) and TX
 * (notifying) characteristics and enables TX notifications. Packets travel as JSON text lines:
 * each Packet goes out as its JSON and '\n', cut into writes of the MTU's payload, and what the
 * dongle notifies is joined and split at '\n' into whole packets. Packets leave one at a time, the
 * next when the answer to the last has come. Everything is told on LocalBroadcastManager, action
 * ACTION_NAME, int extra "ACTION" (the codes below), with the packet's JSON in "COMMAND".
 */
public class DongleService extends Service {
    public static final String ACTION_NAME = "dk.torvino.service.DongleService";
    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;
    public static final int DISCOVERING_SERVICES = 3;
    public static final int SCAN_LIST_CHANGED = 5;
    public static final int WRITE_ERROR = 6;
    public static final int PACKET_RECEIVED = 8;
    public static final int CONNECTING = 9;
    public static final int PACKET_SENT = 10;
    public static final int NO_ANSWER = 11;
    public static final int CONNECT_TIMEOUT = 12;

    private static final long CONNECT_TIMEOUT_MS = 15000;
    private static final long FIRST_BATTERY_POLL_MS = 1000;
    private static final long BATTERY_POLL_MS = 60000;
    /** The dongle's own "Timeout" answer gets this long more to arrive before NO_ANSWER. */
    private static final long ANSWER_MARGIN_MS = 2000;
    private static final int WANTED_MTU = 247;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // Messages on the main thread: GATT events (obj is the gatt they came from) and timers.
    private static final int EV_STATE = 1, EV_SERVICES = 2, EV_DESCRIPTOR = 3, EV_MTU = 4,
            EV_WRITTEN = 5, EV_CHANGED = 6, EV_CONNECT_TIMEOUT = 7, EV_NO_ANSWER = 8, EV_BATTERY = 9;

    private static int dongleTimeoutSeconds = 10;
    private static final HashMap<String, String> advertisedNames = new HashMap<>();

    private final IBinder binder = new ServiceBinder();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /** JSON of the packets waiting to go out. */
    private final LinkedList<String> queue = new LinkedList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private boolean scanning;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private boolean ready;
    private int mtu = 23;
    /** The packet being written and how much of it is written; null while nothing is written. */
    private byte[] pending;
    private int written;
    private boolean awaitingAnswer;

    public class ServiceBinder extends Binder {
        public DongleService getService() {
            return DongleService.this;
        }
    }

    /**
     * How long the dongle waits for a unit; NO_ANSWER comes when the dongle itself stays silent
     * that long (plus ANSWER_MARGIN_MS) after a packet.
     */
    public static void setDongleTimeout(int seconds) {
        dongleTimeoutSeconds = seconds;
    }

    /**
     * The device's own name, else the name it advertised, else "Dongle".
     */
    public static String getName(BluetoothDevice device) {
        String name = device.getName();
        if (name == null)
            name = advertisedNames.get(device.getAddress());
        return name != null ? name : "Dongle";
    }

    public List<BluetoothDevice> getScannedDevices() {
        return scannedDevices;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each start (the chooser opening) begins a fresh scan.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startScan();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopScan();
        disconnect();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Drops any link first (DISCONNECTED); null only disconnects. Otherwise CONNECTING, then
     * DISCOVERING_SERVICES and CONNECTED, or CONNECT_TIMEOUT when that fails or takes too long.
     */
    public void connectTo(BluetoothDevice device) {
        disconnect();
        if (device == null) return;
        stopScan();
        broadcast(CONNECTING, null);
        handler.sendEmptyMessageDelayed(EV_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
        if (Build.VERSION.SDK_INT >= 23)
            gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        else
            gatt = device.connectGatt(this, false, gattCallback);
    }

    /**
     * Queues the packet as its JSON now, since callers may reuse the object. Without a link it is
     * dropped with WRITE_ERROR.
     */
    public void send(Packet packet) {
        if (!ready) {
            broadcast(WRITE_ERROR, null);
            return;
        }
        queue.add(gson.toJson(packet));
        sendNext();
    }

    private void sendNext() {
        if (!ready || pending != null || awaitingAnswer || queue.isEmpty()) return;
        String json = queue.poll();
        pending = (json + "\n").getBytes(UTF8);
        written = 0;
        // Told before the write, so an answer can never be broadcast ahead of it.
        broadcast(PACKET_SENT, json);
        if (gson.fromJson(json, Packet.class).EnResp) {
            awaitingAnswer = true;
            handler.sendEmptyMessageDelayed(EV_NO_ANSWER, dongleTimeoutSeconds * 1000L + ANSWER_MARGIN_MS);
        }
        writeChunk();
    }

    private void writeChunk() {
        int end = Math.min(pending.length, written + mtu - 3);
        writeCharacteristic.setValue(Arrays.copyOfRange(pending, written, end));
        if (gatt.writeCharacteristic(writeCharacteristic))
            written = end;
        else
            abort(WRITE_ERROR);
    }

    /**
     * Drops the packet under way and those queued behind it, so a broken exchange is told once.
     */
    private void abort(int action) {
        handler.removeMessages(EV_NO_ANSWER);
        awaitingAnswer = false;
        pending = null;
        queue.clear();
        broadcast(action, null);
    }

    private void received(byte[] value) {
        for (byte b : value) {
            if (b != '\n') {
                incoming.write(b);
                continue;
            }
            String json = new String(incoming.toByteArray(), UTF8).trim();
            incoming.reset();
            if (json.length() == 0) continue;
            handler.removeMessages(EV_NO_ANSWER);
            awaitingAnswer = false;
            broadcast(PACKET_RECEIVED, json);
        }
        sendNext();
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        // Null while Bluetooth is off
        if (scanner == null) return;
        stopScan();
        scannedDevices.clear();
        broadcast(SCAN_LIST_CHANGED, null);
        scanning = true;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UART_SERVICE)).build();
        scanner.startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
    }

    private void stopScan() {
        if (!scanning) return;
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null)
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
    }

    /**
     * Lists each dongle once, keeping the name it advertised for getName.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null)
                advertisedNames.put(device.getAddress(), result.getScanRecord().getDeviceName());
            for (BluetoothDevice d : scannedDevices) {
                if (d.getAddress().equals(device.getAddress())) return;
            }
            scannedDevices.add(device);
            broadcast(SCAN_LIST_CHANGED, null);
        }
    };

    /**
     * Closes the link without telling anyone; queued packets are dropped.
     */
    private void closeLink() {
        handler.removeMessages(EV_CONNECT_TIMEOUT);
        handler.removeMessages(EV_NO_ANSWER);
        handler.removeMessages(EV_BATTERY);
        queue.clear();
        pending = null;
        awaitingAnswer = false;
        ready = false;
        incoming.reset();
        writeCharacteristic = null;
        if (gatt != null) {
            BluetoothGatt g = gatt;
            gatt = null;
            g.disconnect();
            g.close();
        }
    }

    private void disconnect() {
        boolean linked = gatt != null;
        closeLink();
        if (linked) broadcast(DISCONNECTED, null);
    }

    private void connectFailed() {
        closeLink();
        broadcast(CONNECT_TIMEOUT, null);
    }

    private void becomeReady() {
        handler.removeMessages(EV_CONNECT_TIMEOUT);
        ready = true;
        broadcast(CONNECTED, null);
        handler.sendEmptyMessageDelayed(EV_BATTERY, FIRST_BATTERY_POLL_MS);
    }

    private void broadcast(int action, String json) {
        Intent intent = new Intent(ACTION_NAME).putExtra("ACTION", action);
        if (json != null)
            intent.putExtra("COMMAND", json);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // GATT events of a link that is already closed are ignored.
            if (msg.what <= EV_CHANGED && (gatt == null || (msg.what != EV_CHANGED && msg.obj != gatt)))
                return true;
            switch (msg.what) {
                case EV_STATE:
                    if (msg.arg1 == BluetoothGatt.GATT_SUCCESS && msg.arg2 == BluetoothProfile.STATE_CONNECTED) {
                        broadcast(DISCOVERING_SERVICES, null);
                        if (!gatt.discoverServices()) connectFailed();
                    } else if (ready) {
                        disconnect();
                    } else {
                        connectFailed();
                    }
                    break;
                case EV_SERVICES:
                    BluetoothGattService service = gatt.getService(UART_SERVICE);
                    BluetoothGattCharacteristic tx = service != null ? service.getCharacteristic(UART_TX) : null;
                    writeCharacteristic = service != null ? service.getCharacteristic(UART_RX) : null;
                    BluetoothGattDescriptor ccc = tx != null ? tx.getDescriptor(CCC_DESCRIPTOR) : null;
                    if (msg.arg1 != BluetoothGatt.GATT_SUCCESS || writeCharacteristic == null || ccc == null
                            || !gatt.setCharacteristicNotification(tx, true)) {
                        connectFailed();
                        break;
                    }
                    ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!gatt.writeDescriptor(ccc)) connectFailed();
                    break;
                case EV_DESCRIPTOR:
                    if (msg.arg1 != BluetoothGatt.GATT_SUCCESS) connectFailed();
                    else if (!gatt.requestMtu(WANTED_MTU)) becomeReady();
                    break;
                case EV_MTU:
                    if (msg.arg2 == BluetoothGatt.GATT_SUCCESS) mtu = msg.arg1;
                    if (!ready) becomeReady();
                    break;
                case EV_WRITTEN:
                    if (pending == null) break;
                    if (msg.arg1 != BluetoothGatt.GATT_SUCCESS) {
                        abort(WRITE_ERROR);
                    } else if (written < pending.length) {
                        writeChunk();
                    } else {
                        pending = null;
                        sendNext();
                    }
                    break;
                case EV_CHANGED:
                    received((byte[]) msg.obj);
                    break;
                case EV_CONNECT_TIMEOUT:
                    connectFailed();
                    break;
                case EV_NO_ANSWER:
                    abort(NO_ANSWER);
                    break;
                case EV_BATTERY:
                    DongleCommands.readBatteryLevel();
                    handler.sendEmptyMessageDelayed(EV_BATTERY, BATTERY_POLL_MS);
                    break;
            }
            return true;
        }
    });

    /**
     * Called on a Binder thread; everything is handed to the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.obtainMessage(EV_STATE, status, newState, g).sendToTarget();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.obtainMessage(EV_SERVICES, status, 0, g).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.obtainMessage(EV_DESCRIPTOR, status, 0, g).sendToTarget();
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.obtainMessage(EV_MTU, mtu, status, g).sendToTarget();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.obtainMessage(EV_WRITTEN, status, 0, g).sendToTarget();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            handler.obtainMessage(EV_CHANGED, characteristic.getValue().clone()).sendToTarget();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.obtainMessage(EV_CHANGED, value.clone()).sendToTarget();
        }
    };
}
