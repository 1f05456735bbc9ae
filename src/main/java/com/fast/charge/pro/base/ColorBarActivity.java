package com.fast.charge.pro.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * A screen without an action bar whose background runs under a transparent status bar. Its
 * title row sits below the status bar, by a top margin or by fitsSystemWindows.
 */
public class ColorBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The activity's content view, for Snackbar. */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /** The title rows of the layouts (style Title) go back through this. */
    public void back(View view) {
        finish();
    }
}
