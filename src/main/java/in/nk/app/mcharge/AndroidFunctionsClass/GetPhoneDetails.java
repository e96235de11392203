/*
 * Reads the device ID from a TelephonyManager, returning "" when getDeviceId throws.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

import android.telephony.TelephonyManager;

public class GetPhoneDetails {

    /**
     * A null ID yields "IMEI:null" here, while getIMEI returns null.
     */
    public static String getIMEINo(TelephonyManager telephonyManager) {
        String IMEI = "";
        try {
            IMEI = "IMEI:" + telephonyManager.getDeviceId();

        } catch (Exception ex) {
        }
        return IMEI;
    }

    public static String getIMEI(TelephonyManager telephonyManager) {
        String IMEI = "";
        try {
            IMEI = telephonyManager.getDeviceId();

        } catch (Exception ex) {
        }
        return IMEI;
    }
}
