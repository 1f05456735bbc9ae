/*
 * Reads the sticky battery broadcast by registering a null receiver, which returns the last
 * ACTION_BATTERY_CHANGED intent without subscribing; each call fetches it afresh.
 */
package util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** The battery state from the sticky ACTION_BATTERY_CHANGED intent. */
public class BatteryStatus {

    public static Intent battery() {
        return AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isPlugged() {
        Intent battery = battery();
        // A null intent counts as unplugged; any non-zero plug type (AC, USB, wireless) counts as
        // plugged.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** The level in percent of the scale. */
    public static int getLevel() {
        Intent battery = battery();
        if (battery == null) {
            return 0;
        }
        // Multiplies before dividing so integer division keeps precision: level 37 on scale 50
        // gives 3700 / 50 = 74.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
