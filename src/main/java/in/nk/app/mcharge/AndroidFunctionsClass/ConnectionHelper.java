package in.nk.app.mcharge.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    /**
     * True only when network type 0 or 1 (mobile or Wi-Fi) is CONNECTED. The else-if branch
     * changes nothing, so every other case gives false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec) {
        boolean CheckInternet = false;
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            CheckInternet = true;
        } else if (connec.getNetworkInfo(0).getState() != NetworkInfo.State.DISCONNECTED && connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {

        }
        return CheckInternet;
    }
}
