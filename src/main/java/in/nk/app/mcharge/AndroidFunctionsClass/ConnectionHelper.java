package in.nk.app.mcharge.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    /**
     * True only when network type 0 or 1 (mobile or Wi-Fi) is CONNECTED. A type the device lacks
     * has no NetworkInfo and counts as not connected. The else-if branch changes nothing, so every
     * other case gives false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec) {
        boolean CheckInternet = false;
        if (isState(connec.getNetworkInfo(0), NetworkInfo.State.CONNECTED) || isState(connec.getNetworkInfo(1), NetworkInfo.State.CONNECTED)) {
            CheckInternet = true;
        } else if (!isState(connec.getNetworkInfo(0), NetworkInfo.State.DISCONNECTED) && isState(connec.getNetworkInfo(1), NetworkInfo.State.DISCONNECTED)) {

        }
        return CheckInternet;
    }

    private static boolean isState(NetworkInfo info, NetworkInfo.State state) {
        return info != null && info.getState() == state;
    }
}
