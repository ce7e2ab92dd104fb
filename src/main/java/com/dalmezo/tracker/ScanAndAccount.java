/*
 * Simple menu screen: back finishes it, scan opens the CaptureActivity scanner with request code
 * 0, and the account button opens AccountInfo, with all three handlers wired by name from the
 * layout.
 */
package com.dalmezo.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zxing.activity.CaptureActivity;

public class ScanAndAccount extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_and_account);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scan_and_account, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// action_settings is consumed here with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void onClickBack(View v)
	{
		this.finish();
	}
	public void onClickScan(View v)
	{
		Intent intent = new Intent(ScanAndAccount.this, CaptureActivity.class);
		// Request code 0 is the same code SettingActivity uses when it opens the scanner.
		startActivityForResult(intent, 0);
	}
	public void onClickAccountInfo(View v)
	{
		Intent intent = new Intent(ScanAndAccount.this, AccountInfo.class);
		startActivity(intent);
	}
}
