/*
 * Menu screen for pet position features: one button opens live tracking and another opens the
 * electronic fence screen. The custom font is applied to the whole window after the layout is set.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalmezo.tracker.item.FontUtils;

/**
 * 宠物位置 电子围栏
 * 
 */
public class PositionAndFence extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_and_fence);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown here.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClickTrack(View v) {
		Intent intent = new Intent(this, TrackActivity.class);
		startActivity(intent);
	}

	public void onClickFence(View v) {
		Intent intent = new Intent(this, FenceActivity.class);

		startActivity(intent);
	}

	public void onClickBack(View v) {
		finish();
	}
}
