/*
 * Changes a password in steps through GetDataImpl's updatePassword. Steps 1 and 3 send method
 * checkCode, step 2 sends updatePwd, and any other step sends no method. On the UI thread, a 200
 * result updates the stored password for an existing username, and the listener hears every
 * non-null result. A 1000 code then triggers session expiration in SXGSDK.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.Consts;
import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.Utils;
import com.brideno.sdk.utils.db.AccountInfoDBManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdTask extends AsyncTask<Void, Void, ResultCode> {

	private int appId;
	private String userName;
	private String oldPassWord;
	private String newPassWord;
	private TaskListener listener;
	private Context acontext;
	private int updateType;
	private int code;
	private int step;
	
	public UpdatePwdTask(Context _context , int _appId, String _userName, String _oldPassWord, String _newPassWord, int _updateType, int _step, TaskListener _listener) {
		this.appId = _appId;
		this.userName = _userName;
		this.newPassWord = _newPassWord;
		this.acontext = _context;
		this.updateType = _updateType;
		this.step = _step;
		this.listener = _listener;
		this.oldPassWord = _oldPassWord;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			// updateType 1 maps to type 2; every other value, including 0, maps to type 1.
			if(updateType == 1){
				obj.put("type",2);
			}else{
				obj.put("type",1);
			}
			obj.put("name",userName);
			obj.put("pwd",oldPassWord);
			obj.put("newpwd",newPassWord);
			// oldPassWord is sent as both pwd and code, so the same value serves either check.
			obj.put("code",oldPassWord);
			obj.put("mac",Utils.getWifiMac());
			obj.put("wlanmac",Utils.getWlanMac());
			obj.put("androidId",Utils.getAndroidId(acontext));
			obj.put("imei",Utils.getDeviceId(acontext));
			obj.put("platform","android");
			obj.put("gameId",SXGSDK.getGameId());
			obj.put("cid",Consts.cid);
			obj.put("device",Utils.getDevice());
			if(step == 1){
				obj.put("method", "checkCode");
			}else if(step == 2){
				obj.put("method", "updatePwd");
			}else if(step == 3){
				obj.put("method", "checkCode");
			}
			return GetDataImpl.getInstance(acontext).updatePassword(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {
			if(result.code == 200){
				// Only rows already stored get the new password; an unknown username adds nothing.
				if (AccountInfoDBManager.getInstance(acontext).existsItem(result.username)) {
					AccountInfoDBManager.getInstance(acontext).updatePwdByName(result.username, result.password);
				}	
			}
			if (listener != null) {
				listener.onResponse(result.code, result);
			}
			// 会话过期
			if(result.code == 1000) {
				SXGSDK.onSessionExpiration(acontext,result.msg);
				return;
			}
		}
	}
}
