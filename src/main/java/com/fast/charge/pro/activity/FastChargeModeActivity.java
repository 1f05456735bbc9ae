package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

import util.AppPrefs;

/** Lists the modes with the profile that a clean applies for each, and saves the one chosen. */
public class FastChargeModeActivity extends ColorBarActivity {

    /** The modes in the order of the layout's buttons; 0 stands for custom. */
    private static final int[] MODES = {2, 3, 5, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_charge_mode);
        RadioGroup group = findViewById(R.id.rgMode);
        int saved = AppPrefs.getInstance().getMode();
        // Any mode other than 2, 3 and 5 is custom, the last button.
        int index = MODES.length - 1;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == saved) {
                index = i;
            }
        }
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppPrefs.getInstance().setMode(MODES[group.indexOfChild(group.findViewById(checkedId))]);
            }
        });
    }
}
