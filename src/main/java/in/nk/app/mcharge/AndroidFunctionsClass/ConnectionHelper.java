package in.nk.app.mcharge.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    /**
     * True only when the mobile or Wi-Fi network is CONNECTED. A type the device lacks
     * has no NetworkInfo and counts as not connected. The else-if branch changes nothing, so every
     * other case gives false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec) {
        boolean CheckInternet = false;
        if (isState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.CONNECTED) || isState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.CONNECTED)) {
            CheckInternet = true;
        } else if (!isState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.DISCONNECTED) && isState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.DISCONNECTED)) {

        }
        return CheckInternet;
    }

    private static boolean isState(NetworkInfo info, NetworkInfo.State state) {
        return info != null && info.getState() == state;
    }
}
