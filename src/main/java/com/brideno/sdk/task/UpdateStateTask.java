/*
 * Sends an updateUserState request, built from the stored name, password and user type, on a
 * background thread. The result goes to the listener on the UI thread. doInBackground puts the
 * fields into a JSON object and passes it as a string to GetDataImpl.updateUserState;
 * onPostExecute forwards any non-null ResultCode to the listener.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户帐号状态
 * 
 */
public class UpdateStateTask extends
		AsyncTask<Void, Void, ResultCode> {
	private String username;
	private String password;
	private TaskListener listener;
	private Context acontext;
	private int type;

	public UpdateStateTask(Context _context, String _username,  String _password,int type,
			TaskListener _listener) {
		this.username = _username;
		this.password = _password;
		this.type = type;
		this.acontext = _context;
		this.listener = _listener;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject object = new JSONObject();
		try {
			object.put("method", "updateUserState");
			object.put("name", username);
			object.put("pwd", password);
			object.put("userType", type);			
		} catch (JSONException e) {
			// A failed put is only printed, and the object built so far is still sent.
			e.printStackTrace();
		}
		return GetDataImpl.getInstance(acontext).updateUserState(
				object.toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		// A null result is dropped, so the listener is not called at all in that case.
		if (result != null) {
			if (listener != null) {
				listener.onResponse(result.code, result);
			}
		}
	}
}
