/*
 * Runs the home screen of a charging helper. A battery-change receiver switches the screen between
 * an unplugged view and a plugged view. The unplugged view shows a level image and an estimated
 * usage time. The plugged view shows a mode image, the time left to full, and one spinning stage
 * circle. onCreate binds the views, wires clicks to other screens and the side drawer, registers
 * the receiver and preloads two ad placements. onResume starts a pulsing circle that onPause ends,
 * and onDestroy unregisters the receiver and ends the stage animators. A menu item fetches a
 * server version on a worker thread and compares it with the installed version code, and a
 * ChargeManager usage confirmation stops the manager and brings this screen to the front.
 */
package com.fast.charge.pro.activity;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.MyApp;
import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charge.pro.bean.VersionBean;
import com.fast.charger.power.R;
import com.google.gson.Gson;

import util.AdManager;
import util.AppContext;
import util.AppPrefs;
import util.BatteryRate;
import util.BatteryStatus;
import util.ChargeManager;
import util.DimenUtil;
import util.GiftAdManager;
import util.HttpClient;
import util.Logger;
import util.PromoDialog;
import util.ThemeHelper;
import util.ThreadUtil;
import util.UpdateDialog;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ChargeManager.Callback so that onResume can register it with the manager when the
 * promo dialog is due; onUsageConfirm is the callback handled here.
 */
public class MainActivity extends ColorBarActivity implements ChargeManager.Callback {

    private RelativeLayout rootLayout;
    private RelativeLayout circleLayout;
    private LinearLayout menuLeftLayout;
    private LinearLayout advancedSettingLayout;
    private RelativeLayout menuTopLayout;
    private LinearLayout menuLayout;
    private DrawerLayout drawerLayout;
    private ImageView circleImage;
    private ImageView elecImage;
    private TextView elecModeText;
    private TextView elecHourText;
    private TextView elecMinuteText;
    private TextView elecValueText;

    private LinearLayout recommendLayout;
    private LinearLayout feedBackLayout;
    private LinearLayout rateLayout;
    private LinearLayout updateLayout;
    private LinearLayout privacyLayout;

    private LinearLayout modeLayout;
    private LinearLayout batteryInfoLayout;
    private LinearLayout settingLayout;
    private RelativeLayout noPluggedLayout;
    private RelativeLayout pluggedLayout;
    private TextView remainHourText;
    private TextView remainMinuteText;
    private ImageView speedIcon;
    private ImageView speedProgress;
    private ImageView continueIcon;
    private ImageView continueProgress;
    private ImageView ticleIcon;
    private TextView excellentText;

    private ImageView speedCircle;
    private ImageView continueCircle;
    private ImageView ticleCircle;

    /**
     * Hold the last estimate the receiver computed: the time to full while plugged, or the usage
     * time while unplugged. Both cases write the same two fields.
     */
    private int remainHours, remainMinutes;
    /**
     * Mirrors the plug state of the most recent battery broadcast and stays false until the first
     * one arrives. It is sent to CleanActivity as the "isPlugged" extra.
     */
    private boolean plugged;

    /**
     * Rebuilt on every onResume and set to null in onPause, so it is non-null only while the
     * screen is in the foreground.
     */
    private ValueAnimator pulseAnimator;
    /**
     * Each broadcast starts at most one of these rotations. Any running one is ended before a
     * field is overwritten, so an infinite animator is never left running with no reference to it.
     */
    private ValueAnimator speedAnimator, continueAnimator, ticleAnimator;

    private BatteryReceiver batteryReceiver;
    /**
     * Set in handleServerVersion from the package info. It stays 0 if that lookup fails.
     */
    private int versionCode;
    private GifImageView gifImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the page view before the layout is inflated.
        MyApp.logEvent("home_page_show", null, null);
        setContentView(R.layout.activity_main);


        // initViews has to run before bindListeners and before the receiver is registered.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state reaches the
        // receiver right after registration, and the receiver writes straight into the view
        // fields.
        initViews();
        bindListeners();

        registerBatteryReceiver();
        loadAds();
    }

    /**
     * Requests two ad placements by key. "home_entrance" is sized to the screen width by 250, and
     * "back_int" uses the builder's defaults; both loads pass null as the last argument.
     */
    private void loadAds() {
        AdManager.Loader nativeAd = new AdManager.Loader.Builder(this, "home_entrance")
                .setSize(DimenUtil.getScreenWidth(), 250)
                .build();
        AdManager.getInstance(this).load(this, nativeAd, null);

        AdManager.getInstance(this).load(this, new AdManager.Loader.Builder(this, "back_int").build(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 背景动画
        startPulseAnimation();


        // Rereads the stored mode on every resume, so a mode saved while this screen was hidden
        // shows without waiting for the next battery broadcast. The unplugged image is set only by
        // the receiver.
        if (BatteryStatus.isPlugged()) {
            // Modes 2, 3 and 5 have their own images, and any other stored value falls to the
            // custom image. The receiver holds the same mapping, so the two must change together.
            int mode = AppPrefs.getInstance().getMode();
            if (mode == 2) {
                elecImage.setImageResource(R.drawable.mode2_img_g_144);
            } else if (mode == 3) {
                elecImage.setImageResource(R.drawable.mode3_img_o_144);
            } else if (mode == 5) {
                elecImage.setImageResource(R.drawable.mode5_img_g_144);
            } else {
                elecImage.setImageResource(R.drawable.custom_img_g_144);
            }
        }

        // When the promo is due, this activity is added as a ChargeManager callback and the
        // manager is started before the dialog is shown. onUsageConfirm later stops and releases
        // the manager. addCallback runs again on every resume where shouldShow is true.
        if (PromoDialog.shouldShow()) {
            ChargeManager.getInstance(AppContext.getContext()).addCallback(this);
            ChargeManager.getInstance(AppContext.getContext()).start();
            new PromoDialog(this).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the infinitely repeating pulse so it does not keep running while the screen is
        // hidden.
        stopPulseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterBatteryReceiver();
        // The stage rotations repeat forever, so they end with the screen.
        for (ValueAnimator animator : new ValueAnimator[]{speedAnimator, continueAnimator, ticleAnimator}) {
            if (animator != null) {
                animator.end();
            }
        }
    }

    /**
     * Looks up every view field and applies the themed backgrounds. The drawer gets a top margin
     * equal to the status bar height, so its content starts below the status bar.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rlRoot);
        circleLayout = findViewById(R.id.rlCircle);
        rootLayout.setBackgroundDrawable(ThemeHelper.getMainBackground());

        menuLayout = findViewById(R.id.llMenu);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The cast requires the drawer's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams drawerLayoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        drawerLayoutParams.topMargin = DimenUtil.getStatusBarHeight();
        drawerLayout.setLayoutParams(drawerLayoutParams);
        elecImage = findViewById(R.id.ivElec);
        elecModeText = findViewById(R.id.tvElecMode);
        circleImage = findViewById(R.id.ivCircle);
        elecValueText = findViewById(R.id.tvElecValue);
        elecHourText = findViewById(R.id.tvElecHour);
        elecMinuteText = findViewById(R.id.tvElecMinute);
        menuLeftLayout = findViewById(R.id.llMenuLeft);
        menuTopLayout = findViewById(R.id.rlMenuTop);
        menuTopLayout.setBackgroundDrawable(ThemeHelper.getMenuBackground());
        advancedSettingLayout = findViewById(R.id.llAdvancedSetting);

        recommendLayout = findViewById(R.id.llRecommend);
        feedBackLayout = findViewById(R.id.llFeedBack);
        rateLayout = findViewById(R.id.llRate);
        updateLayout = findViewById(R.id.llUpdate);
        privacyLayout = findViewById(R.id.llPrivacy);

        batteryInfoLayout = findViewById(R.id.llBatteryInfo);
        settingLayout = findViewById(R.id.llSetting);
        modeLayout = findViewById(R.id.llMode);
        noPluggedLayout = findViewById(R.id.rlNoPlugged);
        pluggedLayout = findViewById(R.id.rlPlugged);
        remainHourText = findViewById(R.id.tvRemainHour);
        remainMinuteText = findViewById(R.id.tvRemainMinute);
        speedIcon = findViewById(R.id.ivSpeed);
        speedProgress = findViewById(R.id.ivSpeedProgress);
        continueIcon = findViewById(R.id.ivContinue);
        continueProgress = findViewById(R.id.ivContinueProgress);
        ticleIcon = findViewById(R.id.ivTicle);
        excellentText = findViewById(R.id.tvExcellent);

        speedCircle = findViewById(R.id.ivSpeedCircle);
        continueCircle = findViewById(R.id.ivContinueCircle);
        ticleCircle = findViewById(R.id.ivTicleCircle);

        gifImage = findViewById(R.id.gif);

        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color is read from a string resource with "#" prefixed, so the resource must
                // hold only the hex digits. Color.parseColor throws IllegalArgumentException on
                // text it cannot parse.
                GiftAdManager.getInstance().show("gift_ad", Color.parseColor("#" + getString(R.string.gift_circle_color)), 2000L);
            }
        });

    }


    /**
     * Each handler either logs an event and starts another screen, toggles the drawer, or calls
     * shareApp, rateApp or checkUpdate.
     */
    private void bindListeners() {
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_button_click", null, null);
                Intent cleanIntent = new Intent(MainActivity.this, CleanActivity.class);
                // plugged is read at click time, so the clean screen gets the state from the
                // latest battery broadcast.
                cleanIntent.putExtra("isPlugged", plugged);
                startActivity(cleanIntent);
            }
        });
        batteryInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_info_click", null, null);
                startActivity(new Intent(MainActivity.this, BatteryInformationActivity.class));
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_power_click", null, null);
                startActivity(new Intent(MainActivity.this, PowerSettingActivity.class));
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("mode_button_click", "status", 0L);
                startActivity(new Intent(MainActivity.this, FastChargeModeActivity.class));
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击打开或关闭侧滑菜单
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    // closeDrawers closes every open drawer, while opening targets only the left
                    // one.
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        //menu触摸事件被菜单拦截
        menuLeftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the panel itself, so those
                // touches never pass through to the content behind the open drawer.
                return true;
            }
        });

        advancedSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MainActivity.this, AdvanceSettingActivity.class);
                startActivity(settingIntent);
            }
        });

        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();

            }
        });

        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();

            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();

            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Builds a plain-text share message that names the app twice and ends with a store page link
     * built from the package name. It is wrapped in a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Checkout " + getResources().getString(R.string.app_name) + ", the free app for save your battery with " + getResources().getString(R.string.app_name) + ". https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "share " + getResources().getString(R.string.app_name)));
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the web store page is opened instead. The update dialog's
     * positive button also uses this method.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * Runs the request through ThreadUtil.execute, with the channel and package name as query
     * parameters. A result code of 0 or an empty body, an unparsable body, and a ret other than
     * 200 all show the same netfailed snackbar. Only ret 200 reaches handleServerVersion.
     */
    private void checkUpdate() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().get("http://updates.example/apps/update?chl=GP&pack=" + getPackageName(), new HttpClient.Callback() {

                    @Override
                    public void onResult(int code, String msg) {
                        // Code 0 is treated as failure; any other code with a non-empty body is
                        // parsed.
                        if (code != 0 && !TextUtils.isEmpty(msg)) {
                            try {
                                Logger.logDebug(msg + "version");
                                Gson gson = new Gson();
                                VersionBean bean = gson.fromJson(msg, VersionBean.class);
                                // ret 200 is the only success value. A reply with ret 404, for
                                // example, shows netfailed even though it parsed.
                                if (bean.ret != 200) {
                                    Logger.logDebug("versionret:" + bean.ret);
                                    Snackbar snackbar = Snackbar.make(getContentView(), getResources().getString(R.string.netfailed), Snackbar.LENGTH_SHORT);
                                    View view = snackbar.getView();
                                    // snackbar_text is the Snackbar's message view in the design
                                    // library; it is recolored white and centered.
                                    TextView tv = view.findViewById(R.id.snackbar_text);
                                    tv.setTextColor(Color.WHITE);
                                    tv.setGravity(Gravity.CENTER);
                                    snackbar.show();

                                } else {
                                    Logger.logDebug("version", "bean.msg:" + bean.msg);
                                    // The msg field carries the server's version code as an int.
                                    handleServerVersion(bean.msg);

                                }
                            } catch (Exception e) {
                                // A malformed reply is shown as a network failure too.
                                Snackbar.make(getContentView(), getResources().getString(R.string.netfailed), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(getContentView(), getResources().getString(R.string.netfailed), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Compares the installed versionCode from PackageManager with the server value. For example,
     * installed 12 and server 12 shows the up-to-date snackbar, while server 13 opens
     * UpdateDialog, whose positive button dismisses it and calls rateApp.
     */
    private void handleServerVersion(int serverVersion) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.logDebug("version", "versionCode:" + versionCode);
        Logger.logDebug("version", "serverVersion:" + serverVersion);
        // Equal versions count as up to date, so only a strictly larger server number offers the
        // update.
        if (versionCode >= serverVersion) {
            Logger.logDebug("version", "versionCode1:" + versionCode);
            Logger.logDebug("version", "serverVersion1:" + serverVersion);

            Snackbar snackbar = Snackbar.make(getContentView(), getResources().getString(R.string.your_current_version_is_up_to_date), Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            TextView tv = view.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            snackbar.show();

        } else {
            Logger.logDebug("version", "versionCode2:" + versionCode);
            Logger.logDebug("version", "serverVersion2:" + serverVersion);
            final UpdateDialog dialog = new UpdateDialog(this);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    rateApp();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The window is sized to 306 by 176 dp before show, using DimenUtil.dp for the
            // conversion.
            Window window = dialog.getWindow();
            window.setLayout(DimenUtil.dp(306.0F), DimenUtil.dp(176.0F));
            dialog.show();
        }
    }

    /**
     * The receiver is assigned before registerReceiver, so unregisterBatteryReceiver has the same
     * instance. Exceptions are logged and not rethrown, so onCreate continues.
     */
    private void registerBatteryReceiver() {
        try {
            Logger.log("  注册电量变化广播 ");
            batteryReceiver = new BatteryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, intentFilter);
        } catch (Exception e) {
            Logger.log("  注册电量变化广播 失败了 " + e.getMessage());
        }
    }

    private void unregisterBatteryReceiver() {
        try {
            Logger.log("  取消电量广播 ");
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Logger.log("  取消电量广播 失败了" + e.getMessage());
        }
    }

    /**
     * Any running pulse is ended first so two animators never drive circleImage at once. The new
     * pulse scales the circle from 1.0 to 1.2 over 1000 ms with deceleration. It repeats forever
     * in restart mode, so each cycle jumps back to 1.0.
     */
    private void startPulseAnimation() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            stopPulseAnimation();
        }
        pulseAnimator = ValueAnimator.ofFloat(1f, 1.2f).setDuration(1000);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circleImage.setScaleX(value);
                circleImage.setScaleY(value);
            }
        });
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    /**
     * Ends the repeat and clears the field, so the next startPulseAnimation builds a fresh
     * animator.
     */
    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator = null;
        }
    }


    /**
     * An inner class, so it writes the activity's fields and views directly. It is registered
     * without a Handler, so onReceive runs on the main thread.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug state comes from BatteryStatus, while the level and scale come from this
            // intent's extras.
            boolean isPlugged = BatteryStatus.isPlugged();
            Logger.log("dbg 电量变化广播来了");
            Bundle bundle = intent.getExtras();
            int current = bundle.getInt(BatteryManager.EXTRA_LEVEL);
            int total = bundle.getInt(BatteryManager.EXTRA_SCALE);
            // Truncates level over scale to a whole percent. For example, level 37 of 100 gives
            // 37, and level 199 of 200 gives 99.5, which becomes 99.
            int percent = (int) (((float) current / (float) total) * 100);
            if (isPlugged) {
                plugged = true;
                int mode = AppPrefs.getInstance().getMode();
                // Modes other than 2, 3 and 5 get the custom image, as in onResume.
                if (mode == 2) {
                    elecImage.setImageResource(R.drawable.mode2_img_g_144);
                } else if (mode == 3) {
                    elecImage.setImageResource(R.drawable.mode3_img_o_144);
                } else if (mode == 5) {
                    elecImage.setImageResource(R.drawable.mode5_img_g_144);
                } else {
                    elecImage.setImageResource(R.drawable.custom_img_g_144);
                }
                elecModeText.setText(getString(R.string.fast_charger));
                noPluggedLayout.setVisibility(View.GONE);
                pluggedLayout.setVisibility(View.VISIBLE);
                // Multiplies the missing percent by the per-percent charge rate and truncates. For
                // example, at 40% with a rate of 2.5 this gives 60 × 2.5 = 150 minutes, shown as
                // "02" and "30".
                int chargingMinutes = (int) ((100 - percent) * BatteryRate.chargeMinutesPerPercent);
                // Under an hour, the hour shows "00" and the minutes are padded, so 7 minutes
                // shows "07".
                if (chargingMinutes < 60) {
                    remainHourText.setText("00");
                    if (chargingMinutes < 10) {
                        remainMinuteText.setText("0" + chargingMinutes);
                    } else {
                        remainMinuteText.setText(chargingMinutes + "");
                    }
                    remainHours = 0;
                    remainMinutes = chargingMinutes;
                } else {
                    int hours = chargingMinutes / 60;
                    int minutes = chargingMinutes % 60;
                    // The hour text is padded to two digits, so 2 hours shows "02".
                    remainHourText.setText(hours < 10 ? "0" + hours : hours + "");
                    if (minutes < 10) {
                        remainMinuteText.setText("0" + minutes);
                    } else {
                        remainMinuteText.setText(minutes + "");
                    }
                    remainHours = hours;
                    remainMinutes = minutes;
                }

                // Picks the charging stage: speed below 80%, continue from 80 to 98%, trickle at
                // 99 and 100%. Each branch sets the icons and progress lines for that stage and
                // shows only that stage's circle.
                if (percent < 80) {
                    speedIcon.setImageResource(R.drawable.main_speed);
                    speedProgress.setImageResource(R.drawable.line_img_e_100);
                    continueIcon.setImageResource(R.drawable.main_continue_default);
                    continueProgress.setImageResource(R.drawable.line_img_w_100);
                    ticleIcon.setImageResource(R.drawable.main_tricle_default);

                    speedCircle.setVisibility(View.VISIBLE);
                    continueCircle.setVisibility(View.GONE);
                    ticleCircle.setVisibility(View.GONE);
                    // Every broadcast recreates the rotation. Ending the old animators first stops
                    // a running one from being overwritten, which would leave it spinning where
                    // onDestroy cannot reach it.
                    if (speedAnimator != null && speedAnimator.isRunning()) {
                        speedAnimator.end();
                    }
                    if (continueAnimator != null && continueAnimator.isRunning()) {
                        continueAnimator.end();
                    }
                    if (ticleAnimator != null && ticleAnimator.isRunning()) {
                        ticleAnimator.end();
                    }

                    // One full turn per 1000 ms, linear, repeated until ended.
                    speedAnimator = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            speedCircle.setRotation(value);
                        }
                    });
                    speedAnimator.setInterpolator(new LinearInterpolator());
                    speedAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    speedAnimator.start();
                } else if (percent < 99) {
                    speedIcon.setImageResource(R.drawable.main_speed);
                    speedProgress.setImageResource(R.drawable.line_img_e_100);
                    continueIcon.setImageResource(R.drawable.main_continue_active);
                    continueProgress.setImageResource(R.drawable.line_img_e_100);
                    ticleIcon.setImageResource(R.drawable.main_tricle_default);
                    speedCircle.setVisibility(View.GONE);
                    continueCircle.setVisibility(View.VISIBLE);
                    ticleCircle.setVisibility(View.GONE);

                    if (speedAnimator != null && speedAnimator.isRunning()) {
                        speedAnimator.end();
                    }
                    if (continueAnimator != null && continueAnimator.isRunning()) {
                        continueAnimator.end();
                    }
                    if (ticleAnimator != null && ticleAnimator.isRunning()) {
                        ticleAnimator.end();
                    }

                    continueAnimator = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    continueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            continueCircle.setRotation(value);
                        }
                    });
                    continueAnimator.setInterpolator(new LinearInterpolator());
                    continueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    continueAnimator.start();
                } else {
                    speedIcon.setImageResource(R.drawable.main_speed);
                    speedProgress.setImageResource(R.drawable.line_img_e_100);
                    continueIcon.setImageResource(R.drawable.main_continue_active);
                    continueProgress.setImageResource(R.drawable.line_img_e_100);
                    ticleIcon.setImageResource(R.drawable.main_tricle_active);
                    speedCircle.setVisibility(View.GONE);
                    continueCircle.setVisibility(View.GONE);
                    ticleCircle.setVisibility(View.VISIBLE);

                    if (speedAnimator != null && speedAnimator.isRunning()) {
                        speedAnimator.end();
                    }
                    if (continueAnimator != null && continueAnimator.isRunning()) {
                        continueAnimator.end();
                    }
                    if (ticleAnimator != null && ticleAnimator.isRunning()) {
                        ticleAnimator.end();
                    }

                    ticleAnimator = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    ticleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            ticleCircle.setRotation(value);
                        }
                    });
                    ticleAnimator.setInterpolator(new LinearInterpolator());
                    ticleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    ticleAnimator.start();
                }
            } else {
                // Unplugged: all three circles are hidden and any running rotation is ended before
                // the level view is filled in.
                plugged = false;
                speedCircle.setVisibility(View.GONE);
                continueCircle.setVisibility(View.GONE);
                ticleCircle.setVisibility(View.GONE);

                if (speedAnimator != null && speedAnimator.isRunning()) {
                    speedAnimator.end();
                }
                if (continueAnimator != null && continueAnimator.isRunning()) {
                    continueAnimator.end();
                }
                if (ticleAnimator != null && ticleAnimator.isRunning()) {
                    ticleAnimator.end();
                }

                // Level image thresholds: 0 to 25%, 26 to 50%, 51 to 75%, and 76% and up each get
                // their own image.
                if (percent <= 25) {
                    elecImage.setImageResource(R.drawable.battery_img_r_25);
                } else if (percent <= 50) {
                    elecImage.setImageResource(R.drawable.battery_img_g_50);
                } else if (percent <= 75) {
                    elecImage.setImageResource(R.drawable.battery_img_g_75);
                } else {
                    elecImage.setImageResource(R.drawable.battery_img_g_100);
                }
                noPluggedLayout.setVisibility(View.VISIBLE);
                pluggedLayout.setVisibility(View.GONE);
                elecModeText.setText(getString(R.string.optimize));
                elecValueText.setText(percent + "");
                long last = AppPrefs.getInstance().getLastCleanTime();
                // More than five minutes (300000 ms) since the stored last clean time shows the
                // draining fast text; otherwise the excellent text is shown.
                if (System.currentTimeMillis() - last > 5 * 60 * 1000) {
                    excellentText.setText(getString(R.string.draining_fast));
                } else {
                    excellentText.setText(getString(R.string.excellent));
                }
                // Usage time is the percent times the per-percent usage rate, truncated. Unlike
                // the charging view, only the under-an-hour case pads the hour ("00"); for
                // example, 125 minutes shows "2" and "5".
                int usageMinutes = (int) (percent * BatteryRate.usageMinutesPerPercent);
                if (usageMinutes < 60) {
                    elecHourText.setText("00");
                    elecMinuteText.setText(usageMinutes + "");
                    remainHours = 0;
                    remainMinutes = usageMinutes;
                } else {
                    int hours = usageMinutes / 60;
                    int minutes = usageMinutes % 60;
                    elecHourText.setText(hours + "");
                    elecMinuteText.setText(minutes + "");
                    remainHours = hours;
                    remainMinutes = minutes;
                }
            }
        }
    }

    /**
     * Posts to the main looper so the manager shutdown and startActivity run on the UI thread,
     * whatever thread the callback arrives on. stop is called before release. A failure in either
     * is logged and the navigation still happens.
     */
    @Override
    public void onUsageConfirm(int sessionId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApp.logEvent("usage_confirm", "status", 0L);
                try {
                    ChargeManager.getInstance(AppContext.getContext()).stop();
                    ChargeManager.getInstance(AppContext.getContext()).release();
                } catch (Exception e) {
                    Logger.logDebug(e);
                }

                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task, so the home screen ends up on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
