/*
 * Reads whether mobile data is on through the TelephonyManager, tries to switch it only after a
 * permission check, and reports whether the new state took hold. It can also open the data roaming
 * settings page.
 */
package o;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MobileDataUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isMobileDataEnabled(Context context) {
        return telephony(context).isDataEnabled();
    }

    /**
     * Switches mobile data directly. That needs MODIFY_PHONE_STATE, which the system grants to its
     * own apps alone; false when the system refuses.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        // Returns before setDataEnabled, which requires this permission.
        if (context.checkSelfPermission(Manifest.permission.MODIFY_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        telephony(context).setDataEnabled(enabled);
        // Rereads the state instead of assuming the call worked: asking for true while data stays
        // off gives false.
        return isMobileDataEnabled(context) == enabled;
    }

    public static void openMobileDataSettings(Context context) {
        // The intent has no NEW_TASK flag, so context must be an Activity.
        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }
}
