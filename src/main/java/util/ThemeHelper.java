/*
 * Wraps colour resources in ColorDrawables, a new one on every call, so screens never share a
 * drawable instance.
 */
package util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.fast.charger.power.R;

/** The backgrounds of the screens. */
public class ThemeHelper {

    public static Drawable getMainBackground() {
        return color(R.color.main_background);
    }

    public static Drawable getMenuBackground() {
        return color(R.color.menu_background);
    }

    public static Drawable getBackground() {
        return color(R.color.background);
    }

    private static Drawable color(int id) {
        // Resolves the colour without a theme.
        return new ColorDrawable(AppContext.getContext().getResources().getColor(id));
    }
}
