package com.fast.charge.pro;

import android.app.Application;

import util.AppContext;
import util.Logger;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
    }

    /**
     * The analytics call. No analytics service is joined to this build, so the event goes to the
     * log.
     */
    public static void logEvent(String name, String key, Long value) {
        Logger.log("event " + name + " " + key + "=" + value);
    }
}
