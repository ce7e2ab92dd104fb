/*
 * Carries one location report for a device as ten string fields and maps them to and from a
 * JSONObject using the same ten key names in both directions.
 */
package com.dalmezo.tracker.item;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationData {
	private String deviceId = "";
	private String coordinate = "";
	private String accelerate = "";
	private String date = "";
	private String time = "";
	private String speed = "";
	private String direction = "";
	/**
	 * Stored as the raw text received; this class does not interpret it as a boolean.
	 */
	private String isOut = "";
	private String fenceName = "";
	private String battery = "";
	
	
	public LocationData(){
	}
	/**
	 * All ten keys are read in one try block, so parsing stops at the first missing key: if "date"
	 * is absent, deviceId, coordinate and accelerate are set and date through battery stay "".
	 * Values are kept as text, so numbers such as speed or battery are not parsed here.
	 */
	public LocationData(JSONObject json){
		try {
			this.deviceId = json.getString("deviceId");
			this.coordinate = json.getString("coordinate");
			this.accelerate = json.getString("accelerate");
			this.date = json.getString("date");
			this.time = json.getString("time");
			this.speed =json.getString("speed");
			this.direction = json.getString("direction");
			this.isOut = json.getString("isOut");
			this.fenceName = json.getString("fenceName");
			this.battery =  json.getString("battery");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes every field under its key; fields default to "", so an object built by the
	 * no-argument constructor still yields all ten keys.
	 */
	public JSONObject getJson() {
		JSONObject json=new JSONObject();

		try {
			json.put("deviceId", this.deviceId);
			json.put("coordinate", this.coordinate);
			json.put("accelerate", this.accelerate);
			json.put("date", this.date);
			json.put("time", this.time);
			json.put("speed",this.speed);
			json.put("direction", this.direction);
			json.put("isOut", this.isOut);
			json.put("fenceName", this.fenceName);
			json.put("battery", this.battery);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public String getAccelerate() {
		return accelerate;
	}
	public void setAccelerate(String accelerate) {
		this.accelerate = accelerate;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getIsOut() {
		return isOut;
	}
	public void setIsOut(String isOut) {
		this.isOut = isOut;
	}
	public String getFenceName() {
		return fenceName;
	}
	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	

}
