/*
 * Builds JSON command packets, tracks which units they target, sends them through a dongle service
 * and stores the replies. Commands are made from CommandKey names with field names from
 * validationMap, which init fills from an asset; packet or donglePacket wraps them. send then
 * fills missing MACs from the current selection, splits long command lists, sets the broadcast
 * flags and CRC and passes the packet to the service. Replies go through handleReturn, which
 * updates the scan list, the dongle timeout or a battery broadcast, or stores values in
 * returnValues keyed by connected MAC, command and field, then calls the callback. All state is
 * static and shared, so init and setService must run before commands are built or sent.
 */
package dk.torvino.commands;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.torvino.TimberLog;
import dk.torvino.crc.crc;
import dk.torvino.service.DongleService;

import velrolor.helpers.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TorvinoCommand {
    public static final String SETTING_TICKET = "Setting";
    public static final String RETRY_SETTING_TICKET = "RetrySetting";
    public static final String PRESET_TICKET = "Preset";
    public static final String RETRY_PRESET_TICKET = "RetryPreset";
    public static final String DIMMING_PACKET = "DimPacket";
    public static final String RETRY_DIMMING_PACKET = "RetryDimPacket";
    /**
     * Longest command list one packet may carry; send splits larger ones, so 45 commands go out as
     * 20, 20 and 5.
     */
    static final int MAX_COMMANDS = 20;
    /**
     * Connection target set by DongleCommands.connect; connectedMac also prefixes every key in
     * returnValues, so stored values belong to the unit connected when they arrived.
     */
    static int connectedChannel;
    static int connectedPan;
    static String connectedMac = null;
    static Gson gson;
    private static boolean p2p;
    static TorvinoCallback callback;

    /**
     * Reply values keyed as "MAC/Cmd/field", for example "<mac>/BFirm/<field>"; the String-keyed
     * getObject and removeObject take the "Cmd/field" part.
     */
    static HashMap<String, Object> returnValues;
    /**
     * When true, the selection means every unit: macs is empty and getSelectedCount reports
     * selectAllCount instead.
     */
    private static boolean selectAll;
    private static int selectAllCount;
    /**
     * MACs added to every command that has none when it is sent.
     */
    private static ArrayList<Mac> macs;
    /**
     * Filled only by handleReturn from scan replies, sorted strongest signal first.
     */
    static ArrayList<Device> scannedDevices;
    /**
     * Maps each command key to the field names of its values, in the order callers pass values to
     * read and write.
     */
    static HashMap<CommandKey, ArrayList<String>> validationMap;

    static boolean isDongleMode = true;
    static DongleService service;

    static {
        validationMap = new HashMap<>();
        gson = new GsonBuilder().disableHtmlEscaping().create();
        returnValues = new HashMap<>();
        macs = new ArrayList<>();

        scannedDevices = new ArrayList<>();
    }

    public static DongleService getService() {
        return service;
    }

    public static boolean isP2p() {
        return p2p;
    }

    public static void setP2p(boolean p2p) {
        TorvinoCommand.p2p = p2p;
    }

    /**
     * Copies the given MACs into the shared list and clears the all-units mode.
     */
    public static void setMultiple(ArrayList<Mac> macs) {
        TorvinoCommand.macs.clear();
        TorvinoCommand.macs.addAll(macs);
        selectAll = false;
    }

    /**
     * selectAll is set before sending, so this DDUnits packet itself goes out with the broadcast
     * flag, because its operation is Set.
     */
    public static void setAll(int size) {
        selectAll = true;
        selectAllCount = size;
        TorvinoCommand.macs.clear();
        send(donglePacket(write(CommandKey.DDUnits, size)));
    }

    /**
     * Replaces any earlier selection, including the all-units mode, with this single MAC.
     */
    public static void setOne(Mac mac) {
        selectAll = false;
        TorvinoCommand.macs.clear();
        TorvinoCommand.macs.add(mac);
    }

    public static void send(Packet packet, boolean all) {
        // Each pass moves every command past the first 20 into a new list, sends the first 20
        // through send(Packet), then continues with the rest. The send(Packet) overload sets that
        // chunk's broadcast flag from its own rule rather than from all.
        while (packet.Cmds.size() > MAX_COMMANDS) {
            ArrayList<Command> newPacketCommands = new ArrayList<>();
            while (packet.Cmds.size() > MAX_COMMANDS) {
                newPacketCommands.add(packet.Cmds.remove(MAX_COMMANDS));
            }
            //Send the first packet and insert a new one with the remaining commands
            send(packet);
            // The same Packet object is reused, so header fields, Bc, P2P and the CRC set by the
            // previous send are still in it until they are set again below.
            packet.Cmds = newPacketCommands;
        }
        for (Command cmd : packet.Cmds) {
            // Only commands with no MACs get the selection; donglePacket already adds [0] to its
            // commands, so dongle commands keep that. In all-units mode macs is empty and nothing
            // is added.
            if (cmd.Macs.size() == 0) {
                for (Mac mac : macs) {
                    cmd.Macs.add(mac.getDecMac());
                }
            }
        }

        packet.Bc = all;
        // Peer-to-peer is set only when the packet is not broadcast.
        packet.P2P = !all && isP2p();
        // Bc and P2P must be set first because they are part of the JSON the CRC covers; the CRC
        // field itself is serialized as -1, also in a packet that was sent before.
        packet.CRC = -1;
        packet.CRC = crc.calc_json_crc(gson.toJson(packet));//Calculated after adding MAC addresses

        // Without a service the packet is dropped with no error.
        if (service != null)
            service.send(packet);
    }

    /**
     * Broadcasts set commands when all units are selected
     */
    public static void send(final Packet packet) {
        // Needs at least one command, because the first one decides: the packet is broadcast only
        // when all units are selected and that command's operation is Set, compared ignoring case.
        boolean isSetting = (packet.Cmds.get(0).Op.equalsIgnoreCase("Set"));
        send(packet, (selectAll && isSetting));
    }

    public static void sendDelayed(int millis, final Packet packet){
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, and the send later runs on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(packet);
            }
        }, millis);
    }

    /**
     * Fills fixed header values; the ticket is "Test" unless packet(ticket, ...) overrides it.
     */
    public static Packet packet(Command... cmds) {
        Packet packet = new Packet();
        packet.User = "Torvino Server";
        packet.Tck = "Test";
        packet.SId = "1234";
        for (Command cmd : cmds) {
            packet.Cmds.add(cmd);
        }
        return packet;
    }

    /**
     * Packet without response
     */
    public static Packet packetNoResponse(Command... cmds) {
        Packet packet = packet(cmds);
        packet.EnResp = false;
        return packet;
    }

    public static Packet packet(String ticket, Command... cmds) {
        Packet packet = packet(cmds);
        packet.Tck = ticket;
        return packet;
    }

    public static Packet donglePacket(Command... cmds) {
        Packet packet = new Packet();
        packet.User = "Dongle";
        packet.Tck = "Dongle";
        packet.SId = "1234";
        for (Command cmd : cmds) {
            // Each dongle command carries a single MAC of [0], which also stops send from adding
            // the selected MACs.
            cmd.Macs.add(Arrays.asList(0));
            packet.Cmds.add(cmd);
        }
        return packet;
    }

    /**
     * Deletes array X
     */
    public static Command deleteX(CommandKey key, int index) {
        String replace = key.name();
        // The index replaces every 'X' in the key name by the character index + '0', so only 0 to
        // 9 give a digit; a negative index keeps the name as it is.
        if (index >= 0)
            replace = replace.replace('X', (char) (index + '0'));
        return delete(replace);
    }

    public static Command delete(String cmd) {
        Command command = new Command();
        command.Cmd = cmd;
        command.Op = "Del";
        return command;
    }

    public static Command readX(CommandKey key, int index) {
        String replace = key.name();
        if (index >= 0)
            replace = replace.replace('X', (char) (index + '0'));
        return read(replace);
    }

    public static Command read(String cmd) {
        Command command = new Command();
        command.Cmd = cmd;
        command.Op = "Get";
        return command;
    }

    public static Command read(CommandKey key) {
        return readX(key, -1);
    }

    public static Command readX(CommandKey key, int index, Object... values) {
        Command command = readX(key, index);
        command.Op = "Get";

        ArrayList<String> jsonKeys = validationMap.get(key);
        // Returns null when init loaded no field names for the key or when the value count differs
        // from them; with no values the command carries no Vals entry.
        if (jsonKeys == null || jsonKeys.size() != values.length) return null;

        if (values.length > 0) {
            command.Vals.add(new HashMap<String, Object>());
            for (int i = 0; i < values.length; i++) {
                command.Vals.get(0).put(jsonKeys.get(i), values[i]);
            }
        }
        return command;
    }

    public static Command read(CommandKey key, Object... values) {
        return readX(key, -1, values);
    }


    /**
     * Same as readX with values, but with Set as the operation; write(key, value) calls this with
     * index -1.
     */
    public static Command writeX(CommandKey key, int index, Object... values) {
        Command command = readX(key, index);
        command.Op = "Set";

        ArrayList<String> jsonKeys = validationMap.get(key);
        if (jsonKeys == null || jsonKeys.size() != values.length) return null;

        if (values.length > 0) {
            command.Vals.add(new HashMap<String, Object>());
            for (int i = 0; i < values.length; i++) {
                command.Vals.get(0).put(jsonKeys.get(i), values[i]);
            }
        }
        return command;
    }

    public static Command write(CommandKey key, Object... values) {
        return TorvinoCommand.writeX(key, -1, values);
    }

    public static Command write(CommandKey key, ArrayList<ArrayList<Object>> setValues) {
        Command cmd = read(key);
        cmd.Op = "Set";
        ArrayList<String> jsonKeys = validationMap.get(key);
        // Each inner list becomes one Vals entry and must have one value per field name, or the
        // whole call returns null; an empty outer list still adds one empty map.
        if (jsonKeys == null) return null;

        if (setValues.size() > 0) {
            for (ArrayList<Object> setValue : setValues) {
                if (jsonKeys.size() != setValue.size()) return null;
                HashMap<String, Object> val = new HashMap<>();
                for (int i = 0; i < setValue.size(); i++) {
                    val.put(jsonKeys.get(i), setValue.get(i));
                }
                cmd.Vals.add(val);
            }
        } else {
            cmd.Vals.add(new HashMap<String, Object>());
        }
        return cmd;
    }

    public static void init(Context context) {

        try {
            // The asset is read as tab-separated lines: column 1 holds a CommandKey name and the
            // columns from 2 on its field names, so a line with columns A, BFirm, F1, F2 maps
            // BFirm to [F1, F2].
            String commandValidation = Helpers.inputStreamAsString(context.getAssets().open("CommandValidation.txt"));
            for (String commandLine : commandValidation.split("\n")) {
                // Skips lines shorter than two characters and comment lines starting with "//".
                if (commandLine.length() < 2 || commandLine.startsWith("//")) continue;

                String[] splitLine = commandLine.split("\t");

                String cmd = splitLine[1];

                ArrayList<String> varNames = new ArrayList<>(Arrays.asList(splitLine));
                // Index 1 is removed before index 0 so that the second removal still hits the
                // first column.
                varNames.remove(1);
                varNames.remove(0);

                // A name that is not a CommandKey throws IllegalArgumentException, which this
                // catch does not handle.
                validationMap.put(TorvinoCommand.CommandKey.valueOf(cmd), varNames);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Device> getDevices() {
        return scannedDevices;
    }

    public static Packet handleReturn(final String json) {

        // Each command name in the reply must be a CommandKey, or valueOf throws and the remaining
        // commands are not handled.
        final Packet packet = gson.fromJson(json, Packet.class);
        for (Command cmd : packet.Cmds) {
            CommandKey cKey = CommandKey.valueOf(cmd.Cmd);
            switch (cKey) {
                case DDList:
                case DScLi:
                case NQScan:
                    // A scan reply replaces the whole list; value maps that give no MAC are
                    // skipped.
                    scannedDevices.clear();
                    for (HashMap<String, Object> map : cmd.Vals) {
                        Device device = gson.fromJson(gson.toJson(map), Device.class);
                        if (device != null && device.MAC != null)
                            scannedDevices.add(device);
                    }
                    Collections.sort(scannedDevices, new Comparator<Device>() {
                        @Override
                        public int compare(Device o1, Device o2) {
                            // Sorts by RSSI descending: with -40 and -70, compare(-40, -70) gives
                            // -30, so -40 comes first.
                            return o2.RSSI - o1.RSSI;
                        }
                    });
                    break;
                case DDTransToS:
                    if ("Ok".equalsIgnoreCase(cmd.Rsp)) {
                        // Gson reads numbers in an Object map as Double, hence the cast before
                        // taking the whole seconds.
                        if (cmd.Vals.size() == 1 && cmd.Vals.get(0).get("Sec") != null) {
                            try {
                                DongleService.setDongleTimeout(((Double) cmd.Vals.get(0).get("Sec")).intValue());
                            }catch (NumberFormatException e){
                                TimberLog.addMessage("Stack trace: " + Log.getStackTraceString(e));
                            }
                        }
                    }
                    break;
                case DBtPr:
                    if (cmd.Rsp.equalsIgnoreCase("Ok")) {
                        try {
                            // The percentage is parsed from its text and truncated, so 87.0
                            // becomes 87; the broadcast uses the service as its Context, so
                            // setService must have run.
                            int value = Double.valueOf(cmd.Vals.get(0).get("Perc").toString()).intValue();
                            LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent(DongleService.ACTION_NAME)
                                    .putExtra("ACTION", 15)
                                    .putExtra("INT_VALUE", value));
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }
                    // A reply holding only this command returns here, before the callback is
                    // called.
                    if (packet.Cmds.size() == 1) {
                        return packet;
                    }
                    break;
                default:
                    // Values are stored only when the command's response is Ok, each under
                    // "connectedMac/Cmd/field".
                    for (HashMap<String, Object> map : cmd.Vals) {
                        for (String s : map.keySet()) {
                            if (cmd.Rsp.equalsIgnoreCase("Ok"))
                                returnValues.put(String.format("%s/%s/%s", connectedMac, cmd.Cmd, s), map.get(s));
                        }
                    }
            }
            // Runs after the command's values are stored or handled, once per command in the
            // reply.
            if (callback != null)
                callback.callback(CommandKey.valueOf(cmd.Cmd), cmd, packet);

        }

        return packet;
    }

    public static void setCallback(TorvinoCallback callback) {
        TorvinoCommand.callback = callback;
    }


    public static Object getObject(CommandKey key) {
        return getObject(key, 0);
    }

    public static Double getDouble(CommandKey key, int index) {
        Object obj = getObject(key, index);
        // Returns 0.0 when no value is stored; a stored value that is not a Double throws
        // ClassCastException.
        return (obj != null ? (Double) obj : 0);
    }

    public static Double getDouble(CommandKey key) {
        return getDouble(key, 0);
    }


    public static Object getObject(CommandKey key, int index) {
        // Returns the value of the key's field name at index; a key without a validation entry
        // throws NullPointerException, an index past its field names IndexOutOfBoundsException.
        String s = validationMap.get(key).get(index);
        return returnValues.get(String.format("%s/%s/%s", connectedMac, key.name(), s));
    }

    public static Device getDevice(String mac) {
        for (Device d : scannedDevices) {
            if (d.MAC.equals(mac))
                return d;
        }
        return null;
    }

    /**
     * Removes every stored value whose key starts with the connected MAC, so all values read from
     * the current unit are forgotten.
     */
    public static void clearUnitData() {
        ArrayList<String> toRemove = new ArrayList<>();
        for (String key : returnValues.keySet()) {
            if (key.startsWith(connectedMac))
                toRemove.add(key);
        }
        for (String s : toRemove) {
            returnValues.remove(s);
        }
    }

    /**
     * name must be the "Cmd/field" part of a key, since only the connected MAC is put in front.
     */
    public static void removeObject(String name) {
        if (returnValues.containsKey(String.format("%s/%s", connectedMac, name))) {
            returnValues.remove(String.format("%s/%s", connectedMac, name));
        }
    }

    /**
     * Removes only the value of the key's first field name; a key with no validation entry or no
     * field names is ignored through the catch.
     */
    public static void removeObject(CommandKey key) {
        try {
            String s = validationMap.get(key).get(0);
            if (returnValues.containsKey(String.format("%s/%s/%s", connectedMac, key, s))) {
                returnValues.remove(String.format("%s/%s/%s", connectedMac, key, s));
            }
        } catch (Exception e) {
            //Ignore
        }
    }

    public static Object getObject(String key) {
        return returnValues.get(String.format("%s/%s", connectedMac, key));
    }

    /**
     * A Boolean is returned as it is and a Double is true when non-zero, so 0.0 gives false and
     * 2.0 gives true; a missing value or any other type gives false.
     */
    public static Boolean getBoolean(String key) {
        Object obj = getObject(key);
        Boolean val = false;

        if (obj != null) {
            if (obj instanceof Boolean) {
                val = (Boolean) obj;
            } else if (obj instanceof Double) {
                val = 0 != (Double) obj;
            }
        }
        return val;
    }

    public static void setService(DongleService service) {
        TorvinoCommand.service = service;
    }

    /**
     * Prefers the scanned entry for the connected MAC; otherwise it builds a device from the
     * stored connection fields with RSSI 0, or returns null when no MAC is stored.
     */
    public static Device getCurrentDevice() {
        for (Device device : scannedDevices) {
            if (device.MAC.equals(connectedMac)) return device;
        }
        if (connectedMac != null) {
            Device device = new Device();
            device.MAC = connectedMac;
            device.Ch = connectedChannel;
            device.PanId = connectedPan;
            device.RSSI = 0;
            return device;
        }
        return null;
    }

    /**
     * True for more than one selected MAC or for the all-units mode.
     */
    public static boolean isMultipleSelected() {
        return (macs.size() > 1 || selectAll);
    }

    public static boolean isAllSelected() {
        return selectAll;
    }

    public static int getSelectedCount(){
        return (selectAll ? selectAllCount : macs.size());
    }

    /**
     * Returns the first field name, or null if the key has none; a key that init did not load
     * throws NullPointerException.
     */
    public static String getKeyValue(CommandKey key) {
        return (validationMap.get(key).size() > 0 ? validationMap.get(key).get(0) : null);
    }

    public static boolean isConnecting() {
        return false;
    }

    public static boolean isDongleMode(){
        return true;
    }

    /**
     * Wrappers
     */
    public static class Packet {
        //PacketType - Cmd or response
        //P2P - Peer-to-peer
        public int CT = 2;
        public String Tck;
        public String SId;
        public String PT = "CM";
        public String User;
        public boolean P2P;
        public boolean Bc;
        public int PV = 1;
        public ArrayList<Command> Cmds = new ArrayList();
        public int SC = 0;
        /**
         * Left at -1 until send computes it over the packet's JSON.
         */
        public int CRC = -1;
        public boolean EnResp = true; //Enables the response packet for this call
        public String SM = " ";

        /**
         * True if any command's response is Timeout, compared ignoring case; unanswered commands
         * keep the default " " and do not match.
         */
        public boolean containsTimeout() {
            boolean timeout = false;
            for (Command cmd : Cmds) {
                if (cmd.Rsp.equalsIgnoreCase("Timeout"))
                    timeout = true;
            }
            return timeout;
        }

        /**
         * True as soon as any command's operation is Rpt, compared ignoring case.
         */
        public boolean isReport() {
            for (Command command : Cmds) {
                if (command.Op.equalsIgnoreCase("Rpt")) {
                    return true;
                }
            }
            return false;
        }

        public boolean containsOk() {
            for (Command cmd : Cmds) {
                if (cmd.Rsp.equalsIgnoreCase("Ok"))
                    return true;
            }
            return false;
        }
    }

    /**
     * One command: its operation, its CommandKey name, its target MACs and its values, with Rsp
     * filled from a reply.
     */
    public static class Command {
        public String Op;
        public String Cmd;
        /**
         * Each entry is one MAC as a list of octets, as getDecMac returns it.
         */
        public ArrayList<List<Integer>> Macs = new ArrayList<>();
        /**
         * Each map holds one set of values keyed by the field names from validationMap.
         */
        public ArrayList<HashMap<String, Object>> Vals = new ArrayList<>();
        public String Rsp = " ";
    }

    /**
     * Called by handleReturn once per command in a reply, together with the whole packet.
     */
    public interface TorvinoCallback {
        void callback(CommandKey key, Command command, Packet packet);
    }

    /**
     * Filled by Gson from a scan reply's value map, so the field names must match the reply's
     * keys.
     */
    public static class Device {
        public String MAC;
        public int PanId;
        public int RSSI;
        public int LQI;
        public int Ch;
        public int Height;
        public String Model;
        public String Prod;
    }

    /**
     * The constant names are the command strings sent in Command.Cmd and used in the validation
     * asset, so handleReturn and init both resolve them with valueOf.
     */
    public enum CommandKey {
        BFirm, //FIRMWARE VERSION
        BCCFirm, //COMMUNICATION CARD FIRMWARE VERSION
        BBoot, //BOOTLOADER VERSION
        BHard,//Hardware
        BDate,//Firmware production date
        BMac,
        BProd,
        BMod,
        BNot,
        BOrder,
        BPoleH,
        BSite,
        BSet,
        BLon,
        BLat,
        BTimZ,
        BLUl,
        BLTAct,
        BRFB,
        BRFC,
        BRFCh,/**
         * UPPER CHANNEL SETTINGS
         */
        UCOnS,
        UCMot,
        UCAMi,
        UCAMx,
        UCAAv,
        UCPed,
        UCPCU,
        UCPCL,
        UCOnSL,
        /**
         * PEDESTRIAN SETTINGS
         */
        UPOnS,
        UPMot,
        UPAMi,
        UPAMx,
        UPAAv,
        UPPed,
        UPPCU,
        UPPCL,
        UPOnSL,
        /**
         * DUSTBIN/TUBE
         */
        UTOnS,
        UTMot,
        UTAMi,
        UTAMx,
        UTAAv,
        UTPed,
        UTPCU,
        UTPCL,
        UTOnSL,

        LDimU,
        LDimUS,
        LDimD,
        LDimDS,
        LWat,
        LErTol,/**
         * DRIVER
         */
        LPol,
        LEnFlt,
        LEnDali,
        LDrDel,
        LInt,
        LIntS,
        LClrFlt,
        LIndi,
        LIndiF,
        LIndiR,
        LMinDev,/**
         * LINK
         */
        LChkTo,
        LChkPer,
        LCalTab,
        LCalSta,
        LErSec,
        LMM,/**
         * ONOFF, ALTERNATIVE ONOFF (DAY ONOFF)
         */
        LEnDODO,
        LDOnOsM,
        LDOffOsM,/**
         * DAYTIME, LIGHT LEVELS FOR SPECIFIED TIMES
         */
        LVOO,
        LDT,
        LD4I,/**
         * MEASURING MODE, MEASURING POINTS
         */
        LScP,
        LScene,
        MScene,
        LChP,
        MInt,
        MTim,
        MRan,
        MDbou,
        MPoll,
        MCool,
        MDet,
        MEn,
        MEnS, // Sensor addon
        MTAuto,/**
         * GROUP, ED - group settings for blink
         */
        MGUnit,
        MGCrc,
        MGClear,
        MGSave,
        MADTh,
        MTypes,
        MTInfo,
        MGroups,
        MATh, /**
         * ALARM SETTINGS
         */
        T1Act,
        T1SM,
        T1SH,
        T1LI,
        T1HI,
        T2Act,
        T2SM,
        T2SH,
        T2LI,
        T2HI,
        T3Act,
        T3SM,
        T3SH,
        T3LI,
        T3HI,
        T4Act,
        T4SM,
        T4SH,
        T4LI,
        T4HI,
        T5Act,
        T5SM,
        T5SH,
        T5LI,
        T5HI,
        T6Act,
        T6SM,
        T6SH,
        T6LI,
        T6HI,
        TsBin, /**
         * RAWDATA, HEADUNIT TEST
         */
        NMTRate, //trigrate
        NRErrors, //is datavalid reason code
        NRDelay,
        NEncrypt,
        NRTInt, //routing interval
        NMJumps,
        NRTJump,
        NHbInt, //heartbeat interval
        NHbPkt,
        NRoot,
        NRtU,
        NRtN,
        NRtD,
        NRt1,
        NQStats,
        NQScan, //---------------------------------------------------Dongle----------------------------------
        DDSt, // Start dongle scan
        DDStop, // Stop dongle scan
        DDList, // Scan table
        DScSt,
        DScLi,
        DDTransTo,
        DDUnits, //connected units
        DBtV,
        DBtPr, // Battery level percent
        DBtT,
        DDTransToS, // Read dongle timeout in seconds
        DClearNL, //External command
        MVol,
        MCur,
        MPow, /**
         * ENERGY MEASURE
         */
        MAcFq,
        MPF,
        MDaV,
        MCtrlT,/**
         * CM SETTINGS - ENABLE, CARRIER, MIQUA
         */
        CMEn,
        CMGsmTO,
        CMMiwiTO,
        CMGsmRI, //gsm register interval
        FOU,
        FODS,
        FOSCAD,/**
         * FIRMWARE OTA UPDATE
         */
        FOFD,
        FOS,
        FOP,
        FOBL,
        FOR,
        FOFV, //firmware version
        FOCCFV, //communication card firmware version
        FOHW,
        FONI,
        FOCCBL, /**
         * DALI
         */
        DaId,
        DaErr,
        DaCalSta,
        DaCalState,
        DaVer, /**
         * DALI SENSOROR
         */
        DaCId,
        DaMB, //master enabled
        DaGr,
        DaDL, /**
         * DALI SETTING
         */
        DEC,
        DEA,
        DD, /**
         * DALI SETTING, NUMBER OF LOGSTORAGE
         */
        DLFC,
        DWC
    }
}
