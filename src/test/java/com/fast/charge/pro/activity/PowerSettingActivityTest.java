/*
 * Tests the power-setting screen, whose rows each switch one device setting and redraw its icon.
 * Wi-Fi, Bluetooth, brightness, rotation, ringer, screen timeout and mobile data switch in place.
 * GPS and airplane mode only open the system pages and are reread when the screen resumes. Every
 * test starts from the device state written in openFromHome, with the screen opened from home's
 * setting row. tap returns the icon's drawable after a click, so each step checks the setting and
 * the icon together.
 */
package com.fast.charge.pro.activity;

import static com.fast.charge.pro.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fast.charger.power.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PowerSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();
    private ActivityController<PowerSettingActivity> controller;
    private PowerSettingActivity screen;

    /** A device with Wi-Fi on, Bluetooth off, brightness 100, rotation off, ringer normal, a 1 min timeout. */
    @Before
    public void openFromHome() throws Exception {
        // These values are written before the screen opens, since the icons are set from them on
        // opening.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.llSetting).performClick();
        controller = open(main);
        screen = controller.get();
    }

    private int tap(int row, int icon) {
        screen.findViewById(row).performClick();
        return image(screen, icon);
    }

    @Test
    public void iconsShowTheDeviceOnOpeningAndOnReturn() {
        // Each pair is {icon view, expected drawable}; GPS on and data and airplane mode off come
        // from the Robolectric device, since openFromHome does not set them.
        int[][] icons = {{R.id.ivWifi, R.drawable.wifi_btn_active}, {R.id.ivBluetooth, R.drawable.bluetooth_btn_default},
                {R.id.ivBrightness, R.drawable.brightness_btn_active}, {R.id.ivRotate, R.drawable.rotate_btn_default},
                {R.id.ivMode, R.drawable.mode_btn_active}, {R.id.ivTimeOut, R.drawable.time_out_1m},
                {R.id.ivGps, R.drawable.gps_btn_active}, {R.id.ivData, R.drawable.data_btn_default},
                {R.id.ivAirplane, R.drawable.airplane_btn_default}};
        for (int[] icon : icons) {
            assertEquals(icon[1], image(screen, icon[0]));
        }
        // The GPS and airplane rows open the system pages instead of switching anything.
        screen.findViewById(R.id.llGps).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(screen).getAction());
        screen.findViewById(R.id.llAirPlane).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started(screen).getAction());
        // The user switches them in the system's pages and comes back.
        controller.pause();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
        // The changes are made while paused, so only the screen's refresh on resume can bring the
        // new icons.
        controller.resume();
        assertEquals(R.drawable.wifi_btn_default, image(screen, R.id.ivWifi));
        assertEquals(R.drawable.gps_btn_default, image(screen, R.id.ivGps));
        assertEquals(R.drawable.airplane_btn_active, image(screen, R.id.ivAirplane));
    }

    @Test
    public void wifiAndBluetoothSwitch() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the first tap turns it off.
        assertEquals(R.drawable.wifi_btn_default, tap(R.id.llWifi, R.id.ivWifi));
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_btn_active, tap(R.id.llWifi, R.id.ivWifi));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.bluetooth_btn_active, tap(R.id.llBluetooth, R.id.ivBluetooth));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void brightnessAndRotationFlip() throws Exception {
        // From 100, the first tap dims to 20 and the second brightens to 254; the window follows
        // as value / 255, e.g. 20 / 255 ≈ 0.078.
        assertEquals(R.drawable.brightness_btn_default, tap(R.id.llBrightness, R.id.ivBrightness));
        assertEquals(20, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(20 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(R.drawable.brightness_btn_active, tap(R.id.llBrightness, R.id.ivBrightness));
        assertEquals(254, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(254 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);

        // Rotation toggles the setting between 0 and 1.
        assertEquals(R.drawable.rotate_btn_active, tap(R.id.llRotate, R.id.ivRotate));
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.rotate_btn_default, tap(R.id.llRotate, R.id.ivRotate));
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void ringerCyclesSilentVibrateNormal() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // From the normal ringer, taps go silent, vibrate and back to normal, each with its own
        // icon.
        int[][] cycle = {{AudioManager.RINGER_MODE_SILENT, R.drawable.mode_btn_default},
                {AudioManager.RINGER_MODE_VIBRATE, R.drawable.mode_btn_active2}, {AudioManager.RINGER_MODE_NORMAL, R.drawable.mode_btn_active}};
        for (int[] step : cycle) {
            assertEquals(step[1], tap(R.id.llMode, R.id.ivMode));
            assertEquals(step[0], audio.getRingerMode());
        }
    }

    @Test
    public void timeoutCycles() throws Exception {
        // From 60000 ms, taps step to 5 min, 30 min, 15 s and back to 1 min.
        int[][] cycle = {{300000, R.drawable.time_out_5m}, {1800000, R.drawable.time_out_30m},
                {15000, R.drawable.time_out_15s}, {60000, R.drawable.time_out_1m}};
        for (int[] step : cycle) {
            assertEquals(step[1], tap(R.id.llTimeout, R.id.ivTimeOut));
            assertEquals(step[0], Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        }
        // A timeout outside the four values, 120000 ms, shows the 30-minute icon, and the next tap
        // writes 30 min instead of stepping on to 15 s.
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        screen = start(PowerSettingActivity.class, null).get();
        assertEquals(R.drawable.time_out_30m, image(screen, R.id.ivTimeOut));
        assertEquals(R.drawable.time_out_30m, tap(R.id.llTimeout, R.id.ivTimeOut));
        assertEquals(1800000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void mobileDataSwitchesWhereAllowedAndOpensItsSettingsWhereRefused() {
        // Without MODIFY_PHONE_STATE the tap leaves data off and opens the data roaming page
        // instead.
        assertEquals(R.drawable.data_btn_default, tap(R.id.llData, R.id.ivData));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, started(screen).getAction());
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_PHONE_STATE);
        // With the permission, data switches on and no page is started.
        assertEquals(R.drawable.data_btn_active, tap(R.id.llData, R.id.ivData));
        assertTrue(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertNull(started(screen));

        // With airplane mode on the tap is refused with a snackbar, which needs the looper idled
        // to show, and data is left as it was.
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
        screen.findViewById(R.id.llData).performClick();
        idle(0);
        assertEquals("Airplane is opened", text(screen, R.id.snackbar_text));
        assertTrue(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertNull(started(screen));
    }

    @Test
    public void adFailureReachesTheScreenAndTitleGoesBack() {
        // The ad failure line, code 3 included, is matched verbatim.
        assertTrue(logged(" Power setting 广告获取失败了  code=3 msg=no ad filled"));
        screen.findViewById(R.id.llTitle).performClick();
        assertTrue(screen.isFinishing());
    }
}
