/*
 * Registers an account from a UserInfo. doInBackground takes userinfo.buildJson(), tags it with
 * method "register" and posts it through GetDataImpl's userEmailRegister off the UI thread. Back
 * on the UI thread, a 200 result is saved to the account database as the row with state 1. Any
 * non-null result then goes to the listener, which may be null.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.domain.UserInfo;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterTask extends AsyncTask<Void, Void, ResultCode> {
	private UserInfo userinfo;
	private TaskListener listener;
	private Context acontext;
	
	public EmailRegisterTask(Context _context , UserInfo _userinfo, TaskListener _listener) {
		this.userinfo = _userinfo;
		this.acontext = _context;
		this.listener = _listener;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		// userinfo must be non-null; if a put fails, the JSON is still sent without the method
		// key.
		JSONObject obj = userinfo.buildJson();
        try {
			obj.put("method", "register");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return GetDataImpl.getInstance(acontext).userEmailRegister(obj.toString());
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
				model.setLoginType(result.type);
				model.setNickName(result.nickName);
				model.setAuth(result.auth);
				model.setLoginTime(System.currentTimeMillis() + "");
				model.setState(1);
				
				// Stored rows are reset first, and the username decides between insert and update,
				// so each name has one row.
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
