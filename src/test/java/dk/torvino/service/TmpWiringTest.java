package dk.torvino.service;

import static org.robolectric.Shadows.shadowOf;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.producerapp_6lp.fragments.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class TmpWiringTest extends dk.torvino.producerapp_6lp.fragments.AppTestBase {
    @Test
    public void connects() throws Exception {
        android.app.Application a = RuntimeEnvironment.getApplication();
        ServiceController<DongleService> sc = Robolectric.buildService(DongleService.class).create();
        shadowOf(a).setComponentNameAndServiceForBindService(new ComponentName(a, DongleService.class), sc.get().onBind(null));
        login();
        tap(R.id.mode_select_dongle_btn);
        waitFor(FrgChooseDevice.class);
        Intent started = shadowOf(a).getNextStartedService();
        System.out.println("STARTED " + started + " act " + shadowOf(activity()).getNextStartedService() + " perm " + a.checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN)
            + " scanner " + android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() + " enabled " + android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        sc.withIntent(started).startCommand(0, 1);
        System.out.println("LIST " + sc.get().getScannedDevices() + " svc " + dk.torvino.commands.TorvinoCommand.getService() + " mine " + sc.get());
        waitFor(() -> ((ListView) view(R.id.device_list)).getCount() > 0);
        pick(R.id.device_list, 0);
        waitFor(FrgSelectTestType.class);
        System.out.println("TEXTS:\n" + texts(activity().getWindow().getDecorView()));
        System.out.println("RECEIVED " + dongle.received());
    }
}
