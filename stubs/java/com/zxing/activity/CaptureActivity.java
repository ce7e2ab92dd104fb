/*
 * Stand-in for the QR code scanner activity, which drives the device camera. There is no camera
 * here, so the scan ends at once as cancelled, with no result.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
