/*
 * Reports whether the active network claims internet capability, by asking ConnectivityManager for
 * that network's capabilities; no active network means false.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class ConnectionUtils {

    /**
     * True when the active network can reach the internet.
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null)
            return false;
        // Capabilities can come back null for a network the system no longer knows, which is
        // treated as offline.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
