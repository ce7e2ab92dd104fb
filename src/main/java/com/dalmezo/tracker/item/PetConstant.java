/*
 * Four seasonal pet care reminder texts, each two lines joined by a newline.
 */
package com.dalmezo.tracker.item;

public class PetConstant {
	public static String items_spring = "预防皮肤病\n换毛";
	public static String items_summer = "预防外耳炎\n防蚊虫叮咬";
	public static String items_autumn = "预防佝偻病\n换毛";
	public static String items_winter = "保护呼吸系统\n防寒";
}
