/*
 * Places an order by copying the Order's pay type, role, server, order id, amount, product and
 * callback fields, plus user, app and device details, into an "order" request. The request is
 * posted through GetDataImpl's pay. Nothing is stored; onPostExecute passes any non-null result to
 * the listener.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.Consts;
import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.Order;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PaymentTask extends AsyncTask<Void, Void, ResultCode> {

	private Order order;
	private int appId;
	private int gameId;
	private int uid;
	private TaskListener listener;
	private Context acontext;

	public PaymentTask(Context _context , int _appId, int _gameId, int _uid, Order order, TaskListener _listener) {
		this.appId = _appId;
		this.gameId = _gameId;
		this.uid = _uid;
		this.order = order;
		this.acontext = _context;
		this.listener = _listener;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("method","order");
			obj.put("type",order.getPaytype());
			obj.put("uid", uid);
			obj.put("roleid", order.getRoleid());
			obj.put("serverId", order.getServerId());
			obj.put("appId", appId);
			// This gameId is overwritten below, because a second put with the same key replaces
			// the value, so the request carries SXGSDK.getGameId() rather than the constructor
			// argument.
			obj.put("gameId", gameId);
			obj.put("orderId", order.getOrderId());
			obj.put("amount", order.getAmount());
			obj.put("productId", order.getProductId());
			obj.put("productName", order.getProductname());
			obj.put("productDesc", order.getProductdesc());
			// The Order's cpurl is sent under notify_url and its attach value under extend.
			obj.put("notify_url",order.getCpurl());
			obj.put("extend", order.getAttach());
			obj.put("mac",Utils.getWifiMac());
			obj.put("wlanmac",Utils.getWlanMac());
			obj.put("androidId",Utils.getAndroidId(acontext));
			obj.put("imei",Utils.getDeviceId(acontext));
			obj.put("platform","android");
			obj.put("gameId",SXGSDK.getGameId());
			obj.put("device",Utils.getDevice());
			obj.put("cid", Consts.cid);
			// The channel is a fixed literal, not taken from the Order.
			obj.put("channel", "googlePlay");
			return GetDataImpl.getInstance(acontext).pay(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; the listener is then not called.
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
