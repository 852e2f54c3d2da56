/*
 * Runs one of two steps of a user-name change through GetDataImpl.updateUserName, chosen by type.
 * Type 1 asks for a code to be sent to the new name, as email or phone. Type 2 submits the new
 * name with code, password and device identifiers. On a 200 reply to type 2, the local account row
 * stored under the old name is rewritten to the new name before the listener hears the result. A
 * reply code of 1000 also hands the message to the SDK session-expiry handler after the listener.
 */
package com.brideno.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brideno.sdk.Consts;
import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户名：type 1 发送验证码，type 2 提交新用户名
 */
public class UpdateUserNameTask extends AsyncTask<Void, Void, ResultCode> {
    private String oldusername;
    private String newusername;
    private int type;
    private String code;
    private String pwd;
    private TaskListener listener;
    private Context acontext;

    public UpdateUserNameTask(Context _context, String _oldusername, String newusername, int type,String code, String pwd, TaskListener _listener) {
        this.oldusername = _oldusername;
        this.newusername = newusername;
        this.type = type;
        this.code = code;
        this.pwd = pwd;
        this.acontext = _context;
        this.listener = _listener;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // 获取IMEI等
        JSONObject object = new JSONObject();
        try {
            // Email is tested before mobile, so a string matching both goes out as an email; a
            // name matching neither, or any type other than 1 or 2, leaves the object empty and
            // "{}" is still sent.
            if (type == 1) {
                if (StringUtils.isEmail(newusername)) {
                    object.put("email",newusername);
                    object.put("method","sendEmailCode");
                } else if (StringUtils.isMobile(newusername)) {
                    object.put("phone",newusername);
                    object.put("method","sendPhoneCode");
                }
            } else if (type == 2){
                object.put("name", oldusername);//oldname
                object.put("newname", newusername);
                object.put("code", code);//验证码
                object.put("pwd", pwd);
                // The type 2 request also carries device identifiers, platform, game id, cid and
                // device name alongside the rename fields.
                object.put("mac", Utils.getWifiMac());
                object.put("wlanmac", Utils.getWlanMac());
                object.put("androidId", Utils.getAndroidId(acontext));
                object.put("imei", Utils.getDeviceId(acontext));
                object.put("platform", "android");
                object.put("gameId", SXGSDK.getGameId());
                object.put("cid", Consts.cid);
                object.put("device", Utils.getDevice());

                object.put("method","replaceName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(acontext).updateUserName(object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.code == 200) {
                if (type == 2) {
                    // Only an account already saved under the old name is renamed; if none exists,
                    // no row is created.
                    if (AccountInfoDBManager.getInstance(acontext).existsItem(oldusername)) {
                        AccountInfoModel model = AccountInfoDBManager.getInstance(acontext).getItemByName(oldusername);
                        model.setUserName(newusername);
                        model.setLoginType(result.type);
                        model.setNickName(result.nickName);
                        // Login time is stored as the current epoch milliseconds turned into a
                        // string.
                        model.setLoginTime(System.currentTimeMillis() + "");
                        model.setState(1);
                        // The row is looked up by the old name, because the model now carries the
                        // new one.
                        AccountInfoDBManager.getInstance(acontext).updateItemByName(model,oldusername);
                    }
                }
            }
            // The listener hears every non-null result, whether or not the code was 200.
            if (listener != null) {
                listener.onResponse(result.code, result);
            }

            // Session expiry runs after the listener, so the caller sees the 1000 result first.
            if(result.code ==1000){
                SXGSDK.onSessionExpiration(acontext, result.msg);
            }
        }
    }
}
