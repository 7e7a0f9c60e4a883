/*
 * Saves the window's current brightness, dims the window to a level on the 0-255 scale, and later
 * writes the saved value back. recordBrightness must run before resetBrightness so that there is a
 * value to restore.
 */
package com.dg;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window brightness; values are on Android's 0-255 scale, stored as the window's 0-1 fraction.
 */
public class DCSdkManager {

	private final Activity activity;
	private float brightness;

	public DCSdkManager(Activity activity) {
		this.activity = activity;
	}

	public void recordBrightness() {
		brightness = activity.getWindow().getAttributes().screenBrightness;
	}

	public void reduceBrightness(int value) {
		// Divides by 255f, so 20 becomes about 0.078 and 255 becomes 1.
		setBrightness(value / 255f);
	}

	public void resetBrightness() {
		setBrightness(brightness);
	}

	private void setBrightness(float value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}
}
