/*
 * Stand-in for the ad service's gift ad, which is not part of this build: it shows no ad and only
 * logs the request with its colour.
 */
package util;

public class GiftAdManager {

    private static final GiftAdManager instance = new GiftAdManager();

    public static GiftAdManager getInstance() {
        return instance;
    }

    public void show(String position, int color, long delay) {
        Logger.log("gift ad " + position + " #" + Integer.toHexString(color) + ": no ad filled");
    }
}
