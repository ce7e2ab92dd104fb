package com.dalmezo.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.LocationData;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面: the hub after login.
 */
public class MainActivity extends Activity {
	// Set by LoginActivity on login; every screen sends its requests for UID.
	public static String UID = "";
	public static String PWD = "";
	// The pet's latest location, read every 10 s by InfoActivity.
	public static LocationData mLocationData;
	private SocUitl msocket;

	private Emitter.Listener currentLocListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				JSONObject object = (JSONObject) args[0];
				if (object.getString("status").equals("1")) {
					mLocationData = new LocationData(object.getJSONObject("currentLoc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		// LoginActivity closed the shared socket; connecting it again lets the screens after this
		// one, which only emit, get their replies.
		msocket = new SocUitl();
		msocket.initialSocket();
		msocket.socket.on("currentLoc", currentLocListener);
		msocket.connect();
		msocket.getCurrentLoc(UID);
	}

	public void onClickPetRecord(View v) {
		startActivity(new Intent(this, PetRecord.class));
	}

	public void onClickPositionAndFence(View v) {
		startActivity(new Intent(this, PositionAndFence.class));
	}

	public void onClickSetting(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	/**
	 * Each guide entry carries its category (guide1 .. guide5) as its tag.
	 */
	public void onClickGuide(View v) {
		Intent intent = new Intent(this, CategoryActivity.class);
		intent.putExtra("category", (String) v.getTag());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		msocket.socket.off("currentLoc", currentLocListener);
		super.onDestroy();
	}
}
