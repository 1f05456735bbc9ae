/*
 * Checks the home screen under Robolectric. Battery broadcasts switch it between two layouts. The
 * plugged one shows the charging stage circle, a remaining-time estimate and the saved mode's
 * image. The unplugged one shows a battery-band image, the time left and a status label. Further
 * tests follow the home's buttons and drawer rows to the screens and intents they start, the
 * write-settings prompt and home's return once access is granted, and the log lines the ad and
 * event calls leave.
 */
package com.fast.charge.pro.activity;

import static com.fast.charge.pro.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.fast.charger.power.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity home() {
        return start(MainActivity.class, null).get();
    }

    @Test
    public void batteryBroadcastsSwitchTheScreen() {
        // Level 30 unplugged is 30 × 6 = 180 minutes, hour 3 and minute 0, with the image of the
        // 26 to 50 band.
        battery(30, false);
        MainActivity main = home();
        assertEquals("30", text(main, R.id.tvElecValue));
        assertEquals(R.drawable.battery_img_g_50, image(main, R.id.ivElec));
        assertEquals("3", text(main, R.id.tvElecHour));
        assertEquals("0", text(main, R.id.tvElecMinute));
        assertEquals("Draining fast", text(main, R.id.tvExcellent));

        // The mode is stored before plugging in so the plugged image shows it.
        AppPrefs.getInstance().setMode(3);
        battery(70, true);
        assertTrue(shown(main, R.id.rlPlugged));
        assertFalse(shown(main, R.id.rlNoPlugged));
        // Level 70 is 30 percent missing, 30 × 1.5 = 45 minutes.
        assertEquals("00", text(main, R.id.tvRemainHour));
        assertEquals("45", text(main, R.id.tvRemainMinute));
        assertEquals(R.drawable.mode3_img_o_144, image(main, R.id.ivElec));
        // Robolectric runs a frame's animation to its end at once: the stage's circle has turned.
        idle(16);
        assertEquals(360, main.findViewById(R.id.ivSpeedCircle).getRotation(), 0);
        // Level 70 is in the first stage, so only the speed circle turns while the continue circle
        // stays at 0.
        assertEquals(0, main.findViewById(R.id.ivContinueCircle).getRotation(), 0);

        // With a clean recorded, the same 30% unplugged reads Excellent instead of Draining fast,
        // and the stage circle is hidden.
        AppPrefs.getInstance().saveCleanTime();
        battery(30, false);
        assertTrue(shown(main, R.id.rlNoPlugged));
        assertFalse(shown(main, R.id.ivSpeedCircle));
        assertEquals("Excellent", text(main, R.id.tvExcellent));
    }

    @Test
    public void chargingRotationEndsWithTheScreen() {
        ActivityController<MainActivity> home = start(MainActivity.class, null);
        // With frames held back, the endless rotation keeps running, as on a device.
        ShadowChoreographer.setPaused(true);
        battery(50, true);
        // Tearing the screen down must end the endless rotation; any animator still running would
        // be counted here.
        home.pause().stop().destroy();
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void chargingStageAndTimeFollowTheLevel() {
        MainActivity main = home();
        // Each case is {level, the one visible stage circle, hours, minutes}. Stages change
        // between 79 and 80 and between 98 and 99. The time is the missing percent × 1.5 with the
        // fraction dropped: level 0 gives 150 minutes, 02:30, and level 79 gives 31.5, 00:31.
        int[][] cases = {
                {0, R.id.ivSpeedCircle, 2, 30}, {79, R.id.ivSpeedCircle, 0, 31}, {80, R.id.ivContinueCircle, 0, 30},
                {98, R.id.ivContinueCircle, 0, 3}, {99, R.id.ivTicleCircle, 0, 1}};
        for (int[] c : cases) {
            battery(c[0], true);
            for (int circle : new int[]{R.id.ivSpeedCircle, R.id.ivContinueCircle, R.id.ivTicleCircle}) {
                assertEquals("level " + c[0], circle == c[1], shown(main, circle));
            }
            assertEquals(String.format("%02d:%02d", c[2], c[3]), text(main, R.id.tvRemainHour) + ":" + text(main, R.id.tvRemainMinute));
        }
    }

    @Test
    public void batteryImageFollowsTheBand() {
        MainActivity main = home();
        // The cases sit on both sides of each band edge, 25/26, 50/51 and 75/76, with each edge
        // value in the lower band.
        int[][] cases = {
                {25, R.drawable.battery_img_r_25}, {26, R.drawable.battery_img_g_50}, {50, R.drawable.battery_img_g_50},
                {51, R.drawable.battery_img_g_75}, {75, R.drawable.battery_img_g_75}, {76, R.drawable.battery_img_g_100}};
        for (int[] c : cases) {
            battery(c[0], false);
            assertEquals("level " + c[0], c[1], image(main, R.id.ivElec));
        }
        battery(5, false);
        // Level 5 on battery is 5 × 6 = 30 minutes.
        assertEquals("00:30", text(main, R.id.tvElecHour) + ":" + text(main, R.id.tvElecMinute));
    }

    @Test
    public void chargingImageShowsTheSavedMode() {
        battery(50, true);
        int[][] cases = {{2, R.drawable.mode2_img_g_144}, {3, R.drawable.mode3_img_o_144},
                {5, R.drawable.mode5_img_g_144}, {0, R.drawable.custom_img_g_144}};
        // A freshly started home reads each stored mode; mode 0 is the custom image.
        for (int[] c : cases) {
            AppPrefs.getInstance().setMode(c[0]);
            assertEquals("mode " + c[0], c[1], image(home(), R.id.ivElec));
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        battery(50, true);
        MainActivity main = home();
        main.findViewById(R.id.rlCircle).performClick();
        Intent clean = started(main);
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        // The battery was plugged at the tap, so the clean is told so.
        assertTrue(clean.getBooleanExtra("isPlugged", false));
        int[] rows = {R.id.llBatteryInfo, R.id.llSetting, R.id.llMode};
        Class<?>[] screens = {BatteryInformationActivity.class, PowerSettingActivity.class, FastChargeModeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void drawerOpensClosesAndItsRowsWork() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.llMenu).performClick();
        draw(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.llMenu).performClick();
        draw(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        int[] rows = {R.id.llAdvancedSetting, R.id.llFeedBack, R.id.llPrivacy};
        Class<?>[] screens = {AdvanceSettingActivity.class, FeedBackActivity.class, TermsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        main.findViewById(R.id.llRecommend).performClick();
        // Recommend sends a share intent wrapped in a chooser's EXTRA_INTENT.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Checkout Fast Charge,"));
        main.findViewById(R.id.llRate).performClick();
        // Rate first opens the store's market URI.
        assertEquals("market://details?id=com.fast.charger.power", started(main).getDataString());
    }

    @Test
    public void rateFallsBackToTheWebListing() {
        MainActivity main = home();
        String web = "http://play.google.com/store/apps/details?id=com.fast.charger.power";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // nothing resolves. Only the web URL has a resolver, so the market intent fails and the
        // click falls back to the web listing.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.llRate).performClick();
        assertEquals(web, started(main).getDataString());
    }

    @Test
    public void settingsAccessIsAskedForUntilGranted() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // An errored write-settings op makes home prompt on start.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent page = started(main);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        assertEquals("package:com.fast.charger.power", page.getDataString());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // After the grant, running queued main-looper work is enough for home to start itself
        // again with FLAG_ACTIVITY_CLEAR_TOP.
        idle(0);
        Intent back = started(main);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivering that intent dismisses the earlier dialog without building a new one.
        start(MainActivity.class, back);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void giftAdsAndEventsReachTheirServices() {
        MainActivity main = home();
        main.findViewById(R.id.gif).performClick();
        // Each line is matched exactly as written; no ad fills in tests, so both ad slots report
        // that.
        assertTrue(logged("gift ad gift_ad #ffffc107"));
        assertTrue(logged("ad home_entrance: no ad filled"));
        assertTrue(logged("ad back_int: no ad filled"));
        assertTrue(logged("event home_page_show"));
    }
}
