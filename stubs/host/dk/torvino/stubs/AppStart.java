// Stand-in (stubs/): starts the app on this machine under Robolectric, in place of an Android device.
package dk.torvino.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.Gson;

import dk.torvino.commands.TorvinoCommand.Command;
import dk.torvino.commands.TorvinoCommand.Packet;
import dk.torvino.producerapp_6lp.CitygridID;
import dk.torvino.producerapp_6lp.D4i.D4iDataManager.D4iMemoryBank;
import dk.torvino.producerapp_6lp.fragments.AppTestBase;
import dk.torvino.producerapp_6lp.fragments.SPFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on this machine, in place of an Android device: ActMain under Robolectric,
 * against the producers' server stand-in (ProducerServer) and the dongle stand-in (DongleStandIn)
 * with three controllers (two of Nordlys's, one of Lumaro's; only 0A-00-00-00-00-00-00-01 has a
 * DALI driver). Prints what the screen and its dialogs show, and what happens beside the screen
 * (a controller told to indicate, an activity started), and takes commands on standard input.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Session extends AppTestBase {
        private static final String HELP = "commands: tap ID [N] (the N-th shown, as in a list's rows) | type DIGITS | type del | pick LIST_ID ROW_OR_TEXT"
                + " | set ID TEXT_OR_NUMBER (a text field or number picker) | ok | no (the topmost dialog's"
                + " positive or negative button) | back | wait SECONDS | show | quit";

        private int packetsSeen;

        /** CONTROLLER's DALI driver answers its id, version, a valid Citygrid ID and each D4i bank. */
        @Override
        protected DongleStandIn dongle() {
            DongleStandIn dongle = super.dongle().controller(new DongleStandIn.Controller("0A-00-00-00-00-00-00-02"))
                    .controller(new DongleStandIn.Controller("0B-00-00-00-00-00-00-01"));
            List<Integer> cid = new ArrayList<>();
            for (int b : new CitygridID(7, 1700000000).getcId()) cid.add(b);
            DongleStandIn.Controller driver = dongle.controller(CONTROLLER).holds("DaId", "Id", "DALI-0A0001")
                    .holds("DaVer", "Ver", "2.0").holds("DaCId", "CId", cid);
            for (D4iMemoryBank bank : D4iMemoryBank.values()) {
                driver.alsoHolds("DaMB", "MB", bank.getMb(), "Addr", bank.getStartAddr(), "Cnt", bank.getCnt(),
                        "Data", String.format("%04X", bank.getMb()));
            }
            return dongle;
        }

        @Test
        public void run() throws Exception {
            start();
            System.out.println(HELP);
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] w = line.trim().split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "tap": tap(id(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
                        case "type": type(w[1]); break;
                        case "pick":
                            if (w[2].matches("\\d+")) pick(id(w[1]), Integer.parseInt(w[2]));
                            else pick(id(w[1]), w[2]);
                            break;
                        case "set": set(w[1], w[2]); break;
                        case "ok": dialogs().get(0).findViewById(android.R.id.button1).performClick(); break;
                        case "no": dialogs().get(0).findViewById(android.R.id.button2).performClick(); break;
                        case "back": back(); break;
                        case "wait": idleFor(Duration.ofSeconds(Integer.parseInt(w[1]))); break;
                        case "show": break;
                        default: System.out.println(HELP);
                    }
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("! " + e);
                }
                // lets the stand-ins answer
                for (int i = 0; i < 20; i++) {
                    idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                show();
            }
        }

        private int id(String name) {
            return activity().getResources().getIdentifier(name, "id", activity().getPackageName());
        }

        /** The dialogs still showing, topmost first (Robolectric lists a dialog again at each show). */
        private List<Dialog> dialogs() {
            List<Dialog> showing = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                showing.remove(dialog);
                if (dialog.isShowing()) showing.add(0, dialog);
            }
            return showing;
        }

        /** Sets an EditText's text or a NumberPicker's value: in the topmost dialog that has it, else on the screen. */
        private void set(String name, String value) {
            View view = null;
            for (Dialog dialog : dialogs()) {
                if ((view = dialog.findViewById(id(name))) != null) break;
            }
            if (view == null) view = view(id(name));
            if (view instanceof NumberPicker) ((NumberPicker) view).setValue(Integer.parseInt(value));
            else ((EditText) view).setText(value);
        }

        private void show() {
            System.out.println("== " + (SPFragment.currentFragment() == null ? "" : SPFragment.currentFragment().getClass().getSimpleName()));
            System.out.print(texts(activity().getWindow().getDecorView()));
            for (Dialog dialog : dialogs()) {
                System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()).trim().replace("\n", " | "));
            }
            while (packetsSeen < dongle.received().size()) {
                for (Command cmd : new Gson().fromJson(dongle.received().get(packetsSeen++), Packet.class).Cmds) {
                    if (!"LIndiR".equals(cmd.Cmd)) continue;
                    for (List<Integer> mac : cmd.Macs) {
                        System.out.println("[indicate] " + DongleStandIn.hexMac(mac) + " for " + (int) DongleStandIn.number(cmd.Vals) + " s");
                    }
                }
            }
            Intent started;
            while ((started = shadowOf(activity()).getNextStartedActivity()) != null) {
                System.out.println("[activity] " + started.getAction() + (started.getData() == null ? "" : " " + started.getData()));
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
    }
}
