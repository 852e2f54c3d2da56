/*
 * Shows a change-password form with old, new and confirm fields, and hands the entered values to
 * an EmailSetPasswordListener set through setListener. A single text watcher on all three fields
 * enables the confirm button only while every field holds at least six characters. A confirm click
 * then checks that new and confirm match before calling onConfirm. The back arrow and the hardware
 * back key both report onClose, and the dialog never dismisses itself, so the listener is
 * responsible for closing it.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.Utils;

public class EmailSetPasswordDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private EmailSetPasswordListener listener;

    private ImageView action_bar_back_arrow_iv;
    private EditText email_set_paw_old_password_et;             //旧密码
    private EditText email_set_paw_new_pawword_et;              //新密码
    private EditText email_set_paw_confim_passwrod_et;          //确认密码
    private TextView email_set_paw_confim_tv;                   //确定修改

    /**
     * Views are found by name through Res.getId rather than generated R ids, so the layout must
     * define all five of these ids; otherwise findViewById returns null and the listener calls
     * below throw.
     */
    public EmailSetPasswordDialog(final Context context){
        super(context, Res.getStyle(context,"common_dialog"));
        this.context = context;
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context,"dialog_email_set_password_layout"));
        
        action_bar_back_arrow_iv = (ImageView)findViewById(Res.getId(context,"action_bar_back_arrow_iv"));              //返回
        email_set_paw_old_password_et = (EditText)findViewById(Res.getId(context,"email_set_paw_old_password_et"));
        email_set_paw_new_pawword_et = (EditText)findViewById(Res.getId(context,"email_set_paw_new_pawword_et"));
        email_set_paw_confim_passwrod_et = (EditText)findViewById(Res.getId(context,"email_set_paw_confim_passwrod_et"));
        email_set_paw_confim_tv = (TextView)findViewById(Res.getId(context,"email_set_paw_confim_tv"));
        action_bar_back_arrow_iv.setOnClickListener(this);
        email_set_paw_confim_tv.setOnClickListener(this);
        
        // inputTextWatcher is a field initializer, and Java runs those before this constructor
        // body, so it is already non-null here. The button's starting enabled state comes from the
        // layout, because the watcher fires only after an edit.
        email_set_paw_old_password_et.addTextChangedListener(inputTextWatcher);
        email_set_paw_new_pawword_et.addTextChangedListener(inputTextWatcher);
        email_set_paw_confim_passwrod_et.addTextChangedListener(inputTextWatcher);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click. A click from any other view matches neither
        // branch and does nothing.
        if (v.getId()==Res.getId(context,"action_bar_back_arrow_iv")){
            if (listener!=null){
                listener.onClose();
            }
        }else if (v.getId()==Res.getId(context,"email_set_paw_confim_tv")){
            final String oldPwString = email_set_paw_old_password_et.getText().toString();
            final String newPwString = email_set_paw_new_pawword_et.getText().toString();
            // Only new and confirm are compared, and the old password is passed on as typed. For
            // example, new "abc123" with confirm "abc124" shows the mismatch toast and returns
            // without calling the listener.
            if (!newPwString.equals(email_set_paw_confim_passwrod_et.getText().toString())){
                Utils.showToast(context,"两次密码输入不一致");
                return;
            }
            if(listener != null){
                listener.onConfirm(oldPwString, newPwString);
            }
        }
    }

    public  void setListener(EmailSetPasswordListener onClickListener){
        listener = onClickListener;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The repeat-count check reacts only to the first down event of a held key. Returning true
        // consumes back so the default cancel does not run, and closing is left to onClose.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener!=null){
                listener.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String firstInput = email_set_paw_old_password_et.getText().toString();
            String secondInput = email_set_paw_new_pawword_et.getText().toString();
            String thirdInput = email_set_paw_confim_passwrod_et.getText().toString();
            // Length is counted in chars: "12345" in any one field keeps the button disabled,
            // while six or more in all three enables it. The edited Editable s is ignored, and all
            // three fields are re-read on every change.
            if(firstInput.length() >= 6 && secondInput.length() >=6 && thirdInput.length() >= 6){
                email_set_paw_confim_tv.setEnabled(true);
            }else{
                email_set_paw_confim_tv.setEnabled(false);
            }
        }
    };

    /**
     * Both callbacks run from click and key handlers on the UI thread, and neither is followed by
     * a dismiss in this class.
     */
    public interface EmailSetPasswordListener{

        void onConfirm(final String oldPwd, final String newPwd);

        void onClose();
    }
}
