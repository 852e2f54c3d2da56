/*
 * Collects an email and a password. It forwards logins, forgot-password, register and close
 * actions to an OnEmailLoginOperateListener. The constructor builds the views through init.
 * onClick rejects only empty fields and leaves format and credential checks to the listener.
 * Closing by the icon or the Back key reports onClose instead of dismissing the dialog.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.Utils;

/**
 * 邮箱登录
 */
public class EmailLoginDialog extends Dialog implements View.OnClickListener {

    private EditText email_login_account_et;
    private EditText email_login_password_et;
    private LinearLayout email_login_forget_password_ll;
    private LinearLayout email_login_email_reg_ll;
    private Button email_login_but;
    private TextView email_login_tv;
    private ImageView email_login_close_iv;

    private Context context;
    /**
     * May be null. Every action checks for null first, so without a listener the clicks do nothing
     * beyond the empty-field prompts.
     */
    private OnEmailLoginOperateListener listener;

    /**
     * 屏幕方向
     */
    private int screen_orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Outside touches are ignored, so the listener's onClose is the way out.
     */
    public EmailLoginDialog(Context context, int screen_orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.screen_orientation = screen_orientation;

        init();
    }

    private void init() {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout(context, "dialog_email_login_layout"));

        email_login_account_et = (EditText) findViewById(Res.getId(context, "email_login_account_et"));
        email_login_password_et = (EditText) findViewById(Res.getId(context, "email_login_password_et"));
        email_login_forget_password_ll = (LinearLayout) findViewById(Res.getId(context, "email_login_forget_password_ll"));
        email_login_email_reg_ll = (LinearLayout) findViewById(Res.getId(context, "email_login_email_reg_ll"));
        email_login_close_iv = (ImageView) findViewById(Res.getId(context, "email_login_close_iv"));
        email_login_but = (Button) findViewById(Res.getId(context, "email_login_but"));

        email_login_but.setOnClickListener(this);
        email_login_forget_password_ll.setOnClickListener(this);
        email_login_email_reg_ll.setOnClickListener(this);
        email_login_close_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Res.getId(context, "email_login_but")) {
            String account = email_login_account_et.getText().toString();
            String password = email_login_password_et.getText().toString();

            // Only emptiness is checked, so input made only of spaces reaches onLogin unchanged.
            if (account.isEmpty()) {
                Utils.showToast(context, "请输入邮箱账号");
                return;
            }
            if (password.isEmpty()) {
                Utils.showToast(context, "请输入密码");
                return;
            }

            if (listener != null) {
                listener.onLogin(account, password);
            }
        } else if (view.getId() == Res.getId(context, "email_login_forget_password_ll")) {
            if (listener != null) {
                listener.forgetPassword();
            }
        } else if (view.getId() == Res.getId(context, "email_login_email_reg_ll")) {
            if (listener != null) {
                listener.emailRegister();
            }
        } else if (view.getId() == Res.getId(context, "email_login_close_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public void setListener(OnEmailLoginOperateListener listener) {
        this.listener = listener;
    }

    /**
     * The first Back press reports onClose and is consumed. Other keys and repeats go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog does not dismiss itself, so implementations decide what happens after each
     * callback.
     */
    public interface OnEmailLoginOperateListener {
        void onLogin(String account, String password);

        void forgetPassword();

        void emailRegister();

        void onClose();
    }
}
