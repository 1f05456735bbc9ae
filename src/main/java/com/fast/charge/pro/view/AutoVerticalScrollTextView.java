package com.fast.charge.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number that rolls to the next one: next() starts the roll, and the text set after it
 * comes in from below (down to up) or from above.
 */
public class AutoVerticalScrollTextView extends TextView {

    private boolean down2Up;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsDown2Up(boolean down2Up) {
        this.down2Up = down2Up;
    }

    public void next() {
        setTranslationY(down2Up ? getHeight() : -getHeight());
        animate().translationY(0).setDuration(250);
    }
}
