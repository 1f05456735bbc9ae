/*
 * Singleton over the private "app_prefs" preferences file, storing the mode as an int and the last
 * clean time as epoch milliseconds. Each call fetches the preferences through AppContext, so it
 * works only after MyApp has set the context.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved fast-charge mode (2, 3, 5, or any other value for custom) and the last clean time. */
public class AppPrefs {

    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public int getMode() {
        // 0, which the mode screen treats as custom, when nothing has been saved.
        return prefs().getInt("mode", 0);
    }

    public void setMode(int mode) {
        prefs().edit().putInt("mode", mode).apply();
    }

    public void saveCleanTime() {
        // apply() writes to disk in the background; reads in this process see the value at once.
        prefs().edit().putLong("clean_time", System.currentTimeMillis()).apply();
    }

    public long getLastCleanTime() {
        // 0 means no clean has been recorded.
        return prefs().getLong("clean_time", 0);
    }
}
