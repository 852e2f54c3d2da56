/*
 * Changes the user's email (type 1) or phone (type 2) by adding a method name to the JSON from
 * UserInfo.updateJson and sending it through GetDataImpl.updateUserInfo. On a 200 reply the local
 * account entry is replaced. The row under the request's username is deleted, then a row for the
 * username the server returned is added or updated with state 1. The listener then gets the
 * result, and code 1000 also triggers session expiry.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.domain.UserInfo;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息
 */
public class UpdateUserTask extends AsyncTask<Void, Void, ResultCode> {
	private UserInfo userinfo;
	private TaskListener listener;
	private Context acontext;
	private int type;

	public UpdateUserTask(Context _context, UserInfo _userinfo,int mtype,
			TaskListener _listener) {
		this.userinfo = _userinfo;
		this.acontext = _context;
		this.listener = _listener;
		this.type = mtype;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		if (type == 1) {
			try {
				// 修改邮箱
				JSONObject object = userinfo.updateJson();
				object.put("method", "updateEmail");
				return GetDataImpl.getInstance(acontext).updateUserInfo(
						object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			try {
				// 修改手机号
				JSONObject object = userinfo.updateJson();
				object.put("method", "updatePhone");
				return GetDataImpl.getInstance(acontext).updateUserInfo(
						object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for any other type or when a put fails; onPostExecute then ignores the null, so
		// the listener is never called.
		return null;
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
				model.setNickName(result.nickName);
				model.setAuth(result.auth);
				model.setLoginType(result.type);
				model.setLoginTime(System.currentTimeMillis() + "");
				model.setState(1);

				// Deleting by the request's username drops the old row when the name changed; when
				// it did not, this same row is removed before the existence check below.
				AccountInfoDBManager.getInstance(acontext).deleteItemByName(
						userinfo.username);
				// The check uses the username returned by the server, which decides between add
				// and update.
				if (!AccountInfoDBManager.getInstance(acontext).existsItem(
						result.username)) {
					AccountInfoDBManager.getInstance(acontext).addItem(model);
				} else {
					AccountInfoDBManager.getInstance(acontext).updateItemByName(
							model);
				}
			}

			if (listener != null) {
				listener.onResponse(result.code, result);
			}

			if(result.code ==1000){
				SXGSDK.onSessionExpiration(acontext, result.msg);
			}
		}
	}
}
