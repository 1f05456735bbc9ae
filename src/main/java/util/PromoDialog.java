package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fast.charger.power.R;

/**
 * Explains why the app needs access to modify system settings (brightness, rotation, timeout);
 * its confirm button opens the system page where this app is given that access.
 */
public class PromoDialog extends AlertDialog {

    public PromoDialog(final Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.write_settings_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.allow), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
            }
        });
    }

    /** True while the app may not modify system settings. */
    public static boolean shouldShow() {
        return !Settings.System.canWrite(AppContext.getContext());
    }
}
