/*
 * Drives the battery-clean screen end to end under Robolectric. Each test sets a battery level,
 * plug state and saved mode, then taps the home circle to open CleanActivity. It lets simulated
 * time run until the screen finishes, then checks the sequence of hh:mm values it displayed, the
 * result page it started and the device settings it left behind. The helpers are used in the order
 * clean, run, result, assertProfile; the result intent exists only once the countdown has ended.
 * Times follow 1.5 minutes per missing percent while charging and 6 minutes per remaining percent
 * on battery.
 */
package com.fast.charge.pro.activity;

import static com.fast.charge.pro.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.fast.charger.power.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the clean screen from the home circle. */
    private CleanActivity clean(int level, boolean plugged, int mode) throws Exception {
        // Battery state and mode are stored before home starts, so the circle tap passes the plug
        // state in its isPlugged extra and the clean applies the chosen mode's profile.
        battery(level, plugged);
        AppPrefs.getInstance().setMode(mode);
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.rlCircle).performClick();
        // The cast fails if the circle tap started anything other than the clean screen.
        return (CleanActivity) open(main).get();
    }

    /** Runs the clean to its end; the times it showed, each once, in order. */
    private static List<String> run(CleanActivity clean) {
        List<String> times = new ArrayList<>();
        // At most 300 steps of 50 ms, about 15 simulated seconds; a clean still running after that
        // fails the assertion below.
        for (int i = 0; i < 300 && !clean.isFinishing(); i++) {
            String time = text(clean, R.id.tvHour) + ":" + text(clean, R.id.tvMinute);
            // Only a change from the last entry is recorded, so a minute shown for several steps
            // appears once and the list length counts distinct displayed values.
            if (times.isEmpty() || !times.get(times.size() - 1).equals(time)) {
                times.add(time);
            }
            idle(50);
        }
        assertTrue(clean.isFinishing());
        return times;
    }

    /** The result page the clean opened, checked against the extras it was given. */
    private Intent result(CleanActivity clean, Class<?> page, int percent, String text) throws Exception {
        // Peeking leaves the intent queued, so the page built by open(clean) below is this same
        // result.
        Intent intent = shadowOf(clean).peekNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(percent, intent.getIntExtra("percent", -1));
        Activity shown = open(clean).get();
        assertEquals(percent + "%", text(shown, R.id.tvPercent));
        // The randomTime extra is filled into the expected format, e.g. 12 gives "Charging time
        // cut by 12 minutes".
        assertEquals(String.format(text, intent.getIntExtra("randomTime", -1)), text(shown, R.id.tvResult));
        shown.findViewById(R.id.titleRow).performClick();
        assertTrue(shown.isFinishing());
        return intent;
    }

    /**
     * Bluetooth is expected off in every profile, and brightness mode 1 is
     * Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC; the timeout is in milliseconds.
     */
    private void assertProfile(boolean wifi, int brightness, int ringer, int timeout) throws Exception {
        assertEquals(wifi, ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(brightness, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(ringer, app.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(timeout, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void chargingCleanShowsAppsCountsDownAndAppliesMode3() throws Exception {
        // Three launcher activities give the clean apps to show: the third icon slot gets a
        // drawable while the fourth stays empty.
        for (String name : new String[]{"org.mail", "org.maps", "org.music"}) {
            ComponentName component = new ComponentName(name, name + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
        }
        // Bluetooth starts on so the profile check proves the clean switched it off.
        BluetoothAdapter.getDefaultAdapter().enable();
        CleanActivity clean = clean(70, true, 3);
        assertEquals("Fast charge", text(clean, R.id.tvTitle));
        assertNotNull(((ImageView) clean.findViewById(R.id.iv3)).getDrawable());
        assertNull(((ImageView) clean.findViewById(R.id.iv4)).getDrawable());
        List<String> times = run(clean);
        assertTrue(shown(clean, R.id.ll3));
        assertEquals("Power savers", text(clean, R.id.tvResult));

        Intent result = result(clean, OptimizationPluggedActivity.class, 70, "Charging time cut by %d minutes");
        int randomTime = result.getIntExtra("randomTime", -1);
        assertTrue(randomTime >= 10 && randomTime <= 19);
        // 30 percent missing at 1.5 minutes each, counted down one minute a step.
        assertEquals("00:45", times.get(0));
        // Counting down from 45 for randomTime values gives the last as 46 - randomTime, e.g.
        // randomTime 12 runs 00:45 to 00:34 in 12 entries.
        assertEquals(String.format("00:%02d", 46 - randomTime), times.get(times.size() - 1));
        assertEquals(randomTime, times.size());
        assertTrue(AppPrefs.getInstance().getLastCleanTime() > 0);
        // Mode 3 leaves Wi-Fi off, brightness 76, the ringer silent and a 15 s timeout.
        assertProfile(false, 76, AudioManager.RINGER_MODE_SILENT, 15000);
    }

    @Test
    public void batteryCleanCountsUpAcrossTheHourAndAppliesCustom() throws Exception {
        CleanActivity clean = clean(19, false, 0);
        assertEquals("Battery saver", text(clean, R.id.tvTitle));
        List<String> times = run(clean);
        int randomTime = result(clean, OptimizationUnPluggedActivity.class, 19, "Battery life extended by %d minutes")
                .getIntExtra("randomTime", -1);
        // The 20 to 58 range puts 114 + randomTime past 120 minutes, so the count reaches hour 2
        // in every allowed case.
        assertTrue(randomTime >= 20 && randomTime <= 58);
        // 19 percent at 6 minutes each is 1:54; the count goes up in five-minute steps into hour 2.
        assertEquals("1:54", times.get(0));
        assertEquals("1:59", times.get(1));
        String last = times.get(times.size() - 1);
        // The hour is unpadded before the hour boundary (1:54) and zero-padded after it (02:).
        assertTrue(last.startsWith("02:"));
        int minute = Integer.parseInt(last.substring(3));
        // Adding randomTime to 1:54 in five-minute steps ends within 5 below minute randomTime -
        // 6, e.g. randomTime 33 aims at 2:27 and the last step shown is 2:24.
        assertTrue(last, minute <= randomTime - 6 && randomTime - 6 < minute + 5);
        // The custom mode leaves Wi-Fi on, brightness 25, the ringer normal and a 60 s timeout.
        assertProfile(true, 25, AudioManager.RINGER_MODE_NORMAL, 60000);
    }

    @Test
    public void chargingCountdownCrossesTheHour() throws Exception {
        // Level 60 is 40 percent missing, 40 × 1.5 = 60 minutes, so the count starts on 01:00 and
        // next shows 00:59.
        List<String> times = run(clean(60, true, 2));
        assertEquals("01:00", times.get(0));
        assertEquals("00:59", times.get(1));
        int steps = times.size();
        // Each step takes one minute off 60, e.g. 12 steps end on 00:49.
        assertEquals(String.format("00:%02d", 61 - steps), times.get(steps - 1));
    }

    @Test
    public void countdownEndingOnTheFullHourStillOpensTheResult() throws Exception {
        // 46 percent missing is 1:09; ten steps end on 1:00, with no minute left in the hour below.
        CleanActivity clean = clean(54, true, 2);
        // Every nextInt returns 0, which gives the smallest randomTime; it is set before run lets
        // the looper tick the countdown.
        ReflectionHelpers.setField(clean, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        run(clean);
        // 10 is the low end of the 10 to 19 range the first test checks, and matches the ten steps
        // from 1:09 down to 1:00.
        assertEquals(10, shadowOf(clean).peekNextStartedActivity().getIntExtra("randomTime", -1));
    }

    @Test
    public void cleanOpensItsResultOnceThoughItLosesFocusOrIsLeft() throws Exception {
        battery(50, false);
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.rlCircle).performClick();
        ActivityController<CleanActivity> shade = open(main);
        idle(1000);
        // The notification shade pulled down and back mid-clean does not start it over.
        shade.windowFocusChanged(false).windowFocusChanged(true);
        // 20 simulated seconds is more than the clean needs; the second started call coming back
        // null shows the result was launched once.
        idle(20000);
        assertNotNull(started(shade.get()));
        assertNull(started(shade.get()));

        main.findViewById(R.id.rlCircle).performClick();
        // Left for another app mid-clean, it opens the result on return.
        ActivityController<CleanActivity> left = open(main);
        // Stopped before the countdown ends, the clean starts nothing even after its time has
        // passed.
        left.pause().stop();
        idle(20000);
        assertNull(started(left.get()));
        // Restarting and resuming opens the result and finishes the clean.
        left.restart().resume();
        assertEquals(OptimizationUnPluggedActivity.class.getName(), started(left.get()).getComponent().getClassName());
        assertTrue(left.get().isFinishing());
    }

    @Test
    public void tooFewMinutesLeftSkipsTheCountdown() throws Exception {
        CleanActivity clean = clean(95, true, 5);
        List<String> times = run(clean);
        // Level 95 is 5 percent missing, 5 × 1.5 = 7.5 minutes shown as 00:07; one value and
        // randomTime 0 show that no countdown step ran.
        assertEquals(1, times.size());
        assertEquals("00:07", times.get(0));
        assertEquals(0, shadowOf(clean).peekNextStartedActivity().getIntExtra("randomTime", -1));
        // Mode 5 leaves Wi-Fi off, brightness 25, the ringer silent and a 15 s timeout.
        assertProfile(false, 25, AudioManager.RINGER_MODE_SILENT, 15000);
    }

    @Test
    public void secondCleanWithinFiveMinutesSkipsTheIconRowsAndCountsUpWithinTheHour() throws Exception {
        // Recording a clean now puts the next one within five minutes of it.
        AppPrefs.getInstance().saveCleanTime();
        CleanActivity clean = clean(50, false, 2);
        List<String> times = run(clean);
        assertEquals(View.INVISIBLE, clean.findViewById(R.id.ll1).getVisibility());
        // 5:00 counted up in five-minute steps by the minutes the result reports.
        int randomTime = shadowOf(clean).peekNextStartedActivity().getIntExtra("randomTime", -1);
        assertEquals("5:00", times.get(0));
        // The count stops at randomTime rounded down to a multiple of 5, e.g. 23 ends on 5:20.
        assertEquals(String.format("5:%02d", randomTime / 5 * 5), times.get(times.size() - 1));
        // Mode 2 leaves Wi-Fi on, brightness 127, the ringer silent and a 60 s timeout.
        assertProfile(true, 127, AudioManager.RINGER_MODE_SILENT, 60000);
    }

    @Test
    public void titleRowGoesBack() throws Exception {
        CleanActivity clean = clean(50, false, 2);
        clean.findViewById(R.id.llTitle).performClick();
        assertTrue(clean.isFinishing());
        // Leaving by the title row starts no result page.
        assertNull(shadowOf(clean).peekNextStartedActivity());
    }
}
