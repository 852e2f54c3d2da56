/*
 * Shared contract for types that build a JSONObject, fill themselves from one, and expose
 * getShotName.
 */
package com.brideno.sdk.domain;

import org.json.JSONObject;

public interface JsonParseInterface {
	JSONObject buildJson();
	String getShotName();
	void parseJson(JSONObject jsonObject);
}
