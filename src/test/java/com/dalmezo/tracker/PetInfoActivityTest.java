/*
 * Fills every pet field from its pickers, adds a camera photo and saves. It then checks that other
 * screens read the saved values back: the step count's calories and the avatar in the login
 * screen's account list.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PetInfoActivityTest extends TestSupport {
	/**
	 * Clicks a picker button, then the given row of the list dialog it opens.
	 */
	private static void pick(PetInfoActivity a, String button, int item) {
		click(a, button);
		shadowOf(dialog()).clickOnItem(item);
	}

	@Test
	public void chosenValuesAndPhotoAreSavedAndReadBack() throws Exception {
		connect("860004");
		PetInfoActivity a = Robolectric.setupActivity(PetInfoActivity.class);
		awaitToast("信息还未设置");
		assertEquals("860004", text(a, R.id.deviceIdEdit));
		pick(a, "选择体型", 0);
		// The kind choices are not ready at once, so the button is pressed again until its dialog
		// has items.
		await(() -> {
			click(a, "选择种类");
			return shadowOf(dialog()).getItems() != null;
		});
		assertEquals("猫", shadowOf(dialog()).getItems()[1]);
		shadowOf(dialog()).clickOnItem(1);
		// Size row 0 shows 大 and kind row 1 shows 猫.
		assertEquals("大", text(a, R.id.petSize));
		assertEquals("猫", text(a, R.id.petCgEdit));
		pick(a, "选择性别", 1);
		assertEquals("女", text(a, R.id.petSex));
		click(a, "选择生日");
		((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("2024-03-05", text(a, R.id.petBirth));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, row 0 starts an image-capture intent.
		pick(a, "选择照片", 0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// Hands the screen the 40 by 40 red bitmap in the data extra, as a camera result would.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		click(a, "保存");
		awaitToast("宠物信息更改成功!");

		// the step count reads the chosen 猫/大 values back: step length 0.3, calories 0.06
		CountStepActivity steps = CountStepActivityTest.showDay("860004", "2026-12-02", "300");
		assertEquals("60", text(steps, R.id.calView));

		// and the login screen's account list shows the saved photo for the account
		a.getSharedPreferences("tracker", Context.MODE_PRIVATE).edit().putString("account", "860004,").commit();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		ListView list = (ListView) login.findViewById(R.id.listview);
		ImageView picture = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.userImageView);
		// Any drawable other than the default avatar means the saved photo was loaded.
		assertNotEquals(R.drawable.avatar_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
