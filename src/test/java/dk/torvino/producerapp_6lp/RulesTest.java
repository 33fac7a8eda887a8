/*
 * Checks the plain helpers the jobs rest on, without starting the app: MAC parsing and equality,
 * the CRC over strings and IDs, firmware version ordering, CitygridID building and checking,
 * ProductionStats counts, the controller types' capabilities, ScanItem equality and the DataHelper
 * preset functions. Most tests build their objects directly; presetHelpers alone changes
 * DataHelper's static presets.
 */
package dk.torvino.producerapp_6lp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import dk.torvino.commands.Mac;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.crc.crc;
import dk.torvino.producerapp_6lp.Controller.ControllerType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import json.presetsList.Preset;

/**
 * The plain rules under the jobs: MACs, firmware versions, IDs and their CRC, the production
 * counts, the controller types' capabilities and the preset helpers.
 */
public class RulesTest {

    @Test
    public void macNeedsEightHexOctetsAndComparesByValue() {
        Mac mac = new Mac("0a-FF-00-00-00-00-00-01");
        // Parsing ignores case: "0a" and "FF" become 10 and 255, and getHexMac gives the octets
        // back in upper case.
        assertEquals(Arrays.asList(10, 255, 0, 0, 0, 0, 0, 1), mac.getDecMac());
        assertEquals("0A-FF-00-00-00-00-00-01", mac.getHexMac());
        assertEquals(mac, new Mac(10, 255, 0, 0, 0, 0, 0, 1));
        // Equal MACs must also hash alike, so a set holding the one parsed from text finds the one
        // built from eight ints.
        assertTrue(new HashSet<>(Arrays.asList(mac)).contains(new Mac(10, 255, 0, 0, 0, 0, 0, 1)));
        assertNotEquals(mac, new Mac("0A-FF-00-00-00-00-00-02"));
        // Seven octets, nine octets, a non-hex octet and a three-int list are all invalid, and
        // each gives an empty hex string and an empty list instead of throwing.
        for (Mac bad : new Mac[]{new Mac("0A-FF-00-00-00-00-01"), new Mac("0A-FF-00-00-00-00-00-01-02"),
                new Mac("0A-FF-00-00-00-00-00-XY"), new Mac(Arrays.asList(1, 2, 3))}) {
            assertFalse(bad.isValid());
            assertEquals("", bad.getHexMac());
            assertTrue(bad.getDecMac().isEmpty());
        }
    }

    @Test
    public void crcIsXmodemOverUtf8() {
        // "123456789" is the usual CRC check string. An empty string returns 0, so the running
        // value starts from zero.
        assertEquals(0x31C3, crc.calc_json_crc("123456789"));
        assertEquals(0, crc.calc_json_crc(""));
        // "é" is C3 A9 in UTF-8
        assertEquals(crc.crc_update(crc.crc_update(0, (byte) 0xC3), (byte) 0xA9), crc.calc_json_crc("é"));
    }

    @Test
    public void firmwareComparesMajorThenMinorThenPatchWithinOneConfiguration() {
        // A version is read from a dash-separated string: a prefix, then major, minor and patch.
        FwVersion v130 = new FwVersion("esc-1-3-0");
        FwVersion v129 = new FwVersion("esc-1-2-9");
        FwVersion v200 = new FwVersion("esc-2-0-0");
        // "ESC" in upper case still compares with "esc", and 1-2-10 is newer than 1-2-9, so the
        // parts compare as numbers and not as text.
        FwVersion v1210 = new FwVersion("ESC-1-2-10");
        assertTrue(v130.isNewerThan(v129) && v200.isNewerThan(v130) && v1210.isNewerThan(v129));
        assertFalse(v129.isNewerThan(v130) || v130.isNewerThan(v200) || v129.isNewerThan(v1210));
        assertTrue(v130.isNewerOrEquals(v129) && v200.isNewerOrEquals(v130) && v1210.isNewerOrEquals(v129));
        assertFalse(v129.isNewerOrEquals(v130) || v130.isNewerOrEquals(v200) || v129.isNewerOrEquals(v1210));

        // A trailing "-beta" is ignored, so the version stays valid and equals 1-3-0: it is
        // newer-or-equal but not newer.
        FwVersion same = new FwVersion("esc-1-3-0-beta");
        assertTrue(same.isValid() && same.equals(v130) && v130.isNewerOrEquals(same));
        assertFalse(v130.isNewerThan(same));

        // A different prefix is another configuration, so neither side is newer or equal.
        // Comparing with null also gives false.
        FwVersion dongle = new FwVersion("esd-9-0-0");
        assertFalse(dongle.isNewerThan(v129) || v129.isNewerThan(dongle) || dongle.isNewerOrEquals(v129));
        assertFalse(v130.isNewerThan(null) || v130.isNewerOrEquals(null));

        // Two numbers, a non-number, an empty string and null each give an invalid version. It
        // equals nothing, not even another invalid version made from the same string, and a valid
        // version never counts as newer than it.
        for (String bad : new String[]{"esc-1-2", "esc-1-x-3", "", null}) {
            FwVersion invalid = new FwVersion(bad);
            assertFalse(invalid.isValid());
            assertFalse(invalid.equals(new FwVersion(bad)));
            assertFalse(v130.isNewerThan(invalid));
        }
    }

    /**
     * Turns the bytes into the list of doubles the CitygridID constructor takes, in the form
     * parsed JSON numbers would have.
     */
    private static ArrayList<Double> asDoubles(int[] bytes) {
        ArrayList<Double> list = new ArrayList<>();
        for (int b : bytes)
            list.add((double) b);
        return list;
    }

    @Test
    public void aMadeCitygridIdValidatesAndAChangedByteDoesNot() {
        // 42 and 0x01020304 fill the first eight bytes big-endian: 00 00 00 2A, then 01 02 03 04.
        // The first 16 hex digits of toString show exactly these bytes.
        CitygridID made = new CitygridID(42, 0x01020304);
        assertEquals("0000002A01020304", made.toString().substring(0, 16));
        int[] bytes = made.getcId();
        // Recomputes the CRC over the eight data bytes; bytes 8 and 9 must hold it, high byte
        // first.
        int crcValue = 0;
        for (int i = 0; i < 8; i++)
            crcValue = crc.crc_update(crcValue, (byte) bytes[i]);
        assertEquals(crcValue, bytes[8] << 8 | bytes[9]);
        assertTrue(new CitygridID(asDoubles(bytes)).isValid());

        // Flipping bit 4 of the first data byte or of the low CRC byte breaks the match. A
        // nine-byte list and a null list are invalid too.
        for (int i : new int[]{0, 9}) {
            int[] changed = bytes.clone();
            changed[i] ^= 0x10;
            assertFalse("byte " + i, new CitygridID(asDoubles(changed)).isValid());
        }
        assertFalse(new CitygridID(asDoubles(Arrays.copyOf(bytes, 9))).isValid());
        assertFalse(new CitygridID((ArrayList<Double>) null).isValid());
    }

    @Test
    public void productionStatsKeepEachValidMacInItsLatestListOnce() {
        // addPassed and addFailed take the MAC as text. Upper and lower case give the same MAC, so
        // the second pass is not counted again.
        ProductionStats stats = new ProductionStats();
        stats.addPassed("0A-00-00-00-00-00-00-01");
        stats.addPassed("0a-00-00-00-00-00-00-01");
        stats.addFailed("0A-00-00-00-00-00-00-02");
        // Strings that are not a valid MAC are dropped, which leaves 1 passed and 1 failed.
        stats.addPassed("not a mac");
        stats.addFailed("");
        assertEquals("1 1", stats.getTotalPassed() + " " + stats.getTotalFailed());
        // A MAC moves to the list of its latest result. Failing 01 takes it out of passed (0 2),
        // and passing 02 then takes it out of failed (1 1).
        stats.addFailed("0A-00-00-00-00-00-00-01");
        assertEquals("0 2", stats.getTotalPassed() + " " + stats.getTotalFailed());
        stats.addPassed("0A-00-00-00-00-00-00-02");
        assertEquals("1 1", stats.getTotalPassed() + " " + stats.getTotalFailed());
    }

    @Test
    public void controllerCapabilitiesFollowTheType() {
        // Builds one line for each ControllerType in declaration order, so the expected text also
        // fixes the enum's three values and their order.
        StringBuilder matrix = new StringBuilder();
        for (ControllerType type : ControllerType.values()) {
            Controller c = new Controller(type);
            matrix.append(type).append(' ').append(c.getUserModelSupported()).append(' ').append(c.getBarcodeSupported())
                    .append(' ').append(c.getSensorInputs()).append(' ').append(c.isDaliSensorSupported())
                    .append(' ').append(c.getSupportedMotionSensorTypes()).append('\n');
        }
        // Only InFix24 supports the user model and barcodes. Only Zhaga supports DALI sensors, and
        // it has no sensor inputs. OnPole takes analog motion sensors only.
        assertEquals("OnPole false false 2 false [M_T_ANALOG]\n"
                + "Zhaga false false 0 true [M_T_ANALOG, M_T_DIGITAL, M_T_NONE]\n"
                + "InFix24 true true 2 false [M_T_ANALOG, M_T_DIGITAL, M_T_NONE]\n", matrix.toString());
    }

    /**
     * A null MAC gives a ScanItem with a null device; any other MAC gives a device holding it. The
     * second constructor flag is true only for MACs ending in "1".
     */
    private static ScanItem item(String mac) {
        TorvinoCommand.Device device = null;
        if (mac != null) {
            device = new TorvinoCommand.Device();
            device.MAC = mac;
        }
        return new ScanItem(device, mac != null && mac.endsWith("1"), false);
    }

    @Test
    public void scanItemsAreEqualByMacAlone() {
        // Case is ignored in the MAC. Two items without a device are equal; an item with a device
        // and one without are unequal in either order; a bare string never equals an item.
        assertEquals(item("0A-00-00-00-00-00-00-0b"), item("0A-00-00-00-00-00-00-0B"));
        assertNotEquals(item("0A-00-00-00-00-00-00-01"), item("0A-00-00-00-00-00-00-02"));
        assertEquals(item(null), item(null));
        assertNotEquals(item(null), item("0A-00-00-00-00-00-00-01"));
        assertNotEquals(item("0A-00-00-00-00-00-00-01"), item(null));
        assertFalse(item("0A-00-00-00-00-00-00-01").equals("0A-00-00-00-00-00-00-01"));
    }

    @Test
    public void presetHelpers() {
        // A null list gives a single empty preset named after the manufacturer that was passed in.
        DataHelper.setPresets(null, "Acme");
        assertEquals("Acme", DataHelper.getCurrentPreset().getName());
        assertTrue(DataHelper.getCurrentPreset().getPresetSetting().isEmpty());
        Preset first = new Preset();
        // With a list, the current preset is its first entry, the same object and not a copy.
        DataHelper.setPresets(new ArrayList<>(Arrays.asList(first, new Preset())), "Acme");
        assertTrue(first == DataHelper.getCurrentPreset());

        // Non-ASCII letters, "!" and "/" are dropped, while space, "-", "#", "_", "." and ":"
        // stay. The cut to length happens after dropping, so "Læmp1ø23" becomes "Lmp123" and then
        // "Lmp12"; null gives "".
        assertEquals("Lamp- 1 #_.:", DataHelper.removeNonAsciiAndTruncate("Lamp-é 1! #_.:/", 20));
        assertEquals("Lmp12", DataHelper.removeNonAsciiAndTruncate("Læmp1ø23", 5));
        assertEquals("", DataHelper.removeNonAsciiAndTruncate(null, 5));

        Gson gson = new Gson();
        // A default dim schedule counts as set when it has the astronomical flag or at least one
        // time slot. A null preset, a preset without a schedule and an empty slot list all count
        // as unset.
        assertFalse(DataHelper.isDefaultDimScheduleSet(null));
        assertFalse(DataHelper.isDefaultDimScheduleSet(first));
        assertFalse(DataHelper.isDefaultDimScheduleSet(gson.fromJson("{\"DefaultDimSchedule\":{\"TimeSlots\":[]}}", Preset.class)));
        assertTrue(DataHelper.isDefaultDimScheduleSet(gson.fromJson("{\"DefaultDimSchedule\":{\"AstronomicalWatch\":true}}", Preset.class)));
        assertTrue(DataHelper.isDefaultDimScheduleSet(gson.fromJson("{\"DefaultDimSchedule\":{\"TimeSlots\":[{\"Hours\":22}]}}", Preset.class)));
    }
}
