package util;

import android.content.Context;

/** The application's context, set by MyApp when the app starts. */
public class AppContext {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
