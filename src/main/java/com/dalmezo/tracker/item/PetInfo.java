/*
 * Holds a pet profile tied to a device as fifteen string fields and converts it to and from a
 * JSONObject whose keys match the field names. SocUitl.addPetInfo sends the output of getJson as
 * the payload of its "addPetInfo" event. Every value, including age, size, step length and food
 * amount, stays text; no field is parsed or checked here.
 */
package com.dalmezo.tracker.item;

import org.json.JSONException;
import org.json.JSONObject;

public class PetInfo {
	private String deviceId = "";
	/**
	 * Kept apart from ownerPhoneNumber; each is read and written under its own key, and SocUitl
	 * has separate requests for changing each.
	 */
	private String phoneNumber = "";
	private String petName = "";
	private String petAge = "";
	private String petCg = "";
	private String petSize = "";
	private String petStepLgth = "";
	private String petCal = "";
	private String petFoodAmount = "";
	private String petImage = "";
	private String petDescript = "";
	private String petVariety = "";
	private String petSex = "";
	private String petBirthday = "";
	private String ownerPhoneNumber = "";

	/**
	 * Leaves every field as "", which getJson then sends as empty strings.
	 */
	public PetInfo() {

	}


	/**
	 * All keys are read in one try block in the order shown, so the first missing key stops
	 * parsing: if "petSize" is absent, deviceId through petCg are set and petSize through
	 * ownerPhoneNumber keep "". petDescript is read before petImage, the reverse of the field
	 * order.
	 */
	public PetInfo(JSONObject json) {
		try {
			this.deviceId = json.getString("deviceId");
			this.phoneNumber = json.getString("phoneNumber");
			this.petName = json.getString("petName");
			this.petAge = json.getString("petAge");
			this.petCg = json.getString("petCg");
			this.petSize = json.getString("petSize");
			this.petStepLgth = json.getString("petStepLgth");
			this.petCal = json.getString("petCal");
			this.petFoodAmount = json.getString("petFoodAmount");
			this.petDescript = json.getString("petDescript");
			this.petImage = json.getString("petImage");
			this.petVariety = json.getString("petVariety");
			this.petSex = json.getString("petSex");
			this.petBirthday = json.getString("petBirthday");
			this.ownerPhoneNumber = json.getString("ownerPhoneNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPetName() {
		return petName;
	}
	public void setPetName(String petName) {
		this.petName = petName;
	}
	public String getPetAge() {
		return petAge;
	}
	public void setPetAge(String petAge) {
		this.petAge = petAge;
	}
	public String getPetCg() {
		return petCg;
	}
	public void setPetCg(String petCg) {
		this.petCg = petCg;
	}
	/**
	 * Writes all fifteen keys, so a round trip through getJson and the JSON constructor restores
	 * every field; a field set to null through its setter is dropped from the output, because
	 * JSONObject.put removes a key whose value is null.
	 */
	public JSONObject getJson(){
		JSONObject json=new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("phoneNumber", phoneNumber);
			json.put("petName", petName);
			json.put("petAge", petAge);
			json.put("petCg", petCg);
			json.put("petSize",petSize);
			json.put("petStepLgth", petStepLgth);
			json.put("petCal", petCal);
			json.put("petFoodAmount", petFoodAmount);
			json.put("petDescript", petDescript);
			json.put("petImage", petImage);
			json.put("petVariety", petVariety);
			json.put("petSex", petSex);
			json.put("petBirthday", petBirthday);
			json.put("ownerPhoneNumber", ownerPhoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public String getPetSize() {
		return petSize;
	}

	public void setPetSize(String petSize) {
		this.petSize = petSize;
	}

	public String getPetStepLgth() {
		return petStepLgth;
	}

	public void setPetStepLgth(String petStepLgth) {
		this.petStepLgth = petStepLgth;
	}

	public String getPetCal() {
		return petCal;
	}

	public void setPetCal(String petCal) {
		this.petCal = petCal;
	}

	public String getPetFoodAmount() {
		return petFoodAmount;
	}

	public void setPetFoodAmount(String petFoodAmount) {
		this.petFoodAmount = petFoodAmount;
	}

	public String getPetImage() {
		return petImage;
	}

	public void setPetImage(String petImage) {
		this.petImage = petImage;
	}

	public String getPetDescript() {
		return petDescript;
	}

	public void setPetDescript(String petDescript) {
		this.petDescript = petDescript;
	}

	public String getPetVariety() {
		return petVariety;
	}

	public void setPetVariety(String petVariety) {
		this.petVariety = petVariety;
	}
	public String getPetSex() {
		return petSex;
	}

	public void setPetSex(String petSex) {
		this.petSex = petSex;
	}

	public String getPetBirthday() {
		return petBirthday;
	}

	public void setPetBirthday(String petBirthday) {
		this.petBirthday = petBirthday;
	}

	public String getOwnerPhoneNumber() {
		return ownerPhoneNumber;
	}

	public void setOwnerPhoneNumber(String ownerPhoneNumber) {
		this.ownerPhoneNumber = ownerPhoneNumber;
	}


}
