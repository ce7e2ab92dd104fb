/*
 * Holds one geofence as five string fields and converts it to and from a JSONObject with the keys
 * fenceId, deviceId, fenceName, coordinate and radius. getListFromJsonArray builds a list of these
 * from a JSON array, one item per array element.
 */
package com.dalmezo.tracker.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceItem {
	private String fenceId = "";
	private String deviceId = "";
	private String fenceName = "";
	private String coordinate = "";
	private String radius = "";

	public FenceItem() {

	}

	/**
	 * Each key is read in its own try block, so a missing key only leaves that field at "" while
	 * the rest are still read.
	 */
	public FenceItem(JSONObject json) {
		try {
			fenceId = json.getString("fenceId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			deviceId = json.getString("deviceId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			fenceName = json.getString("fenceName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			coordinate = json.getString("coordinate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			radius = json.getString("radius");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception while filling the object is ignored, so the caller may get a partly filled
	 * object without notice.
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("fenceId", this.fenceId);
			json.put("deviceId", this.deviceId);
			json.put("fenceName", this.fenceName);
			json.put("coordinate", this.coordinate);
			json.put("radius", this.radius);
		} catch (Exception e) {
		}

		return json;
	}
	public String getFenceId() {
		return fenceId;
	}

	public void setFenceId(String fenceId) {
		this.fenceId = fenceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFenceName() {
		return fenceName;
	}

	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}



	/**
	 * An element that is not a JSON object is skipped after printing its error; an empty array
	 * gives an empty list.
	 */
	public static List<FenceItem> getListFromJsonArray(JSONArray jsonArray) {
		List<FenceItem> datalist = new ArrayList<FenceItem>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject obj_of_value = jsonArray.getJSONObject(i);
				FenceItem data = new FenceItem(obj_of_value);
				datalist.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datalist;
	}

}
