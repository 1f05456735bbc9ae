/*
 * Shows an estimated battery time (minutes to full charge when plugged, minutes of use left when
 * unplugged), plays a scan animation, then steps the shown hours and minutes to a new figure and
 * opens a result screen. onCreate reads the plug state and battery level, shows the starting time
 * and loads app icons. The first window focus starts the circle animation, which leads either to
 * the row and icon entrance animations or straight to the scan messages. Handler message 4 cycles
 * those messages and then calls startCountdown, whose step lists messages 0 to 3 walk through
 * every 300 ms. When a list runs out, openResultPage records the time, applies device settings for
 * the saved mode and starts the result activity, or defers that until onResume if the activity is
 * paused.
 */
package com.fast.charge.pro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.MyApp;
import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charge.pro.bean.AppEntity;
import com.fast.charge.pro.view.AutoVerticalScrollTextView;
import com.fast.charge.pro.view.CleanCircleView;
import com.fast.charger.power.R;

import java.util.ArrayList;
import java.util.Random;

import util.AppListLoader;
import util.AppPrefs;
import util.BatteryRate;
import util.BatteryStatus;
import util.DimenUtil;
import util.Logger;
import util.ScreenController;
import util.ThemeHelper;

public class CleanActivity extends ColorBarActivity {

    private CleanCircleView circleView;
    private ImageView circleBg;
    private TextView titleText;
    private TextView scanText;
    private TextView resultText;
    private LinearLayout titleLayout;
    private LinearLayout cleanLayout;
    private ImageView scanIcon;
    private AutoVerticalScrollTextView hourText;
    private AutoVerticalScrollTextView minuteText;

    /**
     * Supplies the app count (10 to 14), the plugged step count (10 to 19) and the unplugged extra
     * minutes (20 to 58).
     */
    private Random random;
    /**
     * Read once in onCreate and not refreshed. It picks the title, the starting-time formula, the
     * countdown direction and which result activity opens.
     */
    private boolean plugged;
    private boolean paused;
    /**
     * Set by openResultPage when it is called while paused, so that onResume can retry it. It is
     * never cleared, because a retry that succeeds finishes the activity.
     */
    private boolean resultPending;

    /**
     * Read once in showInitialTime and reused by startCountdown, so the countdown starts from the
     * figure already on screen. It is also passed to the result page as "percent".
     */
    private int batteryLevel;
    /**
     * The planned minutes of change: timeSteps when plugged, randomValue when unplugged, and 0
     * when openResultPage runs without a countdown. Sent to the result page as "randomTime".
     */
    private int randomTime;
    private ArrayList<String> messages;
    private int messageIndex;

    /**
     * Holds the 15 icon views in numeric order. setupContent fills them by app position.
     */
    private ArrayList<ImageView> iconList;
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    private LinearLayout row3Layout;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    private ImageView icon6;
    private ImageView icon7;
    private ImageView icon8;
    private ImageView icon9;
    private ImageView icon10;
    private ImageView icon11;
    private ImageView icon12;
    private ImageView icon13;
    private ImageView icon14;
    private ImageView icon15;

    /**
     * Each list holds the values to display in order. Entry 0 of minuteSteps is the minute already
     * on screen, because the handler increments index before each read.
     */
    private ArrayList<Integer> minuteSteps;
    private ArrayList<Integer> nextMinuteSteps;
    private ArrayList<Integer> hourSteps;
    /**
     * Shared by messages 0, 1 and 3. It starts at the field default 0 and is reset only in message
     * 2, so a list is walked from entry 1 onward.
     */
    private int index;

    // 0/1: step through minuteSteps (0 then moves on to the hour step, 1 then finishes),
    // 2: hour step, 3: step through nextMinuteSteps, 4: show the scan items one by one
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so these cases may update views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the countdown with the minute list alone. Each tick shows the next entry,
            // padded to two digits (7 becomes "07"), and reschedules itself 300 ms later. Reading
            // past the end throws IndexOutOfBoundsException, which is caught to open the result
            // page. For example, minuteSteps 15..4 shows 14 down to 4 in 11 ticks.
            if (msg.what == 1) {
                minuteText.next();
                index++;
                try {
                    int i = minuteSteps.get(index);
                    if (i < 10) {
                        minuteText.setText("0" + i);
                    } else {
                        minuteText.setText(i + "");
                    }
                    handler.sendEmptyMessageDelayed(1, 300);
                } catch (Throwable t) {
                    openResultPage();
                }
            }
            // Same walk as message 1, but running out hands over to message 2 so the hour can
            // change. For example, plugged minuteSteps [5,4,3,2,1,0] shows 04 down to 00 and then
            // switches the hour.
            if (msg.what == 0) {
                minuteText.next();
                index++;
                try {
                    int i = minuteSteps.get(index);
                    if (i < 10) {
                        minuteText.setText("0" + i);
                    } else {
                        minuteText.setText(i + "");
                    }
                    handler.sendEmptyMessageDelayed(0, 300);
                } catch (Throwable t) {
                    handler.sendEmptyMessage(2);
                }
            }
            if (msg.what == 2) {
                hourText.next();
                // Not guarded. Message 0 is only sent after an hourSteps entry has been added:
                // prepareCountdown reaches that branch only with an hour of at least 1, and the
                // unplugged path sends 0 only when hourSteps is non-empty.
                int i = hourSteps.get(0);
                if (i < 10) {
                    hourText.setText("0" + i);
                } else {
                    hourText.setText(i + "");
                }
                // index restarts at 0 and the first entry of nextMinuteSteps is shown at once,
                // together with the new hour; message 3 then continues from entry 1. If the list
                // is empty, the countdown ends here and the result page opens.
                if (nextMinuteSteps != null) {
                    minuteText.next();
                    index = 0;
                    try {
                        int x = nextMinuteSteps.get(index);
                        if (x < 10) {
                            minuteText.setText("0" + x);
                        } else {
                            minuteText.setText(x + "");
                        }
                        handler.sendEmptyMessageDelayed(3, 300);
                    } catch (Throwable t) {
                        openResultPage();
                    }
                }
            }
            // Continues nextMinuteSteps from entry 1, since message 2 already displayed entry 0.
            // For example, [59,58,57,56,55,54] shows 58 down to 54 before the result page opens.
            if (msg.what == 3) {
                minuteText.next();
                index++;
                try {
                    int i = nextMinuteSteps.get(index);
                    if (i < 10) {
                        minuteText.setText("0" + i);
                    } else {
                        minuteText.setText(i + "");
                    }
                    handler.sendEmptyMessageDelayed(3, 300);
                } catch (Throwable t) {
                    openResultPage();
                }
            }
            // Shows one message every 300 ms, the first at once. With the 10 messages from
            // setupContent, the eleventh call throws at get(10) and starts the countdown about 3
            // seconds after the first text.
            if (msg.what == 4) {
                try {
                    resultText.setText(messages.get(messageIndex));
                    messageIndex++;
                    handler.sendEmptyMessageDelayed(4, 300);
                } catch (Throwable t) {
                    startCountdown();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        random = new Random();
        // Must be read before showInitialTime and setupContent, which both branch on it.
        plugged = BatteryStatus.isPlugged();
        // Cleared when the sequence in onWindowFocusChanged starts, or in onPause, and never set
        // again, so the sequence starts once, and only before this instance is first paused.
        active = true;

        // Runs first because showInitialTime and setupContent write into the views and iconList
        // bound here.
        bindViews();
        Logger.log("inittime start=" + System.currentTimeMillis());
        showInitialTime();
        Logger.log("inittime end=" + System.currentTimeMillis());
        // Relies on random, which was created above, for the number of apps to load.
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the check so that openResultPage does not defer itself again.
        paused = false;
        // Opens the result page that a countdown finished while the activity was paused.
        if (resultPending) {
            openResultPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        handler.removeCallbacks(null);
        // Checked by openResultPage. While it is set, that method only stops the rotations and
        // leaves the result page to onResume; it neither saves the clean time nor leaves the screen.
        paused = true;
    }

    private void startCountdown() {
        if (plugged) {
            // Minutes to full charge, computed with the same formula showInitialTime displayed.
            // For example, a rate of 2 minutes per percent at level 80 gives 40.
            int to100 = (int) ((100 - batteryLevel) * BatteryRate.chargeMinutesPerPercent);
            // Picks 10 to 19 one-minute steps. If there are more steps than minutes left (say 15
            // steps with 10 minutes left), the countdown is skipped and the result page opens with
            // randomTime 0.
            int timeSteps = random.nextInt(10) + 10;
            if (timeSteps > to100) {
                randomTime = 0;
                openResultPage();
            } else {
                randomTime = timeSteps;
                prepareCountdown(to100, timeSteps);
            }
        } else {
            startUnpluggedCountdown();
        }
    }

    private void startUnpluggedCountdown() {
        // Values rise in this path; prepareCountdown uses the opposite flag for falling values.
        hourText.setIsDown2Up(true);
        minuteText.setIsDown2Up(true);
        // Minutes of use left, the same figure showInitialTime displayed.
        int duration = (int) (batteryLevel * BatteryRate.usageMinutesPerPercent);

        int durationHour = duration / 60;

        // Adds 20 to 58 minutes. If the total passes 1440 (24 hours), the result page opens at
        // once with randomTime 0.
        int randomValue = random.nextInt(39) + 20;
        int result = duration + randomValue;
        Logger.log("CleanActivity result=" + result + " randomValue=" + randomValue);

        if (result > 24 * 60) {
            Logger.log("CleanActivity result>24小时 return");
            randomTime = 0;
            openResultPage();
        } else {
            randomTime = randomValue;
            boolean minuteOverHour = false;
            // The count crosses into the next hour only if the minute part plus the added minutes
            // exceeds 60. A total of exactly 60 stays in the single-hour branch, whose list stops
            // at 55 because of the i < 60 bound.
            if ((duration % 60) + randomValue > 60) {
                minuteOverHour = true;
            }
            Logger.log("CleanActivity 分钟是否跨小时 " + minuteOverHour);
            if (minuteOverHour) {
                hourSteps = new ArrayList<>();
                // The hour rises by exactly one. Crossing means the result is above
                // (durationHour+1)*60, and the result is at most 1440, so hourResult is at most 23
                // here.
                int hourResult = durationHour + 1;
                Logger.log("CleanActivity hourResult=" + hourResult);
                durationHour += 1;
                if (durationHour < 24) {
                    hourSteps.add(hourResult);
                }
                minuteSteps = new ArrayList<>();
                // Counts up from the current minute in steps of 5 while below 60, so the last
                // entry lands between 55 and 59.
                int minuteStart = duration % 60;
                for (int i = minuteStart; i < 60; i += 5) {
                    minuteSteps.add(i);
                }
                try {

                    nextMinuteSteps = new ArrayList<>();
                    // Carries the 5-minute stride past the hour: last entry + 5 - 60, which is 0
                    // to 4.
                    int nextHourStart = minuteSteps.get(minuteSteps.size() - 1) - 60 + 5;

                    // Minutes left after reaching the hour. Example: duration 130 and randomValue
                    // 55 give minutes 10,15..55, nextHourStart 0, allminute 55-50=5 and
                    // nextMinuteSteps [0,5]. The screen shows 15..55, then 03:00, then 05, ending
                    // at 03:05 = 130+55 minutes.
                    int allminute = randomValue - (60 - (duration % 60));
                    for (int i = nextHourStart; i <= allminute; i += 5) {
                        nextMinuteSteps.add(i);
                    }
                } catch (Exception e) {
                    Logger.log("CleanActivity  异常1 消息=" + e.getMessage());
                }
                // Message 0 lets the minute walk continue into messages 2 and 3; message 1 stops
                // after the minute list.
                if (hourSteps.size() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                minuteSteps = new ArrayList<>();
                int start = duration % 60;
                // Steps of 5 from the current minute up to start+randomValue, never reaching 60.
                // For example, start 30 and randomValue 25 give 30..55, shown as 35 to 55. The
                // last value can fall up to 4 minutes short of start+randomValue.
                for (int i = start; i < 60 && i <= start + randomValue; i += 5) {
                    minuteSteps.add(i);
                }
                handler.sendEmptyMessage(1);
            }

        }

    }

    private void prepareCountdown(int value, int timeSteps) {
        hourText.setIsDown2Up(false);
        minuteText.setIsDown2Up(false);
        // Splits the minutes to full charge into hour and minute parts.
        int minute = value % 60;
        int hour = value / 60;
        // The whole countdown fits inside the current hour, so minutes fall one at a time from
        // minute to minute-timeSteps+1. For example, value 75 with timeSteps 12 gives minute 15
        // and list 15..4, shown as 14 down to 4.
        if(minute>=timeSteps){
            minuteSteps = new ArrayList<>();
            for(int i=minute;i>minute-timeSteps;i--){
                minuteSteps.add(i);
            }
            handler.sendEmptyMessage(1);
        }else{
            minuteSteps = new ArrayList<>();
            nextMinuteSteps = new ArrayList<>();
            hourSteps = new ArrayList<>();
            if(hour>0){
                hourSteps.add(hour-1);
            }
            for(int i=minute;i>=0;i--){
                minuteSteps.add(i);
            }

            // allsteps is the number of steps still needed after minute 0. Counting down from 59
            // gives allsteps-1 entries. Example: value 65 and timeSteps 12 give minuteSteps 5..0,
            // hourSteps [0], allsteps 7 and nextMinuteSteps 59..54. The screen shows 04 to 00,
            // then 00:59, then 58 down to 54.
            int allsteps = timeSteps-minute;
            for(int i =59;i>60-allsteps;i--){
                nextMinuteSteps.add(i);
            }

            handler.sendEmptyMessage(0);
        }

    }

    private void showScanState() {
        // Makes the scan area visible again, since onWindowFocusChanged hides it when the entrance
        // animation is skipped.
        cleanLayout.setVisibility(View.VISIBLE);
        scanIcon.setImageResource(R.drawable.scan_img_e_60);
        scanText.setText(getString(R.string.scan));
        // Restarts the message cycle from the first entry.
        messageIndex = 0;
        handler.sendEmptyMessage(4);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.rlRoot);
        titleLayout = findViewById(R.id.llTitle);
        // Tapping the title area closes the screen.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Pushes the title below the status bar by that bar's height.
        titleParams.topMargin = DimenUtil.getStatusBarHeight();
        titleLayout.setLayoutParams(titleParams);


        rootLayout.setBackgroundDrawable(ThemeHelper.getBackground());

        circleView = findViewById(R.id.cleanCircle);
        circleBg = findViewById(R.id.ivCircleBg);
        hourText = findViewById(R.id.tvHour);
        minuteText = findViewById(R.id.tvMinute);
        titleText = findViewById(R.id.tvTitle);
        scanIcon = findViewById(R.id.ivScanIcon);
        scanText = findViewById(R.id.tvScan);
        resultText = findViewById(R.id.tvResult);
        cleanLayout = findViewById(R.id.llClean);

        // Initial icon and text. showScanState later swaps in the scan drawable and string.
        scanIcon.setImageResource(R.drawable.clean_img_e_60);
        scanText.setText(getString(R.string.clean));
        resultText.setText(getString(R.string.power_consumption));

        row1Layout = findViewById(R.id.ll1);
        row2Layout = findViewById(R.id.ll2);
        row3Layout = findViewById(R.id.ll3);
        icon1 = findViewById(R.id.iv1);
        icon2 = findViewById(R.id.iv2);
        icon3 = findViewById(R.id.iv3);
        icon4 = findViewById(R.id.iv4);
        icon5 = findViewById(R.id.iv5);
        icon6 = findViewById(R.id.iv6);
        icon7 = findViewById(R.id.iv7);
        icon8 = findViewById(R.id.iv8);
        icon9 = findViewById(R.id.iv9);
        icon10 = findViewById(R.id.iv10);
        icon11 = findViewById(R.id.iv11);
        icon12 = findViewById(R.id.iv12);
        icon13 = findViewById(R.id.iv13);
        icon14 = findViewById(R.id.iv14);
        icon15 = findViewById(R.id.iv15);

        iconList = new ArrayList<>();
        iconList.add(icon1);
        iconList.add(icon2);
        iconList.add(icon3);
        iconList.add(icon4);
        iconList.add(icon5);
        iconList.add(icon6);
        iconList.add(icon7);
        iconList.add(icon8);
        iconList.add(icon9);
        iconList.add(icon10);
        iconList.add(icon11);
        iconList.add(icon12);
        iconList.add(icon13);
        iconList.add(icon14);
        iconList.add(icon15);
    }

    private void showInitialTime() {
        batteryLevel = BatteryStatus.getLevel();
        if (plugged) {
            int to100 = (int) ((100 - batteryLevel) * BatteryRate.chargeMinutesPerPercent);
            // Below 60 minutes the hour shows "00" and the minute is padded, so 7 becomes "00"
            // "07". At 150 minutes the screen shows "02" "30".
            if (to100 < 60) {
                hourText.setText("00");
                if (to100 < 10) {
                    minuteText.setText("0" + to100);
                } else {
                    minuteText.setText(to100 + "");
                }
            } else {
                int hour = to100 / 60;
                int minute = to100 % 60;
                hourText.setText(hour < 10 ? "0" + hour : hour + "");
                if (minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText(minute + "");
                }
            }
        } else {
            // The unplugged figure uses the usage rate. For example, 130 minutes shows hour "2"
            // and minute "10".
            int duration = (int) (batteryLevel * BatteryRate.usageMinutesPerPercent);
            if (duration < 60) {
                hourText.setText("00");
                minuteText.setText(duration + "");
            } else {
                int hour = duration / 60;
                int minute = duration % 60;
                hourText.setText(hour + "");
                if (minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText(minute + "");
                }
            }
        }
    }

    private void setupContent() {
        if (plugged) {
            titleText.setText(getString(R.string.fast_charge_small));
        } else {
            titleText.setText(getString(R.string.battery_saver));
        }
        messages = new ArrayList<>();
        messages.add(getString(R.string.secret_users));
        messages.add(getString(R.string.find_free_wifi));
        messages.add(getString(R.string.screen_timeout_items));
        messages.add(getString(R.string.notification_items));
        messages.add(getString(R.string.auto_star_in_background));
        messages.add(getString(R.string.bluetooth_state));
        messages.add(getString(R.string.quick_savers));
        messages.add(getString(R.string.speed_test));
        messages.add(getString(R.string.power_vampires));
        messages.add(getString(R.string.power_savers));

        // Requests 10 to 14 apps. Icons are assigned by list position, so the loader's result must
        // not exceed the 15 entries of iconList. Icons beyond the result keep their layout image.
        int size = random.nextInt(5) + 10;
        ArrayList<AppEntity> apps = AppListLoader.loadApps(size);

        for (int i = 0; i < apps.size(); i++) {
            iconList.get(i).setImageDrawable(apps.get(i).getAppIcon());
        }
        // Called only after every icon drawable has been copied into the views.
        AppListLoader.clear();
    }

    private boolean active;
    private RelativeLayout rootLayout;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, when the window first has focus, if the activity has not been paused since it
        // was created.
        if (!hasFocus || !active) {
            return;
        }
        active = false;
        // The background rotation starts before the circle animation and keeps turning until
        // openResultPage cancels it.
        startBgRotation();

        long time = System.currentTimeMillis();
        // the full clean animation only runs if more than five minutes passed since the last clean
        final boolean animateEntrance = time - AppPrefs.getInstance().getLastCleanTime() > 300000;
        if (!animateEntrance) {
            // Hidden while the short path runs; showScanState shows it again.
            cleanLayout.setVisibility(View.INVISIBLE);
        }
        // When the circle animation finishes, the circle starts spinning and either the full
        // entrance or the scan messages follow.
        circleView.start(new CleanCircleView.OnFinishListener() {
            @Override
            public void onFinish() {
                startCircleRotation();
                if (animateEntrance) {
                    playEntranceAnimation();
                } else {
                    showScanState();
                }
            }
        });
    }

    private void playEntranceAnimation() {
        // The stages are declared last to first because each end listener starts the next stage's
        // animators, which must already exist as final locals. Row 3 slides from 150 dp to 100 dp
        // in 500 ms, fades in at the same time, and on end starts the icon animations.
        final ValueAnimator anim31 = ValueAnimator.ofFloat(DimenUtil.dpToPx(150), DimenUtil.dpToPx(100)).setDuration(500);
        anim31.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                row3Layout.setY(value);
            }
        });
        anim31.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                row3Layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playIconAnimations();
            }
        });
        anim31.setInterpolator(new AccelerateInterpolator());
        final ValueAnimator anim32 = ValueAnimator.ofFloat(0, 1f).setDuration(500);
        anim32.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                row3Layout.setAlpha(value);
            }
        });
        anim32.setInterpolator(new AccelerateInterpolator());


        // Row 2 slides from 150 dp to 50 dp and fades in over 800 ms. It becomes visible only when
        // its slide starts.
        final ValueAnimator anim21 = ValueAnimator.ofFloat(DimenUtil.dpToPx(150), DimenUtil.dpToPx(50)).setDuration(800);
        anim21.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                row2Layout.setY(value);
            }
        });
        anim21.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                row2Layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim31.start();
                anim32.start();
            }
        });
        anim21.setInterpolator(new AccelerateInterpolator());
        final ValueAnimator anim22 = ValueAnimator.ofFloat(0, 1f).setDuration(800);
        anim22.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                row2Layout.setAlpha(value);
            }
        });
        anim22.setInterpolator(new AccelerateInterpolator());

        // Row 1 slides from 150 dp to 0 over 1000 ms while anim12 fades it in; its end starts row
        // 2. All three stages take 2.3 seconds before the icons move.
        ValueAnimator anim11 = ValueAnimator.ofFloat(DimenUtil.dpToPx(150), 0).setDuration(1000);
        anim11.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                row1Layout.setY(value);
            }
        });
        anim11.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                row1Layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim21.start();
                anim22.start();
            }
        });
        anim11.setInterpolator(new AccelerateInterpolator());
        anim11.start();


        ValueAnimator anim12 = ValueAnimator.ofFloat(0, 1f).setDuration(1000);
        anim12.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                row1Layout.setAlpha(value);
            }
        });
        anim12.setInterpolator(new AccelerateInterpolator());
        anim12.start();

    }

    private void playIconAnimations() {
        // Three 500 ms stages run in turn: icons 1 to 5 spin one full turn while shrinking from
        // scale 1 to 0, then icons 6 to 10, then icons 11 to 15, whose end opens the scan state.
        // That is 1.5 seconds in total, and the icons stay at scale 0 afterwards.
        final ValueAnimator anim11 = ValueAnimator.ofFloat(0, 360).setDuration(500);
        anim11.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon11.setRotation(value);
                icon12.setRotation(value);
                icon13.setRotation(value);
                icon14.setRotation(value);
                icon15.setRotation(value);

            }
        });
        anim11.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showScanState();
            }
        });
        final ValueAnimator anim12 = ValueAnimator.ofFloat(1, 0).setDuration(500);
        anim12.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon11.setScaleX(value);
                icon11.setScaleY(value);
                icon12.setScaleX(value);
                icon12.setScaleY(value);
                icon13.setScaleX(value);
                icon13.setScaleY(value);
                icon14.setScaleX(value);
                icon14.setScaleY(value);
                icon15.setScaleX(value);
                icon15.setScaleY(value);
            }
        });

        final ValueAnimator anim21 = ValueAnimator.ofFloat(0, 360).setDuration(500);
        anim21.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon6.setRotation(value);
                icon7.setRotation(value);
                icon8.setRotation(value);
                icon9.setRotation(value);
                icon10.setRotation(value);
            }
        });
        anim21.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim11.start();
                anim12.start();
            }
        });
        final ValueAnimator anim22 = ValueAnimator.ofFloat(1, 0).setDuration(500);
        anim22.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon6.setScaleX(value);
                icon6.setScaleY(value);
                icon7.setScaleX(value);
                icon7.setScaleY(value);
                icon8.setScaleX(value);
                icon8.setScaleY(value);
                icon9.setScaleX(value);
                icon9.setScaleY(value);
                icon10.setScaleX(value);
                icon10.setScaleY(value);
            }
        });

        final ValueAnimator anim31 = ValueAnimator.ofFloat(0, 360).setDuration(500);
        anim31.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon1.setRotation(value);
                icon2.setRotation(value);
                icon3.setRotation(value);
                icon4.setRotation(value);
                icon5.setRotation(value);
            }
        });
        anim31.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim21.start();
                anim22.start();
            }
        });
        // Only the first stage is started here; the other stages are started from end listeners.
        anim31.start();
        final ValueAnimator anim32 = ValueAnimator.ofFloat(1, 0).setDuration(500);
        anim32.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                icon1.setScaleX(value);
                icon1.setScaleY(value);
                icon2.setScaleX(value);
                icon2.setScaleY(value);
                icon3.setScaleX(value);
                icon3.setScaleY(value);
                icon4.setScaleX(value);
                icon4.setScaleY(value);
                icon5.setScaleX(value);
                icon5.setScaleY(value);
            }
        });
        anim32.start();
    }

    /**
     * Kept as fields so openResultPage can cancel them and a restart can end the previous run.
     */
    private ValueAnimator circleBgAnimator;
    private ValueAnimator circleAnimator;

    private void startBgRotation() {
        // Ends a running predecessor so that only one endless rotation drives the view.
        if (circleBgAnimator != null && circleBgAnimator.isRunning()) {
            circleBgAnimator.end();
        }
        // One linear turn per second, repeated until openResultPage cancels it.
        circleBgAnimator = ValueAnimator.ofInt(0, 360).setDuration(1000);
        circleBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                circleBg.setRotation(angle);
            }
        });
        circleBgAnimator.setInterpolator(new LinearInterpolator());
        circleBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleBgAnimator.start();
    }

    private void startCircleRotation() {
        if (circleAnimator != null && circleAnimator.isRunning()) {
            circleAnimator.end();
        }
        // One linear turn every 800 ms, repeated until openResultPage cancels it.
        circleAnimator = ValueAnimator.ofInt(0, 360).setDuration(800);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                circleView.setRotation(angle);
            }
        });
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator.start();
    }

    private void openResultPage(){
        if(circleAnimator!=null&&circleAnimator.isRunning()){
            circleAnimator.cancel();
        }
        if(circleBgAnimator!=null&&circleBgAnimator.isRunning()){
            circleBgAnimator.cancel();
        }
        if(paused){
            resultPending = true;
            return;
        }
        // This timestamp is what onWindowFocusChanged compares against for its five-minute rule.
        AppPrefs.getInstance().saveCleanTime();
        int mode = AppPrefs.getInstance().getMode();
        // Every branch turns Bluetooth off and sets automatic brightness mode after writing a
        // brightness value. Writing Settings.System needs the write-settings permission. Mode 2
        // writes 255*0.5=127.5, cast to 127, turns Wi-Fi on, silences the ringer and sets a 60000
        // ms timeout.
        if(mode==2){
            ScreenController.setWifiEnabled(true);
            ScreenController.setBluetoothEnabled(false);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (255*0.5f));
            ScreenController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            ScreenController.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ScreenController.setScreenTimeout(60000);
        }else if(mode==3){
            ScreenController.setWifiEnabled(false);
            ScreenController.setBluetoothEnabled(false);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (255*0.3f));
            ScreenController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            ScreenController.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ScreenController.setScreenTimeout(15000);
        }else if(mode==5){
            ScreenController.setWifiEnabled(false);
            ScreenController.setBluetoothEnabled(false);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (255*0.1f));
            ScreenController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            ScreenController.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ScreenController.setScreenTimeout(15000);
        }else{
            ScreenController.setWifiEnabled(true);
            ScreenController.setBluetoothEnabled(false);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (255*0.1f));
            ScreenController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            ScreenController.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            ScreenController.setScreenTimeout(60000);
        }
        // Both result activities get the same extras; only the target class and the logged status
        // (1 plugged, 0 unplugged) differ.
        if(plugged){
            MyApp.logEvent("result_page_show", "status", 1L);
            Intent intent = new Intent(this,OptimizationPluggedActivity.class);
            intent.putExtra("percent",batteryLevel);
            intent.putExtra("randomTime",randomTime);
            startActivity(intent);
        }else{
            MyApp.logEvent("result_page_show", "status", 0L);
            Intent intent = new Intent(this,OptimizationUnPluggedActivity.class);
            intent.putExtra("percent",batteryLevel);
            intent.putExtra("randomTime",randomTime);
            startActivity(intent);
        }
        // Finishing removes this screen, so Back from the result page does not return to it.
        finish();
    }

}
