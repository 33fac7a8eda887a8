/*
 * Checks the IDDataParser contract on twelve parser classes: Parse from text and from a stream,
 * WriteToFile, ReadFromFile, and false on failure. The first test takes an error answer through a
 * file into a fresh instance and back. The second test, on PresetsListParser, checks that a
 * Parse(InputStream) call closes the stream and that failing input leaves the last parsed answer
 * unchanged.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velrolor.datafetch.IDDataParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import json.DaliExistsPost.DaliExistsPostParser;
import json.DimmingSchedulePost.DimmingSchedulePostParser;
import json.Settings.SettingPostParser;
import json.controllerTestAllowedPost.ControllerAllowedPostParser;
import json.gatewayPost.GatewayPostParser;
import json.login.LoginParser;
import json.luminairePut.LuminairePutParser;
import json.manuLogin.ManuLoginParser;
import json.presetsList.Preset;
import json.presetsList.PresetsListParser;
import json.rssiTest.RssiTestPutParser;
import json.testFailurePost.TestFailurePostParser;
import json.validLuminaires.ValidLuminairesParser;

/**
 * The answer parsers: all share one pattern (tested on each through IDDataParser, and in depth on
 * PresetsListParser); they differ in the answer shapes their callers read.
 */
public class ParsersTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards, so files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A complete successful answer whose preset name, setting and dongle list are checked field by
     * field after parsing.
     */
    private static final String PRESETS = "{\"errCode\":0,\"errMsg\":\"\",\"resultData\":{\"preset\":[{\"Name\":\"Street\","
            + "\"PresetSetting\":[{\"SettingId\":\"1\",\"Value\":\"100\"}]}],\"dongles\":[\"C0:FF:EE:00:00:01\"]}}";

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void everyParserReadsWritesAndRefusesMalformedJson() throws Exception {
        IDDataParser[] parsers = {new DaliExistsPostParser(), new DimmingSchedulePostParser(), new SettingPostParser(),
                new ControllerAllowedPostParser(), new GatewayPostParser(), new LoginParser(), new LuminairePutParser(),
                new ManuLoginParser(), new PresetsListParser(), new RssiTestPutParser(), new TestFailurePostParser(),
                new ValidLuminairesParser()};
        // This file is never created, so ReadFromFile on it must fail.
        String missing = new File(tmp.getRoot(), "missing.json").getPath();
        for (IDDataParser parser : parsers) {
            String name = parser.getClass().getSimpleName();
            // An error answer without resultData still counts as a successful parse.
            assertTrue(name, parser.Parse("{\"errCode\":3,\"errMsg\":\"1A:Unknown key\"}"));
            File first = tmp.newFile();
            File second = tmp.newFile();
            assertTrue(name, parser.WriteToFile(first.getPath()));
            // newInstance needs a public no-argument constructor on every parser class; a fresh
            // instance shows that the file carries the answer, not state shared with the first
            // parser.
            IDDataParser copy = parser.getClass().newInstance();
            assertTrue(name, copy.ReadFromFile(first.getPath()));
            assertTrue(name, copy.WriteToFile(second.getPath()));
            assertTrue(name, read(first).contains("\"errCode\":3") && read(first).contains("\"errMsg\":\"1A:Unknown key\""));
            // Identical bytes from both writes show that ReadFromFile restores everything
            // WriteToFile saved.
            assertEquals(name, read(first), read(second));

            // Truncated JSON, and a string where errCode needs a number, both return false.
            assertFalse(name, copy.Parse("{\"errCode\":"));
            assertFalse(name, copy.Parse(stream("{\"errCode\":\"three\"}")));
            assertFalse(name, copy.ReadFromFile(missing));
            // The path of a directory cannot be written as a file, so WriteToFile must report
            // false.
            assertFalse(name, copy.WriteToFile(tmp.getRoot().getPath()));
        }
    }

    @Test
    public void presetsParserTakesTextOrStreamAndKeepsTheLastGoodAnswer() throws Exception {
        PresetsListParser parser = new PresetsListParser();
        // A one-element array lets the anonymous stream subclass record that close was called.
        final boolean[] closed = {false};
        InputStream in = new ByteArrayInputStream(PRESETS.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertTrue(parser.Parse(in));
        assertTrue(closed[0]);
        Preset preset = parser.getPresetsList().getResultData().getPreset().get(0);
        assertEquals("Street 1=100", preset.getName() + " " + preset.getPresetSetting().get(0).getSettingId()
                + "=" + preset.getPresetSetting().get(0).getValue());
        assertEquals("[C0:FF:EE:00:00:01]", parser.getPresetsList().getResultData().getDongles().toString());

        // Snapshot of the good answer; after the three failing inputs below (text, stream and
        // file) the serialisation must be byte-for-byte the same.
        String json = parser.ToJsonString();
        assertFalse(parser.Parse("{\"errCode\":0,\"resultData\":{\"preset\":[{\"Name\":"));
        assertFalse(parser.Parse(stream("{\"resultData\":[")));
        File broken = tmp.newFile();
        Files.write(broken.toPath(), "{\"resultData\":".getBytes(StandardCharsets.UTF_8));
        assertFalse(parser.ReadFromFile(broken.getPath()));
        assertEquals(json, parser.ToJsonString());

        // A fresh parser fed the same answer as a String must serialise the same way as the
        // stream-parsed one, so both entry points yield the same answer.
        PresetsListParser text = new PresetsListParser();
        assertTrue(text.Parse(PRESETS));
        assertEquals(json, text.ToJsonString());
    }
}
