// Stand-in (stubs/): starts the app on this machine under Robolectric, in place of an Android device.
package dk.torvino.stubs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import dk.torvino.producerapp_6lp.fragments.AppTestBase;
import dk.torvino.producerapp_6lp.fragments.SPFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Starts the app on this machine, in place of an Android device: ActMain under Robolectric,
 * against the producers' server stand-in (ProducerServer) and the dongle stand-in (DongleStandIn)
 * with one controller. Prints what the screen shows and takes commands on standard input.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Session extends AppTestBase {
        private static final String HELP = "commands: tap ID | type DIGITS | type del | pick LIST_ID ROW_OR_TEXT"
                + " | ok (the dialog's positive button) | back | wait SECONDS | show | quit";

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
                        case "tap": tap(id(w[1])); break;
                        case "type": type(w[1]); break;
                        case "pick":
                            if (w[2].matches("\\d+")) pick(id(w[1]), Integer.parseInt(w[2]));
                            else pick(id(w[1]), w[2]);
                            break;
                        case "ok": ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); break;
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

        private void show() {
            System.out.println("== " + (SPFragment.currentFragment() == null ? "" : SPFragment.currentFragment().getClass().getSimpleName()));
            System.out.print(texts(activity().getWindow().getDecorView()));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("[dialog] " + (message == null ? "" : message.getText()));
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
    }
}
