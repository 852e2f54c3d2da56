/*
 * Runs one step of password recovery, chosen by type, and stores the returned account on success.
 * Type 1 sends method sendEmailCode, type 2 sends checkCode, and type 3 sends updatePwd along with
 * device details; any other type sends the shared fields with no method. The request goes through
 * GetDataImpl's findPwd. onPostExecute saves a 200 result before passing any non-null result to
 * the listener.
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
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdTask extends AsyncTask<Void, Void, ResultCode> {
	private int type;
	private String code;
	private String username;
	private String password;
	private TaskListener listener;
	private Context acontext;
	
	public FindPwdTask(Context _context,int _type, String _code, String _username, String _password, TaskListener _listener) {
		this.type = _type;
		this.code = _code;
		this.username = _username;
		this.password = _password;
		this.acontext = _context;
		this.listener = _listener;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			// The same username fills both email and name, and password is sent as pwd; for type 3
			// it is also sent as newpwd, so both fields carry the new password.
			obj.put("email",username);
			obj.put("name",username);
			obj.put("code",code);
			obj.put("pwd",password);
			obj.put("fp",1);
			if(type == 1){
				obj.put("method", "sendEmailCode");
			}else if(type == 2){
				obj.put("method", "checkCode");
			}else if(type == 3){
				obj.put("type",2);
				obj.put("newpwd",password);
				obj.put("mac",Utils.getWifiMac());
				obj.put("wlanmac",Utils.getWlanMac());
				obj.put("androidId",Utils.getAndroidId(acontext));
				obj.put("imei",Utils.getDeviceId(acontext));
				obj.put("platform","android");
				obj.put("gameId",SXGSDK.getGameId());
				obj.put("cid",Consts.cid);
				obj.put("device",Utils.getDevice());
				obj.put("method", "updatePwd");
			}
			return GetDataImpl.getInstance(acontext).findPwd(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; a null result makes onPostExecute skip both the
		// database and the listener.
		return null;
	}
	
	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {
			if (result.code == 200) {
				AccountInfoModel model = new AccountInfoModel();
				model.setUid(result.uid);
				model.setUserName(result.username);
				model.setLoginWord(result.password);
				// Unlike the registration tasks, the login type is fixed to 3 and the state to 0
				// instead of being taken from the result.
				model.setLoginType(3);
				model.setLoginTime(System.currentTimeMillis() + "");
				model.setState(0);
				
				AccountInfoDBManager.getInstance(acontext).clearState();
				if (!AccountInfoDBManager.getInstance(acontext).existsItem(result.username)) {
					AccountInfoDBManager.getInstance(acontext).addItem(model);
				} else {
					AccountInfoDBManager.getInstance(acontext).updateItemByName(model);
				}
			}
			
			if (listener != null) {
				listener.onResponse(result.code,result);
			}
		}
	}
}
