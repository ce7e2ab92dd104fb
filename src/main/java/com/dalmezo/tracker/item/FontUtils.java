package com.dalmezo.tracker.item;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
	/**
	 * Gives the typeface to every TextView (and subclass: buttons, edit texts, check boxes) in the
	 * tree under root.
	 */
	public static void changeFont(ViewGroup root, Typeface tf) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(tf);
			} else if (child instanceof ViewGroup) {
				changeFont((ViewGroup) child, tf);
			}
		}
	}
}
