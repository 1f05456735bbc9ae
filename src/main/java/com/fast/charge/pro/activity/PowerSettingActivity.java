/*
 * Shows a grid of quick toggles for Wi-Fi, Bluetooth, screen brightness, auto-rotate, ringer mode,
 * screen-off timeout, GPS, mobile data and airplane mode, with an ad slot below them. onCreate
 * binds the views, fetches the system services, caches the current brightness, rotation and
 * timeout values in fields, wires the click handlers and starts the ad load, in that order. Each
 * click handler records an event, changes its setting and usually sets its own icon at once.
 * onResume redraws every icon from live queries and from the cached fields, so the handlers keep
 * those fields in step with what they write.
 */
package com.fast.charge.pro.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.MyApp;
import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

import o.AdData;
import o.AdListener;
import o.AdManager;
import o.AdViewBinder;
import util.AppContext;
import util.AppListLoader;
import util.ThemeHelper;
import util.Logger;
import util.DimenUtil;
import o.MobileDataUtil;

public class PowerSettingActivity extends ColorBarActivity {

    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private Window window;
    private AudioManager audioManager;
    /**
     * Cached system brightness on the 0–255 scale; any value above 20 counts as the bright state
     * for both the icon and the toggle.
     */
    private int brightnessLevel;
    /**
     * Cached auto-rotate flag, where 1 means on and 0 means off; only readSystemSettings and the
     * rotate handler write it.
     */
    private int rotationSetting;
    /**
     * Written by refreshIcons from the current ringer mode; the mode handler reads the
     * AudioManager directly instead of this field.
     */
    private int ringerMode;
    /**
     * Cached screen-off timeout in milliseconds; after any tap on the timeout tile it is one of
     * 15000, 60000, 300000 or 1800000.
     */
    private int timeoutSetting;

    private RelativeLayout adContainer;
    private RelativeLayout rootLayout;
    private LinearLayout titleLayout;
    private LinearLayout wifiLayout;
    private LinearLayout bluetoothLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout rotateLayout;
    private LinearLayout modeLayout;
    private LinearLayout timeoutLayout;
    private LinearLayout gpsLayout;
    private LinearLayout dataLayout;
    private LinearLayout airplaneLayout;

    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView brightnessIcon;
    private ImageView rotateIcon;
    private ImageView modeIcon;
    private ImageView timeoutIcon;
    private ImageView gpsIcon;
    private ImageView dataIcon;
    private ImageView airplaneIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_setting);
        // Views are bound first because the ad request captures adContainer and the listeners
        // capture the tile views; readSystemSettings must also finish before onResume's
        // refreshIcons, which dereferences wifiManager and audioManager.
        initViews();
        readSystemSettings();
        setClickListeners();
        loadAd();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rlRoot);
        rootLayout.setBackgroundDrawable(ThemeHelper.getBackground());

        titleLayout = findViewById(R.id.llTitle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Moves the title down by the status bar height; the cast requires the title's layout
        // params to be RelativeLayout ones.
        params.topMargin = DimenUtil.getStatusBarHeight();
        titleLayout.setLayoutParams(params);

        wifiLayout = findViewById(R.id.llWifi);
        bluetoothLayout = findViewById(R.id.llBluetooth);
        brightnessLayout = findViewById(R.id.llBrightness);
        rotateLayout = findViewById(R.id.llRotate);
        modeLayout = findViewById(R.id.llMode);
        timeoutLayout = findViewById(R.id.llTimeout);
        gpsLayout = findViewById(R.id.llGps);
        dataLayout = findViewById(R.id.llData);
        airplaneLayout = findViewById(R.id.llAirPlane);

        wifiIcon = findViewById(R.id.ivWifi);
        bluetoothIcon = findViewById(R.id.ivBluetooth);
        brightnessIcon = findViewById(R.id.ivBrightness);
        rotateIcon = findViewById(R.id.ivRotate);
        modeIcon = findViewById(R.id.ivMode);
        timeoutIcon = findViewById(R.id.ivTimeOut);
        gpsIcon = findViewById(R.id.ivGps);
        dataIcon = findViewById(R.id.ivData);
        airplaneIcon = findViewById(R.id.ivAirplane);

        // The ad request built in buildAdRequest is given this container.
        adContainer = findViewById(R.id.rlADContain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws all icons every time the screen returns, which is how the GPS and airplane
        // tiles, whose handlers set no icon, come to show their new state.
        refreshIcons();
    }

    /**
     * Requests an ad for the home_entrance position; the request carries the container and view
     * binder, and the callbacks below only log the outcome.
     */
    private void loadAd() {
        Logger.d("qgl","开始获取 Power setting 广告了");
        AdManager.getInstance(this).loadAd(this, buildAdRequest("home_entrance"), new AdListener() {
            @Override
            public void onFailed(Object requester, int errorCode, String message, Object extra) {
                // Both callbacks cast their untyped argument to AdData before passing it on.
                reportFailed((AdData) requester, errorCode, message, extra);
            }

            @Override
            public void onLoaded(Object ad) {
                reportLoaded((AdData) ad);
            }

            public void reportLoaded(AdData adData) {
                Logger.d(" Power setting 广告获取成功了");
            }

            public void reportFailed(AdData adData, int errorCode, String message, Object extra) {
                // Passes the failure to AdListener's own onFailed before logging the code and
                // message.
                super.onFailed(adData, errorCode, message, extra);
                Logger.d(" Power setting 广告获取失败了" + "  code=" + errorCode + " msg=" + message);
            }
        });
    }

    /**
     * Sizes the ad to the screen width minus 32 by 250, so a screen 1080 wide gives a 1048 by 250
     * request, and maps each ad element to a view id in fast_charge_pro_ad_view.
     */
    private AdManager.AdRequest buildAdRequest(String position) {
        Context context = AppContext.getContext();
        return new AdManager.AdRequest.Builder(context, position)
                .setAdSize(DimenUtil.getScreenWidth() - 32, 250)
                .setContainer(adContainer)
                .setViewBinder(new AdViewBinder(context).setLayoutId(R.layout.fast_charge_pro_ad_view)
                        .setImageContainerId(R.id.rlImageContain)
                        .setImageViewId(R.id.ad_image_view)
                        .setIconViewId(R.id.ad_icon_view)
                        .setTitleId(R.id.ad_title_text)
                        .setBodyId(R.id.ad_body_text)
                        .setCallToActionId(R.id.ad_call_to_action_text)
                        .setAdChoicesId(R.id.ad_choices_panel)
                        .setPrivacyViewId(R.id.ad_privacy_view)
                        .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view))
                .build();
    }


    /**
     * Wi-Fi, Bluetooth, ringer mode, GPS, mobile data and airplane mode are queried live here.
     * Rotation, brightness and timeout come from the cached fields, so those three show the last
     * value this activity read or wrote.
     */
    private void refreshIcons() {
        if (wifiManager.isWifiEnabled()) {
            wifiIcon.setImageResource(R.drawable.wifi_btn_active);
        } else {
            wifiIcon.setImageResource(R.drawable.wifi_btn_default);
        }

        if (rotationSetting == 1) {
            rotateIcon.setImageResource(R.drawable.rotate_btn_active);
        } else {
            rotateIcon.setImageResource(R.drawable.rotate_btn_default);
        }

        // Without a Bluetooth adapter the icon is left as the layout defines it.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_active);
            } else {
                bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_default);
            }
        }

        // Matches the brightness handler: its low value of 20 shows the default icon, and its high
        // value of 254 shows the active one.
        if (brightnessLevel > 20) {
            brightnessIcon.setImageResource(R.drawable.brightness_btn_active);
        } else {
            brightnessIcon.setImageResource(R.drawable.brightness_btn_default);
        }

        // Timeouts are in milliseconds: 15000 is 15 s, 60000 is 1 min and 300000 is 5 min. Any
        // other value, including 1800000 and an unread 0, shows the 30 min icon.
        if (timeoutSetting == 15000) {
            timeoutIcon.setImageResource(R.drawable.time_out_15s);
        } else if (timeoutSetting == 60000) {
            timeoutIcon.setImageResource(R.drawable.time_out_1m);
        } else if (timeoutSetting == 300000) {
            timeoutIcon.setImageResource(R.drawable.time_out_5m);
        } else {
            timeoutIcon.setImageResource(R.drawable.time_out_30m);
        }

        Logger.i("wwq", "audioManager: " + audioManager.getRingerMode());
        // A ringer mode outside these three cases leaves both the icon and ringerMode unchanged.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                modeIcon.setImageResource(R.drawable.mode_btn_default);
                ringerMode = AudioManager.RINGER_MODE_SILENT;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                modeIcon.setImageResource(R.drawable.mode_btn_active2);
                ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                modeIcon.setImageResource(R.drawable.mode_btn_active);
                ringerMode = AudioManager.RINGER_MODE_NORMAL;
                break;
        }

        if (AppListLoader.isGpsEnabled()) {
            gpsIcon.setImageResource(R.drawable.gps_btn_active);
        } else {
            gpsIcon.setImageResource(R.drawable.gps_btn_default);
        }

        if (MobileDataUtil.isMobileDataEnabled(this)) {
            dataIcon.setImageResource(R.drawable.data_btn_active);
        } else {
            dataIcon.setImageResource(R.drawable.data_btn_default);
        }

        if (AppListLoader.isAirplaneModeOn(this)) {
            airplaneIcon.setImageResource(R.drawable.airplane_btn_active);
        } else {
            airplaneIcon.setImageResource(R.drawable.airplane_btn_default);
        }
    }

    /**
     * The services are fetched before the settings reads, so they are set even if a read throws. A
     * missing setting skips the reads after it, and those fields stay at 0.
     */
    private void readSystemSettings() {
        try {
            window = getWindow();
            // The Wi-Fi manager is taken from the application context rather than from this
            // activity.
            wifiManager = (WifiManager) AppContext.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            brightnessLevel = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            rotationSetting = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            timeoutSetting = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        // Tapping the title bar closes the screen.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument identifies the tile, from 0 for Wi-Fi up to 8 for airplane
                // mode.
                MyApp.logEvent("home_state_click", "status", 0l);
                // The icon shows the requested state at once, without waiting for the radio to
                // change.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    wifiIcon.setImageResource(R.drawable.wifi_btn_default);
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifiIcon.setImageResource(R.drawable.wifi_btn_active);
                }
            }
        });

        bluetoothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 1l);
                // Devices without Bluetooth have no adapter
                if (bluetoothAdapter == null) {
                    return;
                }
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_default);
                } else {
                    bluetoothAdapter.enable();
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_active);
                }
            }
        });

        // Toggles between 20 and 254 on the 0–255 scale, writing both the system setting and this
        // window's own brightness so the change is visible at once.
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 2l);
                WindowManager.LayoutParams lp = window.getAttributes();

                if (brightnessLevel > 20) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 20);
                    // Window brightness is a fraction from 0 to 1
                    lp.screenBrightness = 20 / 255f;
                    window.setAttributes(lp);
                    // Updating the cache keeps the next tap and refreshIcons in step with the
                    // value just written.
                    brightnessLevel = 20;
                    brightnessIcon.setImageResource(R.drawable.brightness_btn_default);
                } else {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 254);

                    WindowManager.LayoutParams mLayoutParams = window.getAttributes();

                    // 254/255 is about 0.996, just below full brightness; the low branch's 20/255
                    // is about 0.078.
                    mLayoutParams.screenBrightness = 254 / 255f;
                    window.setAttributes(mLayoutParams);
                    brightnessIcon.setImageResource(R.drawable.brightness_btn_active);
                    brightnessLevel = 254;
                }
            }
        });

        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 3l);
                // Only a cached 0 turns rotation on; any other value turns it off.
                if (rotationSetting == 0) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 1);
                    rotateIcon.setImageResource(R.drawable.rotate_btn_active);
                    rotationSetting = 1;
                } else {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);
                    rotateIcon.setImageResource(R.drawable.rotate_btn_default);
                    rotationSetting =0;
                }
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 4l);
                // Reads the live mode rather than the cached ringerMode, and cycles silent to
                // vibrate to normal and back to silent.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        modeIcon.setImageResource(R.drawable.mode_btn_active2);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        modeIcon.setImageResource(R.drawable.mode_btn_active);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        modeIcon.setImageResource(R.drawable.mode_btn_default);
                        break;
                }
            }
        });

        timeoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 5l);
                // Cycle 15s -> 1m -> 5m -> 30m -> 15s; unknown values go to 30m
                if (timeoutSetting == 15000) {
                    timeoutIcon.setImageResource(R.drawable.time_out_1m);
                    timeoutSetting = 60000;
                } else if (timeoutSetting == 60000) {
                    timeoutIcon.setImageResource(R.drawable.time_out_5m);
                    timeoutSetting = 300000;
                } else if (timeoutSetting == 300000) {
                    timeoutIcon.setImageResource(R.drawable.time_out_30m);
                    timeoutSetting = 1800000;
                } else if (timeoutSetting == 1800000) {
                    timeoutIcon.setImageResource(R.drawable.time_out_15s);
                    timeoutSetting = 15000;
                } else {
                    timeoutIcon.setImageResource(R.drawable.time_out_30m);
                    timeoutSetting = 1800000;
                }
                // The value is written after the cycle step, so the system setting matches the
                // icon; for example 60000 becomes 300000 and the 5 min icon is shown.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                        timeoutSetting);
            }
        });

        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 6l);
                // No icon is set here; refreshIcons redraws it from AppListLoader.isGpsEnabled on
                // the next onResume.
                AppListLoader.toggleGps();
            }
        });

        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 7l);
                // With airplane mode on, the tap only shows a message and leaves the data state
                // unchanged.
                if (AppListLoader.isAirplaneModeOn(PowerSettingActivity.this)) {
                    showSnackbar("Airplane is opened");
                    return;
                }
                boolean status = MobileDataUtil.isMobileDataEnabled(PowerSettingActivity.this);
                // The icon flips only when the setter reports success; otherwise the handler calls
                // MobileDataUtil.openMobileDataSettings and leaves the icon as it was.
                if (MobileDataUtil.setMobileDataEnabled(PowerSettingActivity.this, !status)) {
                    if (status) {
                        dataIcon.setImageResource(R.drawable.data_btn_default);
                    } else {
                        dataIcon.setImageResource(R.drawable.data_btn_active);
                    }
                } else {
                    MobileDataUtil.openMobileDataSettings(PowerSettingActivity.this);
                }
            }
        });

        airplaneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_state_click", "status", 8l);
                // As with GPS, no icon is set here; onResume redraws it.
                AppListLoader.toggleAirplaneMode();
            }
        });
    }

    /**
     * Shows a long snackbar on the base class's content view, with its text made white and centred
     * through the support library's snackbar_text id.
     */
    private void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(getContentView(), text, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }
}
