/*
 * Stand-in for the ad service's loader, which is not part of this build: every request fails
 * with no fill, and the listener hears of it.
 */
package o;

import android.content.Context;
import android.view.ViewGroup;

public class AdManager {

    public static final int NO_FILL = 3;

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void loadAd(Context context, AdRequest request, AdListener listener) {
        listener.onFailed(request, NO_FILL, "no ad filled", null);
    }

    public static class AdRequest extends AdData {

        public static class Builder {

            public Builder(Context context, String position) {
            }

            public Builder setAdSize(int width, int height) {
                return this;
            }

            public Builder setContainer(ViewGroup container) {
                return this;
            }

            public Builder setViewBinder(AdViewBinder binder) {
                return this;
            }

            public AdRequest build() {
                return new AdRequest();
            }
        }
    }
}
