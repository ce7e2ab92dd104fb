/*
 * Holds one day's date and step count as strings read from JSON keys "date" and "step", printed by
 * toString as "date : steps".
 */
package com.dalmezo.tracker.item;

import android.util.Log;

import org.json.JSONObject;

public class StepItem {
	// 用于展示时的标示
	public String date ;
	public String steps ;
	public StepItem(){
		date = "date";
		steps = "steps";
	}
	public StepItem(JSONObject obj){
		try {
			this.date = obj.getString("date");
			this.steps = obj.getString("step");
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
	}
	@Override
	public String toString() {
		return date + " : " + steps;
	}

	

}
