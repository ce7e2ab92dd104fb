/*
 * Menu screen for pet records that opens the step count, track history and step detail screens.
 * Today's date is formatted once as yyyy-MM-dd when the activity is created, and only the details
 * screen receives it.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 宠物记录
 * 
 */
public class PetRecord extends Activity {
	/**
	 * Set once in initData, so a screen left open past midnight still passes the earlier day.
	 */
	private String dateString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.activity_pet_record);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);

	}

	/**
	 * 初始化日期时间
	 */
	private void initData() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dateString = df.format(date);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown on this screen.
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

	/**
	 * 显示当日宠物步数
	 * @param v
	 */
	public void onClickCountStep(View v) {

		Intent intent = new Intent(this, CountStepActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示宠物历史轨迹
	 * @param v
	 */
	public void onClickTrackHistory(View v) {
		Intent intent = new Intent(this, HistoryActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示宠物详情
	 * @param v
	 */
	public void onClickShowDetails(View v) {
		// The details screen reads the date under the "dateString" key.
		Intent intent = new Intent(this, CountStepDeataisActivity.class);
		intent.putExtra("dateString", dateString);
		startActivity(intent);
	}

	public void onClickBack(View v) {
		finish();
	}

}
