package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

/** The result of a clean while charging: the charging time cut by randomTime minutes. */
public class OptimizationPluggedActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization);
        int percent = getIntent().getIntExtra("percent", 0);
        int randomTime = getIntent().getIntExtra("randomTime", 0);
        ((TextView) findViewById(R.id.tvPercent)).setText(percent + "%");
        ((TextView) findViewById(R.id.tvResult)).setText(getString(resultText(), randomTime));
    }

    /** The result's text, with the minutes in it. */
    protected int resultText() {
        return R.string.charging_time_cut;
    }
}
