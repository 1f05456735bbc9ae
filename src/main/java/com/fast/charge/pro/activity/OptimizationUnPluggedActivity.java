package com.fast.charge.pro.activity;

import com.fast.charger.power.R;

/** The result of a clean on battery: the battery life extended by randomTime minutes. */
public class OptimizationUnPluggedActivity extends OptimizationPluggedActivity {

    @Override
    protected int resultText() {
        return R.string.battery_life_added;
    }
}
