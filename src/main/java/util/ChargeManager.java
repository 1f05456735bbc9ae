/*
 * Process-wide singleton built on the application context. start() registers an AppOps listener
 * for this package's write-settings op. On each change it checks Settings.System.canWrite and,
 * when access is granted, calls every registered callback with the number of the watch that was
 * running. Callbacks stay until release(), while stop() only removes the listener, so watching can
 * stop and restart without callbacks being added again.
 */
package util;

import android.app.AppOpsManager;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Watches for the user to grant the app access to modify system settings, and then calls
 * onUsageConfirm on its callbacks with the number of the watch that saw it.
 */
public class ChargeManager {

    public interface Callback {
        void onUsageConfirm(int sessionId);
    }

    private static ChargeManager instance;

    private final Context context;
    /**
     * Insertion-ordered and free of duplicates: adding the same callback twice still calls it
     * once.
     */
    private final Set<Callback> callbacks = new LinkedHashSet<>();
    private AppOpsManager.OnOpChangedListener watcher;
    /**
     * Counts start() calls; each listener captures its own number.
     */
    private int sessionId;

    private ChargeManager(Context context) {
        this.context = context;
    }

    public static synchronized ChargeManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the one passed in, so an Activity passed here is
            // not held by the singleton.
            instance = new ChargeManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // Any previous listener is removed first, so one watch is active at a time; the third
        // start() reports 3.
        stop();
        final int session = ++sessionId;
        watcher = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageName) {
                // The listener fires on any change of the op, revokes included, so access is
                // rechecked and callbacks run only while it is granted.
                if (Settings.System.canWrite(context)) {
                    // Iterates a copy, so a callback may add callbacks while being notified
                    // without a ConcurrentModificationException.
                    for (Callback callback : new ArrayList<>(callbacks)) {
                        callback.onUsageConfirm(session);
                    }
                }
            }
        };
        appOps().startWatchingMode(AppOpsManager.OPSTR_WRITE_SETTINGS, context.getPackageName(), watcher);
    }

    public void stop() {
        if (watcher != null) {
            appOps().stopWatchingMode(watcher);
            watcher = null;
        }
    }

    public void release() {
        callbacks.clear();
    }

    private AppOpsManager appOps() {
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }
}
