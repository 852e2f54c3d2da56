/*
 * Sends a bindCard request with the account name, password, full name and card number, and records
 * the account locally on success. Calling execute runs doInBackground off the UI thread, where it
 * builds the JSON and posts it through GetDataImpl's userEmailRegister. onPostExecute then runs on
 * the UI thread, writes a 200 result to the account database and hands every non-null result to
 * the listener.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationTask extends AsyncTask<Void, Void, ResultCode> {
	private String name;
	private String pwd;
	private String fullName;
	private String card;
	private TaskListener listener;
	private Context acontext;
	
	public CertificationTask(Context _context,String m_fullName,String m_pwd, String m_name , String m_card , TaskListener _listener) {
		this.name = m_name;
		this.card = m_card;
		this.acontext = _context;
		this.listener = _listener;
		this.fullName=m_fullName;
		this.pwd=m_pwd;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name",name);
			obj.put("pwd",pwd);
			obj.put("fullName", fullName);
			obj.put("cardNum",card);
			obj.put("method", "bindCard");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null result from this call reaches onPostExecute and skips both the database write and
		// the listener.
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
				
				// clearState runs before the write, so it cannot reset the row written next with
				// state 1.
				AccountInfoDBManager.getInstance(acontext).clearState();
				// Matching on username updates an existing row instead of adding a second row for
				// the same name.
				if (!AccountInfoDBManager.getInstance(acontext).existsItem(result.username)) {
					AccountInfoDBManager.getInstance(acontext).addItem(model);
				} else {
					AccountInfoDBManager.getInstance(acontext).updateItemByName(model);
				}
			}
			// The listener hears failures too, and on success it is called only after the database
			// write.
			if (listener != null) {
				listener.onResponse(result.code,result);
			}
		}
		
	}
}
