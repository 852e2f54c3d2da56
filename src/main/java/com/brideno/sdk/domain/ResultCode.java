/*
 * Holds the decoded reply from a server call in one mutable object, whose public fields are filled
 * by whichever parse method matches the reply's shape. Some methods read a compact layout with
 * single-letter keys ("a", "b", ...). Others read named keys such as "code", "msg" and "name".
 * Every method reads integers through getJsonInt and turns absent or null strings into "" with an
 * isNull check. Each method writes only its own fields, so on a reused instance the other fields
 * keep values from an earlier parse.
 */
package com.brideno.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface{
	/**
	 * Status number of the reply; updateStateJson treats 200 as success and any other value as
	 * failure.
	 */
	public int code;
	public int uid;
	public String username;
	public String password;
	public String sign;
	public int type;
	public int state;
	public int age;
	public int auth;
	/**
	 * Filled from a decimal string in parseJson but through the int reader in loginJson.
	 */
	public long logintime;
	public String nickName;
	public int agentid;
	public String pi;
	public int sex;
	public String versions;
	public String url;
	public String gameName;
	public int gameId;
	public String msg;
	public String session;
	public String key;
	public String curl;
	
	/**
	 * Raw text of the "b" key (parseTCLJson, parseTTBTwoJson) or the "data" key (parseECOJson).
	 */
	public String data;
	
	public String orderId;
	
	public String platform_order_id;

	public String payinfo;
	public String paynicorn;
	
	
	
	/**
	 * Compact layout: the letters "a" to "f" map to code, name, password, sign, login time and
	 * message; "auth" is the one full-word key read here.
	 */
	@Override
	public void parseJson(JSONObject json) {
		try {
			code = getJsonInt(json, "a");//code
			username = json.isNull("b")?"":json.getString("b");//name
			password = json.isNull("c")?"":json.getString("c");//pwd
			sign = json.isNull("d")?"" : json.getString("d");
			String string = json.isNull("e")?"" : json.getString("e");
			// An absent or null "e" becomes "" and so 0; "1500" becomes 1500, while text that is
			// not a whole number makes Long.parseLong throw NumberFormatException, which the
			// JSONException handler below does not catch.
			logintime = string == null || string.length() == 0?0:Long.parseLong(string);
			msg = json.isNull("f")?"":json.getString("f");
			auth = getJsonInt(json, "auth");
			
		} catch (JSONException e) {
			// The parse stops at the failing key: fields assigned earlier in this call keep their
			// new values, later ones keep what they held before, and the caller only sees the
			// printed stack trace.
			e.printStackTrace();
		}
	
	}
	
	public void loginoutJson(JSONObject json){
		try {
			code = getJsonInt(json, "a");//code
			// In this layout "b" is the message, whereas parseJson reads "b" as the user name.
			msg = json.isNull("b")?"":json.getString("b");//msg
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void gameInfoJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");
			// The game id comes from the plain "id" key, and a missing id reads as 0.
			gameId = getJsonInt(json, "id");
			gameName = json.isNull("game_name")?"":json.getString("game_name");
			msg = json.isNull("msg")?"":json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseFindPwdJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			msg = json.isNull("msg")?"" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void sendPhoneJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			msg = json.isNull("msg")?"":json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void updateStateJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			// Only a 200 reply reads name and status; any other code fills just msg, so username
			// and state keep earlier values on failure and msg keeps its earlier value on success.
			if(code != 200){
				msg = json.isNull("msg")?"" : json.getString("msg");
			}else{
				username = json.isNull("name")?"":json.getString("name");//name
				state = getJsonInt(json, "userStatus");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void bindingJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			msg = json.isNull("msg")?"" : json.getString("msg");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			type = getJsonInt(json, "userType");
			state = getJsonInt(json, "userStatus");
			nickName = json.isNull("nickName")?"":json.getString("nickName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the same keys as emailregJson, and ends by copying the parsed name into session.
	 */
	public void oneregJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			type = getJsonInt(json, "userType");
			state = getJsonInt(json, "userStatus");
			msg = json.isNull("msg")?"":json.getString("msg");
			auth = getJsonInt(json, "auth");
			sex = getJsonInt(json, "sex");
			age = getJsonInt(json, "age");
			// An absent or null "pi" reads as "", so the session below is still set.
			pi = json.isNull("pi")?"":json.getString("pi");
			// session equals the parsed name, so it is "" when "name" is absent or null.
			session = username;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same keys as emailregJson, but session is left untouched here.
	 */
	public void updateUserNameJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			msg = json.isNull("msg")?"":json.getString("msg");
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			type = getJsonInt(json, "userType");
			state = getJsonInt(json, "userStatus");
			auth = getJsonInt(json, "auth");
			sex = getJsonInt(json, "sex");
			age = getJsonInt(json, "age");
			pi = json.isNull("pi")?"":json.getString("pi");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void emailregJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			type = getJsonInt(json, "userType");
			state = getJsonInt(json, "userStatus");
			msg = json.isNull("msg")?"":json.getString("msg");
			auth = getJsonInt(json, "auth");
			sex = getJsonInt(json, "sex");
			age = getJsonInt(json, "age");
			pi = json.isNull("pi")?"":json.getString("pi");
			session = username;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void loginJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");//code
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
			type = getJsonInt(json, "userType");
			state = getJsonInt(json, "userStatus");
			// loginTime is read as an int and widened to long; a null or absent key gives 0.
			logintime = getJsonInt(json, "loginTime");
			nickName = json.isNull("nickName")?"":json.getString("nickName");
			msg = json.isNull("msg")?"":json.getString("msg");
			auth = getJsonInt(json, "auth");
			sex = getJsonInt(json, "sex");
			age = getJsonInt(json, "age");
			pi = json.isNull("pi")?"":json.getString("pi");
			session = username;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same keys and target fields as parseTTBTwoJson.
	 */
	public void parseTCLJson(JSONObject json){
		try {
			 code = getJsonInt(json, "a");//code
			 data = json.isNull("b")?"":json.getString("b");
			 msg = json.isNull("c")?"":json.getString("c");//返回信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseTTBJson(JSONObject json){
		try {
			 code = getJsonInt(json, "a");//code
			 // In this layout "b" holds the order id, not the data payload as in parseTCLJson.
			 orderId = json.isNull("b")?"":json.getString("b");//orderid
			 msg = json.isNull("c")?"":json.getString("c");//返回信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseAlipayJson(JSONObject json){
		try {
			 code = getJsonInt(json, "a");//code
			 msg = json.isNull("b")?"":json.getString("b");//返回信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseTTBTwoJson(JSONObject json){
		try {
			 code = getJsonInt(json, "a");//code
			 data = json.isNull("b")?"":json.getString("b");
			 msg = json.isNull("c")?"":json.getString("c");//返回信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Here "b" is a URL and "d" the order id, so "c" stays the message as in the other compact
	 * payment layouts.
	 */
	public void parseCFTJson(JSONObject json){
		try {
			 code = getJsonInt(json, "a");//code
			 url = json.isNull("b")?"":json.getString("b");
			 msg = json.isNull("c")?"":json.getString("c");//返回信息
			 orderId = json.isNull("d")?"":json.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Named-key counterpart of parseTCLJson: code, data and msg.
	 */
	public void parseECOJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");
			data = json.isNull("data")?"":json.getString("data");
			msg = json.isNull("msg")?"":json.getString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseOrderidJson(JSONObject json){
		// Each string key that is absent or null is stored as "", so callers can test for
		// emptiness instead of null.
		try {
			 code = getJsonInt(json, "code");//code
			 platform_order_id = json.isNull("platform_order_id")?"":json.getString("platform_order_id");//平台订单号
			 orderId = json.isNull("order_id")?"":json.getString("order_id");//游戏订单号
			 payinfo = json.isNull("payinfo")?"":json.getString("payinfo");
			 msg = json.isNull("msg")?"":json.getString("msg");//返回信息
			 paynicorn = json.isNull("paynicorn")?"":json.getString("paynicorn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void parseUpdatePwdJson(JSONObject json){
		try {
			code = getJsonInt(json, "code");
			msg = json.isNull("msg")?"" : json.getString("msg");
			uid = getJsonInt(json, "uid");
			username = json.isNull("name")?"":json.getString("name");//name
			password = json.isNull("pwd")?"":json.getString("pwd");//pwd
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	// Reads an int field, falling back to parsing its string form; missing or null fields give 0
	private int getJsonInt(JSONObject json , String field){
		int res = 0;
		if (json == null)
			return 0;
		
		if(json.isNull(field))
			return 0;
		
		// optInt already yields the number when the value is numeric text, so the string pass
		// below only runs when this gives 0.
		res = json.optInt(field);
		// A zero is rechecked through the string form: a stored 0 gives "0" and parses back to 0,
		// while text that is not a whole number makes Integer.parseInt throw NumberFormatException
		// out of the caller's try block.
		if(res == 0){
			String temp = json.optString(field);
			if(temp != null && temp.length() != 0)
				res = Integer.parseInt(temp);
		}
		return res;
	}
	
	
	/**
	 * Neither a request body nor a getShotName value is produced here; callers get null from both
	 * methods.
	 */
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}

}
