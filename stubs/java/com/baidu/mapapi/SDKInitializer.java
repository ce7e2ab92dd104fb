/*
 * Stand-in for the map SDK's initializer. The map renderer and its tile service are not here, so
 * there is nothing to start: the map classes beside it keep what they are given instead.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
