/*
 * Logs in by sending the UserInfo login JSON, tagged with method login, through
 * GetDataImpl.doLogin. On code 200 the returned account is saved to the account database with
 * state 1 and the current time. The saved fields are uid, login word, type, nickname and auth.
 * Every non-null result then reaches the listener. Unlike the update tasks, code 1000 gets no
 * session-expiry handling here.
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

/**
 * @ClassName: UserLoginTask
 * @Description: 用户登录
 */
public class UserLoginTask extends AsyncTask<Void, Void, ResultCode> {
	private UserInfo userinfo;
	private TaskListener listener;
	private Context acontext;

	public UserLoginTask(Context _context, UserInfo _userinfo,
			TaskListener _listener) {
		this.userinfo = _userinfo;
		this.acontext = _context;
		this.listener = _listener;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		// The request body comes wholly from UserInfo.buildJson; only the method name is added
		// here.
		JSONObject object = userinfo.buildJson();
		try {
			object.put("method", "login");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return GetDataImpl.getInstance(acontext).doLogin(object.toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {
			// save info
			if (result.code == 200) {
				// 登录成功
				// 1、保存用户信息（DB）
				// 2、保存状态
				AccountInfoModel model = new AccountInfoModel();
				model.setUid(result.uid);
				model.setUserName(result.username);
				model.setLoginWord(result.password);
				model.setLoginType(result.type);
				model.setNickName(result.nickName);
				model.setAuth(result.auth);
				model.setLoginTime(System.currentTimeMillis() + "");
				model.setState(1);

				// clearState is called before the add or update below, which writes state 1 for
				// this account.
				AccountInfoDBManager.getInstance(acontext).clearState();
				// Keyed on the username the server returned, not on the one the user entered.
				if (!AccountInfoDBManager.getInstance(acontext).existsItem(
						result.username)) {
					AccountInfoDBManager.getInstance(acontext).addItem(model);
				} else {
					AccountInfoDBManager.getInstance(acontext).updateItemByName(
							model);
				}
			}

			// Failed logins reach the listener too, with their non-200 code.
			if (listener != null) {
				listener.onResponse(result.code, result);
			}
		}
	}
}
