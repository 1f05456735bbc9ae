/*
 * A ProgressBar with only the layout-inflation constructor, adding no behaviour of its own.
 */
package com.fast.charge.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Shown while a page loads. */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
