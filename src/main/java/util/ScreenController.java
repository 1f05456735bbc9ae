/*
 * Static setters, each changing one device setting through the context from AppContext. Brightness
 * mode and screen timeout are written straight into Settings.System, which needs the
 * write-settings access PromoDialog asks for. Wi-Fi, Bluetooth and ringer changes go through their
 * system services.
 */
package util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/** Applies a device profile: Wi-Fi, Bluetooth, brightness mode, ringer mode and screen timeout. */
public class ScreenController {

    public static void setWifiEnabled(boolean enabled) {
        WifiManager manager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(enabled);
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no adapter.
        if (adapter == null) {
            return;
        }
        if (enabled) {
            // enable() and disable() only start the change and return at once; the adapter's state
            // changes later.
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static void setBrightnessMode(int mode) {
        // Expects SCREEN_BRIGHTNESS_MODE_MANUAL or SCREEN_BRIGHTNESS_MODE_AUTOMATIC.
        Settings.System.putInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    public static void setRingerMode(int mode) {
        AudioManager manager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        manager.setRingerMode(mode);
    }

    public static void setScreenTimeout(int millis) {
        // Timeout in milliseconds, so 30000 is thirty seconds.
        Settings.System.putInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }
}
