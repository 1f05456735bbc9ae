/*
 * Static helpers that read display metrics, the system status-bar dimension and network state
 * through the context from AppContext.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DimenUtil {

    private static Resources resources() {
        return AppContext.getContext().getResources();
    }

    public static int getStatusBarHeight() {
        // Looks up the framework's status_bar_height resource by name; 0 if the device does not
        // define it.
        int id = resources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(float dp) {
        // density converts dp to pixels: 6dp at density 2.75 gives 16.5px.
        return dp * resources().getDisplayMetrics().density;
    }

    public static int dp(float dp) {
        // Rounds to whole pixels, so 16.5 becomes 17.
        return Math.round(dpToPx(dp));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, reported as unavailable.
        return info != null && info.isConnected();
    }
}
