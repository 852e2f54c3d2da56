/*
 * Logs out by posting userinfo.outInfoToJson() through GetDataImpl's logout off the UI thread,
 * then passes any non-null result to the listener on the UI thread; no local state changes here.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.domain.UserInfo;
import com.brideno.sdk.utils.GetDataImpl;

import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Void, Void, ResultCode> {
	private UserInfo userinfo;
	private TaskListener listener;
	private Context acontext;
	
	public LogoutTask(Context _context, UserInfo _userinfo, TaskListener _listener) {
		this.userinfo = _userinfo;
		this.acontext = _context;
		this.listener = _listener;
	}
	
	@Override
	protected ResultCode doInBackground(Void...params) {
		// userinfo must be non-null by the time execute is called.
		JSONObject obj = userinfo.outInfoToJson();
		return GetDataImpl.getInstance(acontext).logout(obj.toString());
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
