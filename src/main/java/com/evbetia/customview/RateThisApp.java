/*
 * Decides when to ask the user for a rating, using private SharedPreferences as its only state.
 * onStart runs on each launch, bumps a launch counter and stores the first launch time once.
 * showRateDialogIfNeeded reads those values and shows the dialog unless the user opted out or both
 * the launch and the day thresholds are still unmet. "Rate now" and "No, thanks" both set the
 * opt-out flag for good, while "Later" restarts the count.
 */
package com.evbetia.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts launches and asks the user to rate the app once enough launches or days have passed.
 */
public class RateThisApp {

	private static final String PREFERENCES_NAME = "RateThisApp";
	private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String KEY_LAUNCH_TIMES = "launch_times";
	private static final String KEY_OPT_OUT = "opt_out";
	static final int LAUNCH_TIMES_THRESHOLD = 10;
	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	static final long DAYS_THRESHOLD_MILLIS = 7L * 24 * 60 * 60 * 1000;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Counts this launch and keeps the time of the first one.
	 */
	public static void onStart(Context context) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// 0 is the unset default, so the time is written only on the first launch and never moved
		// forward afterwards.
		if (preferences.getLong(KEY_FIRST_LAUNCH_TIME, 0) == 0) {
			editor.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	public static void showRateDialogIfNeeded(final Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Defaulting to now makes the elapsed time zero when onStart never ran, so then only the
		// launch count can trigger the prompt.
		long firstLaunchTime = preferences.getLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
		// Example: 3 launches with the first one 8 days ago skips the launch test but fails the
		// day test, so the dialog shows; 12 launches on day one also shows it.
		if (preferences.getBoolean(KEY_OPT_OUT, false)
				|| (preferences.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES_THRESHOLD
				&& System.currentTimeMillis() - firstLaunchTime < DAYS_THRESHOLD_MILLIS)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
						// Opting out after opening the store keeps the prompt from ever coming
						// back.
						optOut(context);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a new period: the prompt comes back after as many launches or days again.
						getPreferences(context).edit().putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
								.putInt(KEY_LAUNCH_TIMES, 0).apply();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						optOut(context);
					}
				})
				.show();
	}

	private static void optOut(Context context) {
		getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
	}
}
