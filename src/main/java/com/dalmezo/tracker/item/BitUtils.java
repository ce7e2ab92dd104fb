package com.dalmezo.tracker.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitUtils {
	/**
	 * Each account's pet photo is kept as a JPEG named by its uid in the app's folder on external
	 * storage.
	 */
	private static File imageFile(String uid) {
		File dir = new File(Environment.getExternalStorageDirectory(), "com.dalmezo.tracker");
		dir.mkdirs();
		return new File(dir, uid + ".jpg");
	}

	/**
	 * Returns the photo saved for uid, or null when there is none.
	 */
	public static Bitmap getBitmapFromFile(String uid) {
		File file = imageFile(uid);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveCroppedImage(Bitmap bmp, String uid, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(imageFile(uid));
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales bmp to width x height; a view not laid out yet (a size of 0) keeps the picture as it
	 * is.
	 */
	public static Bitmap createScaleBitmap(Bitmap bmp, int width, int height) {
		if (width <= 0 || height <= 0) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
}
