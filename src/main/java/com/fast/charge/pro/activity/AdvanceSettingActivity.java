/*
 * Screen with two rows that each hand off to a system settings page: one opens the page where this
 * app can be given access to modify system settings, the other opens the battery usage summary.
 * Nothing is read back when the user returns.
 */
package com.fast.charge.pro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

/** Opens the system's page that lets this app modify system settings, and its battery usage. */
public class AdvanceSettingActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_setting);
        findViewById(R.id.tvWriteSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI points the page at this app's own entry rather than the list of
                // all apps.
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            }
        });
        findViewById(R.id.tvBatteryUsage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system battery usage summary; the intent carries no data or extras.
                startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
            }
        });
    }
}
