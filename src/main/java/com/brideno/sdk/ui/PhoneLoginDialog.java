/*
 * A phone login dialog with two tabs, one for captcha login and one for password login. toggleTab
 * shows the chosen tab's input row and records the mode in m_type, which the login button reads.
 * Requesting a captcha only notifies the listener; the caller then calls countDown, which disables
 * the captcha label and shows the seconds left until the timer re-enables it. The close button
 * only notifies the listener, while the back key also dismisses the dialog, and onStop cancels any
 * running timer.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;
import com.brideno.sdk.utils.StringUtils;

/**
 * 手机号登录view
 */
public class PhoneLoginDialog extends Dialog implements View.OnClickListener {

    private OnPhoneLoginListener listener;
    private Context context;
    private ImageView phone_login_close_iv;
    private LinearLayout phone_captcha_login_ll, phone_password_login_ll, phone_login_content_ll,
            phone_login_password_ll, phone_login_captcha_ll;
    private View phone_captcha_login_line_view, phone_password_login_line_view;
    private TextView phone_login_account_tip_tv, phone_password_login_title_tv, phone_captcha_login_title_tv, phone_captcha_login_tv,
            phone_password_login_tv, phone_login_get_captcha_tv;
    private Button phone_login_but;

    private EditText phone_login_captcha_et, phone_login_password_et;
    /**
     * Chooses the tab at construction; tab taps change it, and toggleTab derives m_type from it.
     */
    private boolean captchaLogin = false;
    private int screen_orientation = 1;    // 横竖屏
    private String phoneNum = "";
    /**
     * Stays 0 only until the constructor's toggleTab; 1 means captcha login, 2 means password
     * login.
     */
    private int m_type = 0;
    /**
     * Holds the latest countdown so onStop can cancel it.
     */
    private CustomCountDownTimer timer;

    /**
     * @param context           上下文
     * @param captchaLogin      默认是否为验证码登录
     * @param phoneNum          即将登录的手机号码
     * @param screen_orientation 横竖屏
     */
    public PhoneLoginDialog(Context context, boolean captchaLogin, String phoneNum, int screen_orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.captchaLogin = captchaLogin;
        this.phoneNum = phoneNum;
        this.screen_orientation = screen_orientation;

        // init must run first, because toggleTab colors and hides views that init looks up.
        init();
        toggleTab();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_phone_login_layout"));

        phone_login_close_iv = (ImageView) findViewById(Res.getId(context, "phone_login_close_iv"));
        phone_login_close_iv.setOnClickListener(this);
        phone_captcha_login_ll = (LinearLayout) findViewById(Res.getId(context, "phone_captcha_login_ll"));
        phone_password_login_ll = (LinearLayout) findViewById(Res.getId(context, "phone_password_login_ll"));
        phone_captcha_login_ll.setOnClickListener(this);
        phone_password_login_ll.setOnClickListener(this);
        phone_captcha_login_line_view = findViewById(Res.getId(context, "phone_captcha_login_line_view"));
        phone_password_login_line_view = findViewById(Res.getId(context, "phone_password_login_line_view"));
        phone_login_account_tip_tv = (TextView) findViewById(Res.getId(context, "phone_login_account_tip_tv"));
        phone_password_login_title_tv = (TextView) findViewById(Res.getId(context, "phone_password_login_title_tv"));
        phone_captcha_login_title_tv = (TextView) findViewById(Res.getId(context, "phone_captcha_login_title_tv"));
        phone_login_password_ll = (LinearLayout) findViewById(Res.getId(context, "phone_login_password_ll"));
        phone_login_captcha_ll = (LinearLayout) findViewById(Res.getId(context, "phone_login_captcha_ll"));
        phone_login_but = (Button) findViewById(Res.getId(context, "phone_login_but"));
        phone_login_but.setOnClickListener(this);
        phone_login_get_captcha_tv = (TextView) findViewById(Res.getId(context, "phone_login_get_captcha_tv"));
        phone_login_get_captcha_tv.setOnClickListener(this);
        phone_login_captcha_et = (EditText) findViewById(Res.getId(context, "phone_login_captcha_et"));
        phone_login_password_et = (EditText) findViewById(Res.getId(context, "phone_login_password_et"));

        // The tip line appears only when a phone number was given.
        if (StringUtils.isEmpty(phoneNum)) {
            phone_login_account_tip_tv.setVisibility(View.GONE);
        } else {
            phone_login_account_tip_tv.setVisibility(View.VISIBLE);
            phone_login_account_tip_tv.setText("即将登录的手机号码：" + phoneNum);
        }

    }

    /**
     * Enables each login label only when its field has at least 4 characters, so a 3-character
     * password leaves it disabled.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            String sPassword = phone_login_password_et.getText().toString();
            String sCaptcha = phone_login_captcha_et.getText().toString();
            phone_password_login_tv.setEnabled(sPassword.length() >= 4);
            phone_captcha_login_tv.setEnabled(sCaptcha.length() >= 4);
        }
    };

    /**
     * 放大宽度
     */
    private void initWindowSize() {
        // In landscape the width is the screen width minus 60dp, e.g. if 60dp is 180px on a
        // 1920px-wide screen, width becomes 1740px.
        if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //手机横屏
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phone_login_content_ll.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 60);
        }
    }

    /**
     * 切换不同登录方式的controller
     * 页签UI
     */
    public void toggleTab() {
        // The chosen tab gets the highlight color on its title and underline, the other tab gets
        // grey, and only the matching input row stays visible.
        if (captchaLogin == true) {
            m_type = 1;
            phone_captcha_login_title_tv.setTextColor(Color.parseColor("#ff4f53"));
            phone_captcha_login_line_view.setBackgroundColor(Color.parseColor("#ff4f53"));
            phone_password_login_title_tv.setTextColor(Color.parseColor("#9b9ba2"));
            phone_password_login_line_view.setBackgroundColor(Color.parseColor("#9b9ba2"));
            phone_login_password_ll.setVisibility(View.GONE);
            phone_login_captcha_ll.setVisibility(View.VISIBLE);

        } else {
            m_type = 2;
            phone_password_login_title_tv.setTextColor(Color.parseColor("#ff4f53"));
            phone_password_login_line_view.setBackgroundColor(Color.parseColor("#ff4f53"));
            phone_captcha_login_title_tv.setTextColor(Color.parseColor("#9b9ba2"));
            phone_captcha_login_line_view.setBackgroundColor(Color.parseColor("#9b9ba2"));
            phone_login_password_ll.setVisibility(View.VISIBLE);
            phone_login_captcha_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 倒计时
     *
     * @param second 秒数
     */
    public void countDown(int second) {
        // The label is disabled and shows the full count at once, before the timer's first tick.
        phone_login_get_captcha_tv.setEnabled(false);
        phone_login_get_captcha_tv.setText("" + second);
        phone_login_get_captcha_tv.setTextColor(Color.parseColor("#ff4f53"));
        // The timer works in milliseconds, e.g. 60 seconds gives 60000 ms with a
        // tick each 1000 ms. The timer is cancelled when the dialog closes.
        timer = new CustomCountDownTimer(second * 1000, 1000);
        timer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId(context, "phone_captcha_login_ll")) {
            //验证码登录
            captchaLogin = true;
            toggleTab();
        } else if (v.getId() == Res.getId(context, "phone_password_login_ll")) {
            //密码登录
            captchaLogin = false;
            toggleTab();
        } else if (v.getId() == Res.getId(context, "phone_login_get_captcha_tv")) {
            //获取验证码
            if (listener != null) {
                // This only asks the listener for a captcha; the countdown starts only when the
                // caller calls countDown.
                listener.onGetCaptcha();
            }
        } else if (v.getId() == Res.getId(context, "phone_login_but")) {
            //登录
            if (m_type == 1) {
                String sCaptcha = phone_login_captcha_et.getText().toString();
                if (listener != null) {
                    listener.onLogin(true, sCaptcha);
                }
            } else {
                String sPassword = phone_login_password_et.getText().toString();
                if (listener != null) {
                    listener.onLogin(false, sPassword);
                }
            }
        } else if (v.getId() == Res.getId(context, "phone_login_close_iv")) {
            //关闭弹窗
            if (listener != null) {
                // The close button does not dismiss the dialog; the listener must.
                listener.onClose();
            }
        }
    }

    /**
     * 设置监听事件
     */
    public void setListener(OnPhoneLoginListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneLoginListener {
        //获取验证码
        void onGetCaptcha();

        //登录
        void onLogin(boolean isCaptchaLogin, String sCaptchaOrPassword);

        //关闭弹窗
        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //监控/拦截/屏蔽返回键
            if (listener != null) {
                listener.onClose();
            }
            // Unlike the close button, the back key also dismisses the dialog after notifying the
            // listener, and onStop then cancels the timer.
            this.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * An inner class, so its callbacks can update the dialog's captcha label directly.
     */
    private class CustomCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 时间间隔
         */
        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 59400 ms left shows "59".
            phone_login_get_captcha_tv.setText("" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the count ends the label is enabled again and shows its original text, so a new
            // captcha can be requested.
            phone_login_get_captcha_tv.setEnabled(true);
            phone_login_get_captcha_tv.setText("获取验证码");
            phone_login_get_captcha_tv.setTextColor(Color.parseColor("#ff4f53"));
        }
    }

}
