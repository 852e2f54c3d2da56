/*
 * Static helpers around org.json for building, reading and converting JSON objects and arrays. The
 * writers do nothing when the target object is null, and most of them also skip empty or
 * non-positive values. Most readers return a default (0, null, false or an empty container)
 * instead of throwing when a key is missing or text can't be parsed. Several overloads take an
 * isZeroSize flag that chooses between null and an empty list or array when the input is null or
 * invalid.
 */
package com.brideno.sdk.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static JSONObject object() {
		return new JSONObject();
	}

	/**
	 * Only non-empty objects are stored; a null or empty value leaves obj unchanged, and so does a
	 * null key, because putOpt ignores it.
	 */
	public static void putJson(JSONObject obj, String key,JSONObject value) {
		if(obj != null && value != null && value.length() > 0) {
			try {
				obj.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void putString(JSONObject obj, String key,String value) {
		if(obj != null && value != null && value.length() > 0) {
			try {
				obj.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Values of 0 or below are never written, so putInt(o, "n", -3) stores nothing and getInt
	 * later returns its default.
	 */
	public static void putInt(JSONObject obj, String key,int value) {
		if(obj != null && value > 0) {
			try {
				obj.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same rule as putInt: 0.0 and negative values are dropped.
	 */
	public static void putDouble(JSONObject obj, String key,double value) {
		if(obj != null && value > 0) {
			try {
				obj.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the typed puts, any value is stored, but a null value still does nothing under
	 * putOpt.
	 */
	public static void put(JSONObject obj, String key,Object value) {
		if(obj != null) {
			try {
				obj.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the key and then removes it, so a second call returns 0; a non-numeric value comes
	 * back from optInt as 0.
	 */
	public static int outInt(JSONObject obj, String key) {
		if(obj != null && obj.has(key)) {
			int ret = obj.optInt(key);
			obj.remove(key);
			return ret;
		}
		
		return 0;
	}
	
	/**
	 * A destructive read like outInt; a missing key gives null.
	 */
	public static String outString(JSONObject obj, String key) {
		if(obj != null && obj.has(key)) {
			String ret = obj.optString(key);
			obj.remove(key);
			return ret;
		}
		
		return null;
	}
	
	public static JSONObject getJsonObj(JSONObject obj, String key) {
		if(obj != null) {
			return obj.optJSONObject(key);
			
		}
		return null;
	}
	
	/**
	 * optString gives an empty string for a missing key. Text that passes the StringUtils check
	 * but is not a plain integer, such as "1.5", makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int parseInt(JSONObject obj, String key) {
		if(obj != null) {
			String str = obj.optString(key);
			if(!StringUtils.isNullOrEmpty(str)) {
				return Integer.parseInt(str);
			}
		}
		
		return 0;
	}
	
	/**
	 * Converts any stored value with toString, so numbers and nested objects come back as text: 5
	 * becomes "5".
	 */
	public static String parseString(JSONObject obj, String key) {
		if(obj != null && obj.has(key)) {
			Object ret = obj.opt(key);
			if(ret != null) {
				return ret.toString();
			}
		}
		
		return null;
	}

	/**
	 * Null, empty or invalid text all yield a new empty object, never null, unlike toJsonObj,
	 * which returns null.
	 */
	public static JSONObject parseJsonObj(String str) {
		if(str != null && str.length() > 0) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return new JSONObject();
	}
	
	/**
	 * Invalid text prints the error and returns null.
	 */
	public static JSONObject toJsonObj(String str) {
		if(str != null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			return obj;
		}
		
		return null;
	}
	
	public static JSONObject toJsonObj(Map map) {
		if(map != null) {
			return new JSONObject(map);
		}
		
		return null;
	}
	
	/**
	 * The casts are unchecked: a wrong T fails with ClassCastException only where an element is
	 * used.
	 */
	public static <T> List<T> getValues(JSONObject obj)  {
		if(obj != null) {
			List<T> vals = new ArrayList<T>();
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				vals.add((T)obj.opt(it.next()));
			}
			return vals;
		}
		
		return null;
	}

	/**
	 * A null obj throws inside the try, so the method returns null instead of an empty map.
	 */
	public static <T> Map<String, T> toMap(JSONObject obj) {
		Map<String, T> map = null;
		try {
			map = new HashMap<String, T>();
			String key = null;
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				key = it.next();
				map.put(key, (T)obj.opt(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}
	
	public static <T> Map<String, T> toMap(String str) {
		Map<String, T> map = null;
		try {
			map = new HashMap<String, T>();
			JSONObject obj = new JSONObject(str);
			String key = null;
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				key = it.next();
				map.put(key, (T)obj.opt(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	public static String emptyArray() {
		return "[]";
	}

	public static JSONObject buildJson(String k, Object v) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(k, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONArray buildArray(Object... objects) {
		JSONArray arr = new JSONArray();
		for (Object o : objects) {
			arr.put(o);
		}
		return arr;
	}

	/**
	 * Takes alternating keys and values. The i++ inside the call and the loop's own i++ together
	 * step two at a time, so ("a",1,"b",2) puts a=1 and then b=2. An odd count returns an empty
	 * object, and a non-String key throws an uncaught ClassCastException.
	 */
	public static JSONObject buildJson(Object... entry) {
		JSONObject obj = new JSONObject();
		int size = entry.length;
		if (size % 2 == 0) {
			for (int i = 0; i < size; i++) {
				try {
					obj.putOpt((String) entry[i++], entry[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * The text "{}" also counts as empty here.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || (str != null && (str.length() == 0 || str.equals("{}")));
	}

	public static boolean isNullOrEmpty(JSONObject json) {
		return !(json != null && json.length() != 0);
	}

	public static String toString(Map map) {
		return toString(map, null);
	}

	public static String toString(Map map, String nullVal) {
		if (map != null) {
			return new JSONObject(map).toString();
		}
		return nullVal;
	}

	/**
	 * A null collection becomes "[]" because isZeroSize is true.
	 */
	public static String toString(Collection collection) {
		return toJsonArr(collection, true).toString();
	}

	public static <T> List<T> toList(String json) {
		return toList(json, false);
	}

	public static <T> List<T> toList(String json, boolean isZeroSize) {
		JSONArray arr = null;
		if (json != null) {
			try {
				arr = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return toList(arr, isZeroSize);
	}

	public static <T> List<T> toList(JSONArray arr) {
		return toList(arr, false);
	}

	/**
	 * For null input, isZeroSize picks an empty list over null; JSON nulls inside arr stay in the
	 * list as elements.
	 */
	public static <T> List<T> toList(JSONArray arr, boolean isZeroSize) {
		List<T> arrs = null;
		if (arr != null) {
			arrs = new ArrayList<T>();
			T val = null;
			int size = arr.length();
			for (int i = 0; i < size; i++) {
				val = (T) arr.opt(i);
				arrs.add(val);
			}
		} else if (isZeroSize) {
			arrs = new ArrayList<T>();
		}
		return arrs;
	}

	public static JSONArray toJsonArr(int[] infos) {
		JSONArray arr = null;
		if (infos != null) {
			arr = new JSONArray();
			for (int i : infos) {
				arr.put(i);
			}
		}
		return arr;
	}

	public static JSONArray toJsonArr(String[] infos) {
		JSONArray arr = null;
		if (infos != null) {
			arr = new JSONArray();
			for (String i : infos) {
				arr.put(i);
			}
		}
		return arr;
	}

	/**
	 * Accepts either a real array or a string holding array text, so "[1,2]" gives {1,2}; any
	 * other value gives null.
	 */
	public static int[] getIntArray(JSONObject obj, String name) {
		if (obj != null && obj.has(name)) {
			JSONArray infos = obj.optJSONArray(name);
			if (infos == null) {
				String infoStr = obj.optString(name);
				if (infoStr != null && infoStr.length() > 0) {
					infos = JsonUtils.toJsonArr(infoStr);
				}
			}
			if (infos != null) {
				return JsonUtils.toIntArray(infos);
			}
		}

		return null;
	}

	public static int[] toIntArray(JSONArray arr) {
		int[] intArr = null;
		if (arr != null) {
			int size = arr.length();
			intArr = new int[size];
			for (int i = 0; i < size; i++) {
				// Non-numeric entries become 0.
				intArr[i] = arr.optInt(i);
			}
		}
		return intArr;
	}

	/**
	 * Null or invalid text becomes an empty JSONArray, so the result is int[0], never null.
	 */
	public static int[] toIntArray(String str) {
		JSONArray arr = toJsonArr(str, true);
		return toIntArray(arr);
	}

	public static JSONArray toJsonArr(String str) {
		return toJsonArr(str, false);
	}

	public static JSONArray toJsonArr(String str, boolean isZeroSize) {
		JSONArray arr = null;
		if (str != null) {
			try {
				arr = new JSONArray(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (isZeroSize && arr == null) {
			arr = new JSONArray();
		}

		return arr;
	}

	public static JSONArray toJsonArr(Collection collection) {
		return toJsonArr(collection, false);
	}

	public static JSONArray toJsonArr(Collection collection, boolean isZeroSize) {
		JSONArray arr = null;
		if (collection != null) {
			arr = new JSONArray(collection);
		}
		if (isZeroSize && arr == null) {
			arr = new JSONArray();
		}
		return arr;
	}

	public static long getLong(JSONObject jsonObj, String key) {
		return getLong(jsonObj, key, 0L);
	}

	/**
	 * The default is returned both when the key is missing and when optLong can't read the value
	 * as a number.
	 */
	public static long getLong(JSONObject jsonObj, String key, long defaultValue) {
		if (jsonObj != null && jsonObj.has(key)) {
			return jsonObj.optLong(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Invalid json becomes a null object through toJsonObj, so the result falls back to 0.
	 */
	public static int getInt(String json, String key) {
		return getInt(toJsonObj(json), key);
	}

	public static int getInt(JSONObject jsonObj, String key) {
		return getInt(jsonObj, key, 0);
	}

	public static int getInt(JSONObject jsonObj, String key, int defVal) {
		if (jsonObj != null && jsonObj.has(key)) {
			return jsonObj.optInt(key, defVal);
		}
		return defVal;
	}

	public static boolean getBoolean(JSONObject jsonObj, String key) {
		return getBoolean(jsonObj, key, false);
	}

	public static boolean getBoolean(JSONObject jsonObj, String key, boolean defVal) {
		if (jsonObj != null && jsonObj.has(key)) {
			return jsonObj.optBoolean(key, defVal);
		}
		return defVal;
	}

	public static String getString(String json, String key) {
		return getString(toJsonObj(json), key);
	}

	public static String getString(JSONObject jsonObj, String key) {
		return getString(jsonObj, key, null);
	}

	public static String getString(JSONObject jsonObj, String key, String defVal) {
		if (jsonObj != null && jsonObj.has(key)) {
			return jsonObj.optString(key, defVal);
		}
		return defVal;
	}

	public static Object get(JSONObject jsonObj, String key) {
		if (jsonObj != null && jsonObj.has(key)) {
			return jsonObj.opt(key);
		}
		return null;
	}
}
