/*
 * Registers an account in one step by sending only the device information JSON from UserInfo to
 * GetDataImpl.userOneKeyRegister. A 200 reply is stored the same way UserLoginTask stores a login.
 * clearState runs first, then the row for the returned username is added or updated with state 1.
 * Any non-null result then goes to the listener.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.domain.UserInfo;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONObject;

/**
 * 用户注册
 */

public class UserOneKeyRegisterTask extends AsyncTask<Void, Void, ResultCode> {
	private UserInfo userinfo;
	private TaskListener listener;
	private Context acontext;

	public UserOneKeyRegisterTask(Context _context, UserInfo _userinfo,
								  TaskListener _listener) {
		this.userinfo = _userinfo;
		this.acontext = _context;
		this.listener = _listener;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		// 获取IMEI等
		JSONObject object = userinfo.deviceInfoToJson();
		// No method field is added here, unlike the other tasks; the request is exactly what
		// deviceInfoToJson builds.
		return GetDataImpl.getInstance(acontext).userOneKeyRegister(
				object.toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {

			if (result.code == 200) {
				// update info
				AccountInfoModel model = new AccountInfoModel();
				model.setUid(result.uid);
				model.setUserName(result.username);
				model.setLoginWord(result.password);
				model.setLoginType(result.type);
				model.setNickName(result.nickName);
				model.setAuth(result.auth);
				model.setLoginTime(System.currentTimeMillis() + "");
				model.setState(1);

				// State is cleared before the new account is written with state 1.
				AccountInfoDBManager.getInstance(acontext).clearState();
				if (!AccountInfoDBManager.getInstance(acontext).existsItem(
						result.username)) {
					AccountInfoDBManager.getInstance(acontext).addItem(model);
				} else {
					AccountInfoDBManager.getInstance(acontext).updateItemByName(
							model);
				}
			}

			// The listener is required: it is called without a null check, so a null listener
			// throws for any non-null result.
			listener.onResponse(result.code, result);

		}
	}
}
