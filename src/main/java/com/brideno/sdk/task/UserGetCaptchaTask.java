/*
 * Asks the server to send a verification code to a phone number or email address. The channel is
 * chosen from the format of the username. The ResultCode is reported to the listener on the UI
 * thread.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取短信或邮箱验证码
 * 
 */
public class UserGetCaptchaTask extends AsyncTask<Void, Void, ResultCode> {
	private String username;
	private TaskListener listener;
	private Context acontext;

	public UserGetCaptchaTask(Context _context,String _username, TaskListener _listener) {
		this.username = _username;
		this.acontext = _context;
		this.listener = _listener;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject object = new JSONObject();
		ResultCode resultCode = null;
		try {
			// Mobile is checked before email, the reverse of UpdateUserNameTask; a name matching
			// neither sends an empty object with no method field.
			if(StringUtils.isMobile(username)){
                object.put("phone",username);
                object.put("method","sendPhoneCode");
            } else if (StringUtils.isEmail(username)){
                object.put("email",username);
                object.put("method","sendEmailCode");
            }
			// Both channels use the same GetDataImpl.sendPhoneCode call, differing only in the
			// method and the phone or email field placed in the JSON.
			resultCode = GetDataImpl.getInstance(acontext).sendPhoneCode(
					object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Stays null if a put throws, since the request is then never sent.
		return resultCode;
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		super.onPostExecute(result);
		if (result != null) {
			if (listener != null) {
				listener.onResponse(result.code, result);

			}
			// Code 1000 goes to the session-expiry handler, after the listener has been told.
			if(result.code ==1000){
				SXGSDK.onSessionExpiration(acontext, result.msg);
			}
		}
	}
}
