/*
 * Fetches game setup data with an init request, posted through GetDataImpl's getGameInfo off the
 * UI thread. The request carries the app id, app key, device identifiers, cid and SDK version.
 * Nothing is stored locally; a non-null result goes straight to the listener on the UI thread.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.Consts;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化游戏数据
 */
public class GameInfoTask extends AsyncTask<Void, Void, ResultCode> {

	private String appkey;
	private String cid;
	private int appId;
	private TaskListener listener;
	private Context acontext;

	public GameInfoTask(Context _context , int _appId, String _appkey, TaskListener _listener) {
		this.appId = _appId;
		this.appkey = _appkey;
		this.acontext = _context;
		this.listener = _listener;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("method","init");
			obj.put("appid", appId);
			obj.put("appkey", appkey);
			obj.put("mac",Utils.getWifiMac());
			obj.put("wlanmac",Utils.getWlanMac());
			obj.put("androidId",Utils.getAndroidId(acontext));
			obj.put("imei",Utils.getDeviceId(acontext));
			obj.put("platform","android");
			obj.put("device",Utils.getDevice());
			obj.put("cid", Consts.cid);
			obj.put("version", Consts.VERSION);
			return GetDataImpl.getInstance(acontext).getGameInfo(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException yields null, and a null result never reaches the listener.
		return null;
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {
			if (listener != null) {
				listener.onResponse(result.code,result);
			}
		}
	}
}
