/*
 * Stand-in for the ad service's loader, which is not part of this build: it fills no ad and only
 * logs the request.
 */
package util;

import android.content.Context;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void load(Context context, Loader loader, Object listener) {
        Logger.log("ad " + loader.position + ": no ad filled");
    }

    public static class Loader {

        private final String position;

        private Loader(String position) {
            this.position = position;
        }

        public static class Builder {

            private final String position;

            public Builder(Context context, String position) {
                this.position = position;
            }

            public Builder setSize(int width, int height) {
                return this;
            }

            public Loader build() {
                return new Loader(position);
            }
        }
    }
}
