package com.dalmezo.tracker;

import android.content.Intent;
import android.os.Bundle;

import com.dalmezo.tracker.item.SocUitl;

/**
 * 首次登录配置: the pet's info, which the step count needs, set on an account's first login;
 * leaving it goes on to the main screen.
 */
public class FirstConfig extends PetInfoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoginActivity closed the shared socket: the requests sent above go out once it connects.
		SocUitl msocket = new SocUitl();
		msocket.initialSocket();
		msocket.connect();
	}

	@Override
	public void finish() {
		startActivity(new Intent(this, MainActivity.class));
		super.finish();
	}
}
