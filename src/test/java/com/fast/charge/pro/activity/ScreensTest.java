/*
 * Opens each secondary screen through the home or drawer row a user would tap, then checks what
 * the screen shows or starts. This covers the battery details text, the saved fast-charge mode,
 * the system settings pages, the feedback mail, the title rows that close the screens, and the
 * privacy page's loading, loaded and error states. JUnit builds a new instance per test, so the
 * home field gives each test a fresh MainActivity.
 */
package com.fast.charge.pro.activity;

import static com.fast.charge.pro.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fast.charge.pro.Device;
import com.fast.charger.power.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import util.AppPrefs;

/** The screens that the home screen and its drawer open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private ActivityController<MainActivity> home = start(MainActivity.class, null);

    private <T extends Activity> T tap(int row) throws Exception {
        home.get().findViewById(row).performClick();
        // The type parameter only casts; if the row started another screen, the assignment of the
        // result fails with ClassCastException.
        return Device.<T>open(home.get()).get();
    }

    @Test
    public void batteryInformationShowsTheBattery() throws Exception {
        // Sent before the tap so the screen finds it on opening: level 80 on a scale of 200 is
        // 40%, and temperature 415 in tenths of a degree is 41.5 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 415).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        Activity info = tap(R.id.llBatteryInfo);
        assertEquals("Level: 40%\nStatus: Discharging\nHealth: Overheat\nTemperature: 41.5 °C\nVoltage: 4012 mV\nTechnology: Li-ion",
                text(info, R.id.tvDetails));
    }

    @Test
    public void fastChargeModeSavesTheChoiceThatHomeShows() throws Exception {
        battery(40, true);
        AppPrefs.getInstance().setMode(5);
        Activity modes = tap(R.id.llMode);
        // The stored mode 5 is the checked radio on opening.
        assertTrue(((RadioButton) modes.findViewById(R.id.rbMode5)).isChecked());
        modes.findViewById(R.id.rbMode3).performClick();
        assertEquals(3, AppPrefs.getInstance().getMode());
        modes.findViewById(R.id.rbCustom).performClick();
        // The custom choice stores mode 0.
        assertEquals(0, AppPrefs.getInstance().getMode());
        modes.findViewById(R.id.rbMode2).performClick();
        // Pausing and resuming home rereads the mode, so its image changes without restarting it.
        home.pause().resume();
        assertEquals(R.drawable.mode2_img_g_144, image(home.get(), R.id.ivElec));
    }

    @Test
    public void advanceSettingOpensTheSystemPages() throws Exception {
        Activity advance = tap(R.id.llAdvancedSetting);
        advance.findViewById(R.id.tvWriteSettings).performClick();
        Intent page = started(advance);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        // The page targets the app's own package.
        assertEquals("package:com.fast.charger.power", page.getDataString());
        advance.findViewById(R.id.tvBatteryUsage).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started(advance).getAction());
    }

    @Test
    public void feedbackIsMailedAndAnEmptyOneRefused() throws Exception {
        Activity feedback = tap(R.id.llFeedBack);
        // An empty send is refused with a toast and starts nothing.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertNull(started(feedback));
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Charges fast");
        feedback.findViewById(R.id.btnSend).performClick();
        // The mail is wrapped in a chooser's EXTRA_INTENT and carries the typed text as its body.
        Intent mail = started(feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@updates.example", mail.getDataString());
        assertEquals("Charges fast", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void titleRowsGoBack() throws Exception {
        battery(50, false);
        int[] rows = {R.id.llBatteryInfo, R.id.llMode, R.id.llAdvancedSetting, R.id.llFeedBack};
        for (int row : rows) {
            Activity screen = tap(row);
            screen.findViewById(R.id.titleRow).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void privacyPageLoadsWithANetwork() throws Exception {
        TermsActivity terms = tap(R.id.llPrivacy);
        WebView web = terms.findViewById(R.id.trems_web);
        assertEquals("http://updates.example/privacy.html", shadowOf(web).getLastLoadedUrl());
        // Until the page finishes, the loading view shows and the web view stays hidden.
        assertTrue(shown(terms, R.id.trem_loading));
        assertFalse(shown(terms, R.id.trems_web));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://updates.example/privacy.html");
        assertFalse(shown(terms, R.id.trem_loading));
        assertTrue(shown(terms, R.id.trems_web));
        // A proxy WebResourceRequest answers false to every call; after the error, the error
        // layout shows and the web view hides again.
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
        assertTrue(shown(terms, R.id.rl_trems));
        assertFalse(shown(terms, R.id.trems_web));
        // The home menu item is handled and closes the page.
        assertTrue(terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void privacyPageShowsTheErrorOffline() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the page shows the error layout at once and never loads the URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TermsActivity terms = tap(R.id.llPrivacy);
        assertTrue(shown(terms, R.id.rl_trems));
        assertFalse(shown(terms, R.id.trems_web));
        assertNull(shadowOf((WebView) terms.findViewById(R.id.trems_web)).getLastLoadedUrl());
    }
}
