/*
 * Collects account and device details for one user and turns them into request JSON. Each builder
 * makes a fresh JSONObject that mixes the instance fields with values read at call time from
 * SXGSDK, Consts.cid and the Utils MAC helpers, so fields must be set before the call. With
 * org.json, putting a null value removes the key, so unset string fields are left out of the
 * request.
 */
package com.brideno.sdk.domain;

import com.brideno.sdk.Consts;
import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements JsonParseInterface{
	public String username;
	public int uid;
	public String password;
	public String newpassword;
	public int isrpwd = 0;
	public int type;
	public String androidId;
	public String imei;
	public String deviceinfo;
	public int device = 2;
	public int agent = 0;
	public long login_time = 0;
	public String nickName;
	public int sex = 0;
	public int age = 0;
	public String phone;
	public String email;
	public int phone_code;
	public int auth = 0;
	

	@Override
	public JSONObject buildJson() {
		// The type field goes out as "type", phone_code as "code" and deviceinfo as "device".
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", username);
			jo.put("pwd", password);
			jo.put("code", phone_code);
			jo.put("nick_name", nickName);
			jo.put("appid", SXGSDK.getAppId());
			jo.put("appkey", SXGSDK.getAppkey());
			jo.put("mac", Utils.getWifiMac());
			jo.put("wlanmac", Utils.getWlanMac());
			jo.put("androidId", androidId);
			jo.put("imei", imei);
			jo.put("platform", "android");
			jo.put("gameId", SXGSDK.getGameId());
			jo.put("cid", Consts.cid);
			jo.put("device", deviceinfo);
			jo.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Register request without name or password; "type" is fixed at 4 here instead of taken from
	 * the type field.
	 */
	public JSONObject deviceInfoToJson(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "register");
			jo.put("appid", SXGSDK.getAppId());
			jo.put("appkey", SXGSDK.getAppkey());
			jo.put("mac", Utils.getWifiMac());
			jo.put("wlanmac", Utils.getWlanMac());
			jo.put("androidId", androidId);
			jo.put("imei", imei);
			jo.put("platform", "android");
			jo.put("gameId", SXGSDK.getGameId());
			jo.put("cid", Consts.cid);
			jo.put("device", deviceinfo);
			jo.put("type", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Carries the current and new password plus email and phone; unlike buildJson it sends no
	 * appid, appkey or type.
	 */
	public JSONObject updateJson(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", username);
			jo.put("pwd", password);
			jo.put("newpwd", newpassword);
			jo.put("email", email);
			jo.put("phone", phone);
			jo.put("code", phone_code);
			jo.put("mac", Utils.getWifiMac());
			jo.put("wlanmac", Utils.getWlanMac());
			jo.put("androidId", androidId);
			jo.put("imei", imei);
			jo.put("platform", "android");
			jo.put("gameId", SXGSDK.getGameId());
			jo.put("cid", Consts.cid);
			jo.put("device", deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Logout request with name, password and device identifiers; no appid, appkey or cid are
	 * included.
	 */
	public JSONObject outInfoToJson(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "logout");
			jo.put("name", username);
			jo.put("pwd", password);
			jo.put("mac", Utils.getWifiMac());
			jo.put("wlanmac", Utils.getWlanMac());
			jo.put("androidId", androidId);
			jo.put("imei", imei);
			jo.put("platform", "android");
			jo.put("gameId", SXGSDK.getGameId());
			jo.put("device", deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Does nothing, so no field changes when a reply is passed in.
	 */
	@Override
	public void parseJson(JSONObject jsonObject) {
	}

	@Override
	public String getShotName() {
		return null;
	}
}
