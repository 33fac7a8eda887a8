/*
 * Runs the command layer under Robolectric without a dongle: commands are built with
 * TorvinoCommand.read and write, sent through a DongleService subclass that keeps each packet's
 * JSON, and parsed back for checks, while answers from the dongle are fed in as JSON through
 * handleReturn. TorvinoCommand and DongleCommands keep their service, selection, peer-to-peer
 * flag, filed values, scanned devices and connection in static state, so setUp resets all of it
 * before each test and tearDown resets it after. init runs before setService in setUp, and the
 * callback is installed last so it records every answer a test feeds in.
 */
package dk.torvino.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import dk.torvino.commands.TorvinoCommand.Command;
import dk.torvino.commands.TorvinoCommand.CommandKey;
import dk.torvino.commands.TorvinoCommand.Packet;
import dk.torvino.crc.crc;
import dk.torvino.producerapp_6lp.D4i.D4iDataManager;
import dk.torvino.service.DongleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The command layer: commands built from CommandValidation.txt, what send puts on the wire, and
 * what handleReturn files away from the dongle's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TorvinoCommandTest {
    /**
     * Dash-separated hex MACs; the tests expect them on the wire as byte lists, MAC2 as [10, 255,
     * 0, 0, 0, 0, 0, 2].
     */
    static final String MAC1 = "0A-00-00-00-00-00-00-01";
    static final String MAC2 = "0A-FF-00-00-00-00-00-02";

    /** A DongleService that keeps the JSON of what it is given instead of writing it. */
    public static class Capture extends DongleService {
        /**
         * Kept as text rather than as Packets so the CRC checks can recompute over the exact
         * string that was produced.
         */
        final List<String> sent = new ArrayList<>();

        /**
         * Overrides send so nothing is written out; sent() later parses these strings back into
         * Packets.
         */
        @Override
        public void send(Packet packet) {
            sent.add(TorvinoCommand.gson.toJson(packet));
        }
    }

    /**
     * Built fresh in each setUp, so its sent list starts empty for every test.
     */
    private Capture service;
    /**
     * One "key=BFirm value" string per callback, in the order the callbacks ran.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TorvinoCommand.init(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(Capture.class).create().get();
        TorvinoCommand.setService(service);
        TorvinoCommand.setMultiple(new ArrayList<Mac>());
        TorvinoCommand.setP2p(false);
        TorvinoCommand.returnValues.clear();
        TorvinoCommand.scannedDevices.clear();
        // Clears the current device so no test starts connected and reconnect has no unit to
        // return to.
        DongleCommands.disconnect();
        // records each callback with the value filed for BFirm at that moment
        TorvinoCommand.setCallback((key, command, packet) -> calls.add(key + "=" + TorvinoCommand.getObject(CommandKey.BFirm)));
    }

    @After
    public void tearDown() {
        // Clearing the service and callback keeps later tests from sending to, or reporting into,
        // this test's objects.
        TorvinoCommand.setService(null);
        TorvinoCommand.setCallback(null);
        TorvinoCommand.setMultiple(new ArrayList<Mac>());
        DongleCommands.disconnect();
        // Restores the timeout to 10, since dongleTimeoutIsTakenFromAnOkDDTransToSOnly sets it to
        // 30 through a DDTransToS answer.
        DongleService.setDongleTimeout(10);
    }

    /**
     * Parses the captured JSON with the same gson TorvinoCommand uses, so fields compare as a
     * receiver would read them.
     */
    private List<Packet> sent() {
        List<Packet> packets = new ArrayList<>();
        for (String json : service.sent)
            packets.add(TorvinoCommand.gson.fromJson(json, Packet.class));
        return packets;
    }

    /**
     * Wraps comma-joined command objects in a response packet with PT "RS" and runs it through
     * handleReturn, as a dongle answer would be.
     */
    private static Packet answer(String cmds) {
        return TorvinoCommand.handleReturn("{\"PT\":\"RS\",\"Cmds\":[" + cmds + "]}");
    }

    @Test
    public void commandsTakeTheFieldNamesOfCommandValidationAndNeedTheirCount() {
        // A CommandKey without a line in validationMap fails here with its name in the message.
        for (CommandKey key : CommandKey.values())
            assertTrue("no line for " + key, TorvinoCommand.validationMap.containsKey(key));

        // The values fill Vals under the field names of the key's line; map order is not fixed, so
        // sorted() compares through a TreeMap.
        Command daMB = TorvinoCommand.read(CommandKey.DaMB, 202, 3, 0, "");
        assertEquals("Get DaMB", daMB.Op + " " + daMB.Cmd);
        assertEquals("[{Addr=3, Cnt=0, Data=, MB=202}]", sorted(daMB.Vals));
        Command ver = TorvinoCommand.write(CommandKey.BFirm, "esc-1-2-3");
        assertEquals("Set BFirm [{Ver=esc-1-2-3}]", ver.Op + " " + ver.Cmd + " " + sorted(ver.Vals));
        // Without values a command keeps an empty Vals, and DClearNL has no key value at all.
        Command plain = TorvinoCommand.read(CommandKey.BFirm);
        assertEquals("Get", plain.Op);
        assertTrue(plain.Vals.isEmpty());
        assertTrue(TorvinoCommand.write(CommandKey.DClearNL).Vals.isEmpty());
        assertNull(TorvinoCommand.getKeyValue(CommandKey.DClearNL));

        // A wrong value count gives null: BFirm takes one value (Ver), DaMB four (MB, Addr, Cnt,
        // Data).
        assertNull(TorvinoCommand.read(CommandKey.BFirm, "a", "b"));
        assertNull(TorvinoCommand.write(CommandKey.DaMB, 202, 3));

        // one Vals row per inner list; any row of the wrong length spoils the command
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        rows.add(new ArrayList<Object>(Arrays.asList(1)));
        rows.add(new ArrayList<Object>(Arrays.asList(2)));
        assertEquals("[{Type=1}, {Type=2}]", TorvinoCommand.write(CommandKey.MTypes, rows).Vals.toString());
        // An empty row list still yields one empty Vals map, not an empty list.
        assertEquals("[{}]", TorvinoCommand.write(CommandKey.MTypes, new ArrayList<ArrayList<Object>>()).Vals.toString());
        rows.add(new ArrayList<Object>(Arrays.asList(1, 2)));
        assertNull(TorvinoCommand.write(CommandKey.MTypes, rows));
    }

    /**
     * Renders each Vals map with its keys in alphabetical order, so expected strings do not depend
     * on map order.
     */
    private static String sorted(List<? extends java.util.Map<String, Object>> vals) {
        List<String> out = new ArrayList<>();
        for (java.util.Map<String, Object> v : vals)
            out.add(new java.util.TreeMap<>(v).toString());
        return out.toString();
    }

    @Test
    public void sendSplitsAboveMaxCommandsAndGivesMaclessCommandsTheSelection() {
        // Two selected units; commands without Macs of their own get both MACs.
        TorvinoCommand.setMultiple(new ArrayList<>(Arrays.asList(new Mac(MAC1), new Mac(MAC2))));
        // With MAX_COMMANDS as m, 2m + 5 commands split into packets of m, m and 5, so three
        // packets with a full middle one.
        int total = 2 * TorvinoCommand.MAX_COMMANDS + 5;
        Command[] cmds = new Command[total];
        for (int i = 0; i < total; i++) {
            cmds[i] = TorvinoCommand.read(CommandKey.BFirm);
            // Rsp carries each command's index so the loop below can check that order survives the
            // split.
            cmds[i].Rsp = "" + i;
        }
        // Only the last command has its own Macs, [[7]], which send leaves in place of the
        // selection.
        cmds[total - 1].Macs.add(Arrays.asList(7));
        TorvinoCommand.send(TorvinoCommand.packet(cmds));

        List<Packet> packets = sent();
        assertEquals(3, packets.size());
        int i = 0;
        for (Packet p : packets) {
            for (Command c : p.Cmds) {
                assertEquals("" + i, c.Rsp);
                assertEquals(i == total - 1 ? "[[7]]" : "[[10, 0, 0, 0, 0, 0, 0, 1], [10, 255, 0, 0, 0, 0, 0, 2]]", c.Macs.toString());
                i++;
            }
        }
        assertEquals(TorvinoCommand.MAX_COMMANDS, packets.get(1).Cmds.size());
        assertEquals(total, i);
        // each chunk's CRC is over its own JSON with the CRC field at -1
        for (int k = 0; k < packets.size(); k++)
            assertEquals(packets.get(k).CRC, crc.calc_json_crc(service.sent.get(k).replace("\"CRC\":" + packets.get(k).CRC + ",", "\"CRC\":-1,")));
    }

    @Test
    public void broadcastOnlyForSetsToAllPeerToPeerOnlyWithoutItAndTheCrcOverTheFinalJson() {
        // Peer-to-peer with one selected unit: the first Set goes with Bc false, P2P true and that
        // unit's MAC.
        TorvinoCommand.setP2p(true);
        TorvinoCommand.setOne(new Mac(MAC1));
        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.write(CommandKey.BLat, 55.5)));
        // After setAll(3) the DDUnits Set goes broadcast with Macs [[0]], and the next Set is
        // broadcast with empty Macs and P2P false.
        TorvinoCommand.setAll(3); // sends DDUnits to the dongle, itself a Set
        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.write(CommandKey.BLat, 55.5)));
        // A Get under the all-selection is not broadcast: Bc false, P2P true and empty Macs.
        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.read(CommandKey.BLat)));

        List<Packet> p = sent();
        assertEquals("false true [[10, 0, 0, 0, 0, 0, 0, 1]]", p.get(0).Bc + " " + p.get(0).P2P + " " + p.get(0).Cmds.get(0).Macs);
        assertEquals("DDUnits true false [[0]]", p.get(1).Cmds.get(0).Cmd + " " + p.get(1).Bc + " " + p.get(1).P2P + " " + p.get(1).Cmds.get(0).Macs);
        assertEquals("true false []", p.get(2).Bc + " " + p.get(2).P2P + " " + p.get(2).Cmds.get(0).Macs);
        assertEquals("false true []", p.get(3).Bc + " " + p.get(3).P2P + " " + p.get(3).Cmds.get(0).Macs);
        // Each CRC is checked against the exact string sent, so a field changed after the CRC was
        // computed shows up as a mismatch.
        for (int i = 0; i < p.size(); i++) {
            String json = service.sent.get(i);
            assertTrue(p.get(i).CRC >= 0);
            assertEquals(p.get(i).CRC, crc.calc_json_crc(json.replace("\"CRC\":" + p.get(i).CRC + ",", "\"CRC\":-1,")));
        }
    }

    @Test
    public void scanAnswersReplaceTheListStrongestFirstWithoutMaclessEntries() {
        // A DScLi answer files MAC2; the NQScan answer after it replaces the list, so MAC2 is gone
        // from the result.
        answer("{\"Cmd\":\"DScLi\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"MAC\":\"" + MAC2 + "\",\"RSSI\":-99}]}");
        // The entry without a MAC (RSSI -10) is dropped although strongest; the rest sort by RSSI
        // descending, -40, -55, -70, and keep optional Ch and Model.
        answer("{\"Cmd\":\"NQScan\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"MAC\":\"A\",\"RSSI\":-70,\"Ch\":3},"
                + "{\"RSSI\":-10},{\"MAC\":\"B\",\"RSSI\":-40,\"Model\":\"M\"},{\"MAC\":\"C\",\"RSSI\":-55}]}");
        List<String> macs = new ArrayList<>();
        for (TorvinoCommand.Device d : TorvinoCommand.getDevices())
            macs.add(d.MAC + d.RSSI);
        assertEquals("[B-40, C-55, A-70]", macs.toString());
        assertEquals(3, TorvinoCommand.getDevice("A").Ch);
        assertEquals("M", TorvinoCommand.getDevice("B").Model);
    }

    @Test
    public void dongleTimeoutIsTakenFromAnOkDDTransToSOnly() throws Exception {
        // The timeout is a private static field, so it is read by reflection.
        Field timeout = DongleService.class.getDeclaredField("dongleTimeoutSeconds");
        timeout.setAccessible(true);
        answer("{\"Cmd\":\"DDTransToS\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"Sec\":30}]}");
        assertEquals(30, timeout.getInt(null));
        // A Timeout Rsp leaves 30 in place, so only an Ok answer sets it.
        answer("{\"Cmd\":\"DDTransToS\",\"Op\":\"Get\",\"Rsp\":\"Timeout\",\"Vals\":[{\"Sec\":5}]}");
        assertEquals(30, timeout.getInt(null));
    }

    @Test
    public void batteryLevelIsBroadcastAndABatteryOnlyAnswerSkipsTheCallback() {
        final List<Integer> levels = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts only broadcasts whose ACTION extra is 15, taking INT_VALUE as the level.
                if (intent.getIntExtra("ACTION", -1) == 15)
                    levels.add(intent.getIntExtra("INT_VALUE", -1));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter(DongleService.ACTION_NAME));

        // The string "87.5" is accepted and arrives as 87; this answer holds only DBtPr, so no
        // callback runs.
        answer("{\"Cmd\":\"DBtPr\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"Perc\":\"87.5\"}]}");
        assertTrue(calls.isEmpty());
        // With a second command the callback runs for both, in order, and BFirm is still unfiled
        // in each call.
        answer("{\"Cmd\":\"DBtPr\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"Perc\":15}]},{\"Cmd\":\"DScSt\",\"Rsp\":\"Ok\"}");
        assertEquals("[DBtPr=null, DScSt=null]", calls.toString());
        // Idling the main looper delivers the queued broadcasts before the levels are checked.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.unregisterReceiver(receiver);
        assertEquals("[87, 15]", levels.toString());
    }

    @Test
    public void valuesAreFiledUnderTheConnectedMacOnlyWhenOk() {
        // Values answered after this connect are filed under MAC1.
        assertTrue(DongleCommands.connect(0, MAC1, 1));
        // BLat answers Fail, so it is not filed; LEnDali's lower-case "ok" still counts, as its
        // getBoolean below shows.
        answer("{\"Cmd\":\"BFirm\",\"Op\":\"Get\",\"Rsp\":\"Ok\",\"Vals\":[{\"Ver\":\"esc-1-2-3\"}]},"
                + "{\"Cmd\":\"BLat\",\"Op\":\"Get\",\"Rsp\":\"Fail\",\"Vals\":[{\"Lat\":5}]},"
                + "{\"Cmd\":\"LEnDali\",\"Rsp\":\"ok\",\"Vals\":[{\"En\":true}]},{\"Cmd\":\"LEnFlt\",\"Rsp\":\"Ok\",\"Vals\":[{\"En\":0}]},"
                + "{\"Cmd\":\"LPol\",\"Rsp\":\"Ok\",\"Vals\":[{\"Val\":2}]},{\"Cmd\":\"BNot\",\"Rsp\":\"Ok\",\"Vals\":[{\"Note\":\"1\"}]},"
                + "{\"Cmd\":\"DaMB\",\"Rsp\":\"Ok\",\"Vals\":[{\"MB\":202,\"Addr\":3,\"Cnt\":2,\"Data\":\"0A0B\"}]}");
        // the callback already sees what its packet filed
        assertEquals("BFirm=esc-1-2-3", calls.get(0));
        assertEquals("esc-1-2-3", TorvinoCommand.getObject(CommandKey.BFirm));
        assertNull(TorvinoCommand.getObject(CommandKey.BLat));
        // A value never filed reads as 0.0 through getDouble.
        assertEquals(0.0, TorvinoCommand.getDouble(CommandKey.BLat), 0);
        assertEquals(2.0, TorvinoCommand.getDouble(CommandKey.LPol), 0);
        // DaMB files its Data under the Addr of the answer, here 3.
        assertEquals("0A0B", TorvinoCommand.getObject(CommandKey.DaMB, 3));

        // Paths are "Cmd/Field": true and the number 2 read true; 0, the string "1" and a key
        // never answered (LInt) read false.
        assertTrue(TorvinoCommand.getBoolean("LEnDali/En"));
        assertTrue(TorvinoCommand.getBoolean("LPol/Val"));
        assertFalse(TorvinoCommand.getBoolean("LEnFlt/En"));
        assertFalse(TorvinoCommand.getBoolean("BNot/Note"));
        assertFalse(TorvinoCommand.getBoolean("LInt/Perc"));

        // After switching to MAC2 none of MAC1's values are visible.
        assertTrue(DongleCommands.connect(0, MAC2, 1));
        assertNull(TorvinoCommand.getObject(CommandKey.BFirm));
    }

    @Test
    public void connectKeepsTheLastGoodUnitForReconnectAndSelectsIt() {
        // Files MAC1 as a scanned device with RSSI -40, PanId 9 and channel 4.
        answer("{\"Cmd\":\"NQScan\",\"Rsp\":\"Ok\",\"Vals\":[{\"MAC\":\"" + MAC1 + "\",\"RSSI\":-40,\"PanId\":9,\"Ch\":4}]}");
        // Nothing has been connected yet, so reconnect fails.
        assertFalse(DongleCommands.reconnect());
        // Connecting to a scanned device takes over its RSSI, -40.
        assertTrue(DongleCommands.connect(TorvinoCommand.getDevice(MAC1)));
        assertEquals(-40, TorvinoCommand.getCurrentDevice().RSSI);
        assertTrue(DongleCommands.connect(3, MAC2, 7));
        // Refused MACs: one with seven groups, one with the non-hex digit G; both leave MAC2
        // current, with RSSI 0 as it came from no scan.
        assertFalse(DongleCommands.connect(5, "0A-00-00-00-00-00-01", 8));
        assertFalse(DongleCommands.connect(5, "0A-00-00-00-00-00-00-0G", 8));
        TorvinoCommand.Device current = TorvinoCommand.getCurrentDevice();
        assertEquals(MAC2 + " 3 7 0", current.MAC + " " + current.Ch + " " + current.PanId + " " + current.RSSI);

        // MAC1 is selected, yet after reconnect the BFirm read goes to MAC2, the last good unit.
        TorvinoCommand.setOne(new Mac(MAC1));
        assertTrue(DongleCommands.reconnect());
        // The scan goes out as DScSt to Macs [[0]], with the int 142 arriving as ChSt 142.0.
        DongleCommands.scan(142);
        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.read(CommandKey.BFirm)));
        List<Packet> p = sent();
        assertEquals("DScSt [[0]] [{ChSt=142.0}]", p.get(0).Cmds.get(0).Cmd + " " + p.get(0).Cmds.get(0).Macs + " " + p.get(0).Cmds.get(0).Vals);
        assertEquals("[[10, 255, 0, 0, 0, 0, 0, 2]]", p.get(1).Cmds.get(0).Macs.toString());

        // After disconnect there is no current device and reconnect fails again.
        DongleCommands.disconnect();
        assertNull(TorvinoCommand.getCurrentDevice());
        assertFalse(DongleCommands.reconnect());
    }

    @Test
    public void d4iBanksAreReadFrom202To207ThenBank1() {
        D4iDataManager manager = new D4iDataManager();
        List<String> banks = new ArrayList<>();
        // GetMemBankCommand gives the first bank command and GetNextMemBankCommand each next one
        // until it returns null.
        for (Command c = manager.GetMemBankCommand(); c != null; c = manager.GetNextMemBankCommand())
            banks.add(c.Op + " " + sorted(c.Vals));
        // Seven commands: banks 202 to 207 with Cnt 0, then bank 1 with Cnt 117, all at Addr 3.
        assertEquals(7, banks.size());
        assertEquals("Get [{Addr=3, Cnt=0, Data=, MB=202}]", banks.get(0));
        assertEquals("Get [{Addr=3, Cnt=0, Data=, MB=207}]", banks.get(5));
        assertEquals("Get [{Addr=3, Cnt=117, Data=, MB=1}]", banks.get(6));
        assertTrue(banks.toString(), banks.get(1).contains("MB=203") && banks.get(4).contains("MB=206"));
    }
}
