package dk.torvino.producerapp_6lp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION and tells its listeners when the network comes
 * or goes. Only a change is told, so the sticky broadcast that arrives again on every
 * registration does not repeat the last state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<>();
    /**
     * Null until the first broadcast.
     */
    private Boolean connected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is set when no network at all is left; otherwise the active network decides.
        boolean available = false;
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            available = info != null && info.isConnected();
        }

        if (connected != null && connected == available)
            return;
        connected = available;

        for (NetworkStateReceiverListener listener : listeners) {
            if (available)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
