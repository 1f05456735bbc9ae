/*
 * Collects icons of launchable apps for the clean screen into one static list, which stays until
 * clear(). It also reports GPS and airplane mode and opens their settings pages. Everything except
 * isAirplaneModeOn uses the context from AppContext, so MyApp must have set it first.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.Settings;

import com.fast.charge.pro.bean.AppEntity;

import java.util.ArrayList;

public class AppListLoader {

    /**
     * Each loadApps call replaces this list. clear() empties the list returned last, so a caller
     * still holding it sees it emptied.
     */
    private static ArrayList<AppEntity> apps = new ArrayList<>();

    /** Up to count launchable apps other than this one, with their icons, kept until clear(). */
    public static ArrayList<AppEntity> loadApps(int count) {
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps = new ArrayList<>();
        // Activities matching MAIN/LAUNCHER, in the order the package manager returns them; an app
        // with several launcher activities is added once for each.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // Checked before each add, so count 0 gives an empty list, while a negative count
            // never matches and lets every app through.
            if (apps.size() == count) {
                break;
            }
            // Skips this app's own launcher entries.
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                apps.add(new AppEntity(info.loadIcon(pm)));
            }
        }
        return apps;
    }

    public static void clear() {
        apps.clear();
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Settings.Global stores the flag as 0 or 1; 0 is used when it is unset.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    // An app can't switch GPS or airplane mode itself: these open the system's pages, and the
    // screen reads the new state when it resumes.
    public static void toggleGps() {
        openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static void toggleAirplaneMode() {
        openSettings(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    private static void openSettings(String action) {
        // NEW_TASK is required because the application context is not an Activity.
        AppContext.getContext().startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
