/*
 * Static helpers that send dongle commands and record which unit is connected. connect stores the
 * channel, MAC and PAN in the connection fields shared with TorvinoCommand and makes that MAC the
 * only selected one; reconnect reads them back through getCurrentDevice.
 */
package dk.torvino.commands;

public class DongleCommands extends TorvinoCommand {
    private static final int DEFAULT_CHANNEL = 0;

    public static void scan() {
        scan(DEFAULT_CHANNEL);
    }

    /**
     * Sends DScSt with ChSt as its only value, so the loaded validation entry for DScSt must list
     * exactly one field name.
     */
    public static void scan(int ChSt) {
        Packet packet = donglePacket(write(CommandKey.DScSt, ChSt));
        DongleCommands.send(packet);
    }

    public static boolean connect(int Ch, String Mac, int PanId) {
        Mac mac = new Mac(Mac);
        // An invalid MAC string leaves the stored connection and the selection unchanged and
        // returns false; Ch and PanId are not checked.
        if (mac.isValid()) {
            DongleCommands.connectedChannel = Ch;
            DongleCommands.connectedMac = Mac;
            DongleCommands.connectedPan = PanId;
            setOne(mac);
            return true;
        } else return false;
    }

    public static boolean connect(Device device) {
        return connect(device.Ch, device.MAC, device.PanId);
    }


    /**
     * Use the last device connected to reconnect
     */
    public static boolean reconnect() {
        Device device = getCurrentDevice();
        if (device != null) {
            // getCurrentDevice falls back to the stored connection fields when the MAC is not in
            // the scan list, so this returns false only when no MAC is stored, as after
            // disconnect.
            return connect(device);
        } else return false;
    }

    /**
     * The values -1 and null mark that no unit is connected; the MAC selection made by connect
     * stays as it was.
     */
    public static void disconnect() {
        DongleCommands.connectedChannel = -1;
        DongleCommands.connectedMac = null;
        DongleCommands.connectedPan = -1;
    }

    public static void readBatteryLevel() {
        Packet packet = donglePacket(read(CommandKey.DBtPr));
        send(packet);
    }
}
