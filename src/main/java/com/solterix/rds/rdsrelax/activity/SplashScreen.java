/*
 * Splash screen whose delayed launch runs in DelayedLaunchActivity. It prepares the same
 * enlarged-font locale override as RelaxBaseActivity, then in onPrepareLaunch shows its layout,
 * styles the text and sets HomeActivity as the launch target.
 */
package com.solterix.rds.rdsrelax.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.application.RdsRelaxApplication;

import app.rds.ui.DelayedLaunchActivity;

import java.util.Locale;

public class SplashScreen extends DelayedLaunchActivity {

	@Override
	protected void attachBaseContext(Context baseContext)
	{
		super.attachBaseContext(baseContext);
		// Unlike RelaxBaseActivity, the override is gated on API 17 and any exception is
		// swallowed, so a failure leaves the default configuration.
		try {
			float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
			if (fontScale > 1.0) {
				Configuration override = new Configuration();
				override.locale = new Locale("it", "IT");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					applyOverrideConfiguration(override);
				}
			}
		} catch (Exception e) {}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onPrepareLaunch() {
		super.onPrepareLaunch();

		setContentView(R.layout.activity_splash_screen);

		TextView tx = (TextView) findViewById(R.id.splashTextView);
		RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_medium), tx);

		// The base class's targetActivity field names the activity it launches after the delay.
		targetActivity = HomeActivity.class;
	}

}
