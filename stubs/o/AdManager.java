/*
 * Stand-in for the ad service's loader, which is not part of this build: every request fails
 * with no fill, and the listener hears of it.
 */
package o;

import android.content.Context;
import android.view.ViewGroup;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void loadAd(Context context, AdRequest request, AdListener listener) {
        // 3: no fill.
        listener.onFailed(request, 3, "no ad filled", null);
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
