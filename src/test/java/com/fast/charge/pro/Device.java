/*
 * Test helper around Robolectric that simulates device events and lets tests inspect screens. It
 * posts a sticky battery broadcast that the app reads through BatteryStatus, advances the paused
 * main looper's clock, starts activities through their lifecycle and reads back texts, image
 * resources, visibility and log lines.
 */
package com.fast.charge.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The device's part in the tests: battery, time, started activities, and what the screen shows. */
public final class Device {

    public static void battery(int level, boolean plugged) {
        // A sticky broadcast is what registerReceiver(null, ...) returns, so BatteryStatus sees
        // these values; scale 100 makes the level a percent directly, and AC stands for plugged.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        // Runs queued main-thread work so receivers have handled the broadcast before the test
        // goes on.
        idle(0);
    }

    public static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs the tasks due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass while the screen is drawn, as animations like the drawer's need. */
    public static void draw(Activity activity) {
        // 40 frames of 16ms advance 640ms, roughly 60 frames a second, drawing after each so
        // animations progress.
        for (int i = 0; i < 40; i++) {
            idle(16);
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /** The intent of the activity started last. */
    public static Intent started(Activity from) {
        // Takes the intent off the shadow's queue, so another call returns the next one, or null
        // when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity started last, as the system would, with its window in focus. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Activity from) throws ClassNotFoundException {
        Intent intent = started(from);
        // Needs an explicit intent, since the class name comes from its component.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible; windowFocusChanged(true)
        // then gives the window focus as a device would.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int image(Activity activity, int id) {
        // The resource id the ImageView's drawable was created from, as the shadow recorded it.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static boolean logged(String part) {
        // Checks every captured log line for the substring, whatever its tag or level.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
