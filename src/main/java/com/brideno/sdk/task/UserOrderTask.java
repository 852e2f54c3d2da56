/*
 * Reports a Google Play purchase to the platform for checking. The order id, transaction id,
 * purchase token, app, game and user ids and device details go to GetDataImpl.pay with method
 * useOrder. The result is passed to the listener on the UI thread, and a null result is dropped
 * without notice.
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

public class UserOrderTask extends AsyncTask<Void, Void, ResultCode> {
	private Context acontext;
	private int appId;
	private int gameId;
	private int uid;
	private String platform_order_id;
	private String transaction_id;
	private TaskListener listener;
	private String purchaseToken;

	/**
	 * 用拿到的订单信息去向平台请求是否有效
	 * @param _context
	 * @param _appId
	 * @param _gameId
	 * @param _uid
	 * @param platform_order_id
	 * @param transaction_id
	 * @param purchaseToken
	 * @param _listener
	 */
	public UserOrderTask(Context _context,int _appId,int _gameId,int _uid,String platform_order_id, String transaction_id,  String purchaseToken, TaskListener _listener) {
		this.appId = _appId;
		this.gameId = _gameId;
		this.uid = _uid;
		this.platform_order_id = platform_order_id;
		this.transaction_id = transaction_id;
		this.acontext = _context;
		this.purchaseToken = purchaseToken;
		this.listener = _listener;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		// 获取IMEI等
		JSONObject object = new JSONObject();
		ResultCode resultCode = null;
		try {
			object.put("method", "useOrder");
			object.put("uid",uid);
			object.put("appId",appId);
			object.put("gameId",gameId);
			object.put("mac", Utils.getWifiMac());
			object.put("wlanmac", Utils.getWlanMac());
			object.put("androidId", Utils.getAndroidId(acontext));
			object.put("imei", Utils.getDeviceId(acontext));
			object.put("platform", "android");
			// gameId is put a second time with the same value; JSONObject.put replaces the key, so
			// it appears once.
			object.put("gameId", gameId);
			object.put("device", Utils.getDevice());
			object.put("cid", Consts.cid);
			object.put("platform_order_id", platform_order_id);
			object.put("transaction_id",transaction_id);
			// The channel is fixed, so this task covers Google Play orders only.
			object.put("channel","googlePlay");
			object.put("purchaseToken",purchaseToken);
			// pay is inside the try, so it is skipped if any earlier put throws.
			resultCode = GetDataImpl.getInstance(acontext).pay(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when a put failed, which onPostExecute then ignores.
		return resultCode;
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		// The listener gets every non-null result, and there is no session-expiry handling for
		// code 1000 here.
		if(result != null) {
			if (listener != null) {
				listener.onResponse(result.code, result);
			}
		}
	}
}
