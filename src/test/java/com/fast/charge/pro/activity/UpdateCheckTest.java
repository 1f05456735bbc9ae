/*
 * Checks the app's update-check flow end to end by serving version replies from a local server and
 * pointing the JVM's HTTP proxy settings at it, so the activity's request for the update URL lands
 * on that server. Each test writes a versions file, starts the server, launches the activity, then
 * taps the update row through the check helper. The helper polls until a new dialog or a snackbar
 * appears. The after-test method stops the server and clears both proxy properties, since they are
 * JVM-wide.
 */
package com.fast.charge.pro.activity;

import static com.fast.charge.pro.Device.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.WindowManager;

import com.fast.charger.power.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import updates.UpdateServer;
import util.DimenUtil;

/** The drawer's update row against the update server's replacement, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private HttpServer server;

    private void serve(String versions) throws Exception {
        File file = File.createTempFile("versions", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), versions.getBytes("UTF-8"));
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address below.
        server = UpdateServer.start(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Taps the update row and waits for the reply to show: the update dialog, or a snackbar's text. */
    private static Object check(MainActivity main) throws InterruptedException {
        // Keeping the previous dialog lets the loop spot a new one by identity, so the second
        // check in a test is not satisfied by the dialog from the first.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.llUpdate).performClick();
        // 200 rounds of 25 ms give the reply about five seconds.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            idle(0);
            if (ShadowDialog.getLatestDialog() != before) {
                return ShadowDialog.getLatestDialog();
            }
            if (main.findViewById(R.id.snackbar_text) != null) {
                return text(main, R.id.snackbar_text);
            }
        }
        throw new AssertionError("no reply shown");
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        serve("com.fast.charger.power=2\n");
        MainActivity main = start(MainActivity.class, null).get();
        Dialog dialog = (Dialog) check(main);
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(DimenUtil.dp(306), size.width);
        assertEquals(DimenUtil.dp(176), size.height);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.fast.charger.power", started(main).getDataString());

        // The second check must open a fresh dialog, since the first was dismissed by its update
        // button.
        dialog = (Dialog) check(main);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(main));
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        serve("com.fast.charger.power=1\n");
        assertEquals("Your current version is up to date", check(start(MainActivity.class, null).get()));
    }

    @Test
    public void unknownPackageIsANetworkFailure() throws Exception {
        // The server answers an unlisted package with ret 404, which the app reports as a network
        // failure.
        serve("org.other.app=7\n");
        assertEquals("Network failed, please try again", check(start(MainActivity.class, null).get()));
    }

    @Test
    public void noServerIsANetworkFailure() throws Exception {
        serve("");
        // Stopping before launch leaves the proxy port closed, so the request cannot connect.
        server.stop(0);
        assertEquals("Network failed, please try again", check(start(MainActivity.class, null).get()));
    }
}
