/*
 * Stand-in for the ad service's view binder, which is not part of this build: no ad is filled,
 * so the views it names are never bound.
 */
package o;

import android.content.Context;

public class AdViewBinder {

    public AdViewBinder(Context context) {
    }

    public AdViewBinder setLayoutId(int id) {
        return this;
    }

    public AdViewBinder setImageContainerId(int id) {
        return this;
    }

    public AdViewBinder setImageViewId(int id) {
        return this;
    }

    public AdViewBinder setIconViewId(int id) {
        return this;
    }

    public AdViewBinder setTitleId(int id) {
        return this;
    }

    public AdViewBinder setBodyId(int id) {
        return this;
    }

    public AdViewBinder setCallToActionId(int id) {
        return this;
    }

    public AdViewBinder setAdChoicesId(int id) {
        return this;
    }

    public AdViewBinder setPrivacyViewId(int id) {
        return this;
    }

    public AdViewBinder setMopubPrivacyViewId(int id) {
        return this;
    }
}
