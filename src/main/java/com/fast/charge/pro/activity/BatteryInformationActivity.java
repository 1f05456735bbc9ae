/*
 * Fills one text view with a battery report read once, when the screen is created, from the sticky
 * battery broadcast, so the values do not update while it stays open. The status and health codes
 * pick entries from string arrays, and the level comes from BatteryStatus, which fetches the same
 * broadcast again.
 */
package com.fast.charge.pro.activity;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

import util.BatteryStatus;

/** The battery's level, status, health, temperature, voltage and technology. */
public class BatteryInformationActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_information);
        Intent battery = BatteryStatus.battery();
        // The status and health codes are used directly as indexes, so each array needs an entry
        // at every code the system may report, counting from index 0.
        String[] status = getResources().getStringArray(R.array.battery_status);
        // Below, the temperature extra is in tenths of a degree Celsius, so 312 becomes 31.2, and
        // the voltage is passed as reported, in millivolts.
        String[] health = getResources().getStringArray(R.array.battery_health);
        ((TextView) findViewById(R.id.tvDetails)).setText(getString(R.string.battery_details,
                BatteryStatus.getLevel(),
                status[battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)],
                health[battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)],
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)));
    }
}
