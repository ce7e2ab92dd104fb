/*
 * Wraps a Socket.IO client and turns each server request into an emitted event whose payload is a
 * small JSONObject built from the method arguments. Callers must call initialSocket first, since
 * every other method dereferences socket and it stays null until then; setSocketListener and
 * connect then attach reply handlers and open the connection. Replies arrive later as separate
 * events, and all of them go to testListener, which only prints the first argument. A true result
 * means the event was handed to the client, not that the server accepted it; false comes only from
 * a JSONException while building the payload.
 */
package com.dalmezo.tracker.item;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocUitl {
	/**
	 * Public and static, so a change affects every instance, but only at its next initialSocket
	 * call.
	 */
	public static String serverIpString = "http://tracker.example:8081/";
	public Socket socket ;
	/**
	 * IO.socket only parses the URL and creates the client without connecting; a malformed URL
	 * returns false and leaves socket as it was.
	 */
	public Boolean initialSocket(){
		try {
			socket = IO.socket(serverIpString);
			return true;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Calling setSocketListener before this keeps early replies from arriving with no listener.
	 */
	public void connect(){
		socket.connect();
	}
	/**
	 * Emits "login" with deviceId and password; the answer comes back as the "loginResult" event.
	 */
	public Boolean login(String did, String pwd) {	
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did).put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("login", json);
		return true;
	}
	public Boolean getCurrentLoc(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getCurrentLoc", json);
		return true;
	}
	/**
	 * Start and end times are forwarded as given; their format is left to the server.
	 */
	public Boolean getHistoryLoc(String did,String startTime,String endTime){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did).put("startTime", startTime).put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getHistoryLoc", json);
		return true;
	}
	public Boolean modifyPsw(String did,String oldPassword,String newPassword){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did).put("oldPassword",oldPassword).put("newPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("modifyPsw", json);
		return true;
	}
	public Boolean getFence(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getFence", json);
		return true;
	}
	/**
	 * No fenceId is sent, unlike editFence; the reply arrives as "addFenceResult".
	 */
	public Boolean addFence(String did,String fenceName,String coordinate,String radius){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
			json.put("fenceName", fenceName);
			json.put("coordinate", coordinate);
			json.put("radius", radius);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("addFence", json);
		return true;
	}
	/**
	 * Same payload as addFence plus fenceId, which picks the fence to change; the payload is also
	 * printed to standard output.
	 */
	public Boolean editFence(String did,String fenceId,String fenceName,String coordinate,String radius){
		JSONObject json = new JSONObject();
		try {
			
			json.put("fenceId", fenceId);
			
			json.put("deviceId", did);
			json.put("fenceName", fenceName);
			json.put("coordinate", coordinate);
			json.put("radius", radius);

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("editFence", json);
		System.out.println("editFence:"+json.toString());
		return true;
	}
	/**
	 * getDaySteps, getWeekSteps and getHourSteps send the same deviceId and dayTime payload and
	 * differ only in the event name.
	 */
	public Boolean getDaySteps(String did,String dayTime){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
			json.put("dayTime", dayTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getDaySteps", json);
		System.out.println("getDaySteps:"+json.toString());
		return true;
	}
	public Boolean getWeekSteps(String did,String dayTime){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
			json.put("dayTime", dayTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getWeekSteps", json);
		System.out.println("getWeekSteps:"+json.toString());
		return true;
	}
	public Boolean getHourSteps(String did,String dayTime){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
			json.put("dayTime", dayTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getHourSteps", json);
		System.out.println("getHourSteps:"+json.toString());
		return true;
	}
	/**
	 * Sends only deviceId; no date is included, unlike the day, week and hour requests.
	 */
	public Boolean getMonthSteps(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId",did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getMonthSteps", json);
		System.out.println("getMonthSteps:"+json.toString());
		return true;
	}
	public Boolean getCurrentMonthSteps(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId",did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getCurrentMonthSteps", json);
		System.out.println("getCurrentMonthSteps:"+json.toString());
		return true;
	}
	public Boolean getDevicePsw(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId",did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getDevicePsw", json);
		System.out.println("getDevicePsw:"+json.toString());
		return true;
	}
	/**
	 * Always returns true, since PetInfo.getJson handles its own exceptions and no payload is
	 * built here.
	 */
	public Boolean addPetInfo(PetInfo pinfo){
		JSONObject json = pinfo.getJson();
		socket.emit("addPetInfo", json);
		return true;
	}
	public Boolean getPetInfo(String did){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", did);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getPetInfo", json);
		return true;
	}
	/**
	 * Emits the event with no payload at all.
	 */
	public Boolean getPetRecommendValue(){
		socket.emit("getPetRecommendValue");
		return true;
	}
	/**
	 * Identifies the fence by fenceId alone, without a deviceId.
	 */
	public Boolean deleteFence(String fenceId){
		JSONObject json = new JSONObject();
		try {
			json.put("fenceId", fenceId);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("deleteFence", json);
		return true;
	}
	public Boolean modifyPhoneNum(String deviceId,String newPhoneNumber) {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("newPhoneNumber", newPhoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("modifyPhoneNum", json);
		return true;
	}
	public Boolean getOwnerPhoneNumber(String deviceId) {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("getOwnerPhoneNumber", json);
		return true;
	}
	public Boolean modifyOwnerPhoneNum(String deviceId,String newOwnerPhoneNumber) {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("newOwnerPhoneNumber", newOwnerPhoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("modifyOwnerPhoneNum", json);
		return true;
	}
	/**
	 * Sends only deviceId and the new password, with no old password as modifyPsw has.
	 */
	public Boolean resetPsw(String deviceId,String newPassword) {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("newPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		socket.emit("resetPsw", json);
		return true;
	}
	/*
	 * 设置服务器事件监听
	 */
	public void setSocketListener(){
		// Most replies use a name different from their request, but getOwnerPhoneNumber and
		// modifyOwnerPhoneNum are heard under the same names that the requests emit.
		socket.on("currentLoc", testListener);
		socket.on("loginResult", testListener);
		socket.on("historyLoc", testListener);
		socket.on("modifyPswResult", testListener);
		socket.on("addFenceResult", testListener);
		socket.on("editFenceResult", testListener);
		socket.on("fences", testListener);
		
		socket.on("daySteps", testListener);
		socket.on("weekSteps", testListener);
		socket.on("hourSteps", testListener);
		socket.on("monthSteps", testListener);
		socket.on("devicePwd", testListener);
		socket.on("addPetInfoResult", testListener);
		socket.on("petInformation", testListener);
		socket.on("petRecommendValue", testListener);
		socket.on("deleteFenceResult", testListener);
		socket.on("modifyPhoneNumResult",testListener);
		socket.on("currentMonthSteps",testListener);
		socket.on("getOwnerPhoneNumber",testListener);
		socket.on("modifyOwnerPhoneNum",testListener);
		socket.on("resetPswResult",testListener);
	}

	/**
	 * Expects at least one argument per event; an event with none would make args[0] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Emitter.Listener testListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			System.out.println(args[0].toString());
		}
	};
	
	//移除事件监听
	public void clearSocketListener(){
		// off with no arguments removes every listener on this socket, not only those added by
		// setSocketListener.
		socket.off();
	}
}
