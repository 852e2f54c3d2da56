/*
 * Shows a phone verification-code dialog: it displays the target number and lets the user request
 * a code, enter and submit it, or switch to password login. Clicks are forwarded to an
 * OnPhoneWillLoginOperateListener. The dialog never dismisses itself, so closing is up to the
 * listener. countDown locks the request view and shows the remaining seconds until a
 * CountDownTimer re-enables it. When isBind is set, the password-login link is hidden, the button
 * is relabelled and the flag is passed back through onLogin.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;
import com.brideno.sdk.utils.StringUtils;

/**
 * 手机号验证码登录
 */
public class PhoneWillLoginDialog extends Dialog implements View.OnClickListener{

    /**
     * Used for by-name resource lookups and for the toast shown on a malformed code.
     */
    private Context context;
    /**
     * 界面控件
     */
    private TextView phone_will_login_get_captcha_tv;
    private EditText phone_will_login_text_et;
    private TextView phone_will_login_code_tv;
    private Button phone_will_login_button;
    private ImageView phone_login_back_view;
    private ImageView phone_login_close_view;
    private LinearLayout phone_wiil_login_content_ll;
    private TextView phone_and_password_login;

    /**
     * When null, clicks do nothing and Back is only consumed; even the format toast needs a
     * listener.
     */
    private OnPhoneWillLoginOperateListener listener;

    private String phoneNum;
    /**
     * Fixed at construction; it hides the password-login link and is passed to onLogin unchanged.
     */
    private boolean isBind = false;
    /**
     * Holds the orientation passed in; only ORIENTATION_LANDSCAPE is tested, in initWindowSize.
     */
    private int vertical = Configuration.ORIENTATION_PORTRAIT;

    /****************
     * 构造函数
     ********************************/
    public PhoneWillLoginDialog(Context context, String phoneNum, boolean isBind, int screen_orientation) {
        super(context,Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.phoneNum = phoneNum;
        this.isBind = isBind;
        this.vertical =  screen_orientation;
        init();
    }

    /**
     * 初始化View
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps don't dismiss; closing is left to the listener's onClose.
        setCanceledOnTouchOutside(false);
        this.setContentView(Res.getLayout(context, "dialog_phone_will_login_layout"));
        phone_login_close_view = (ImageView) this.findViewById(Res.getId(context, "phone_login_close_view"));
        phone_login_close_view.setOnClickListener(this);
        phone_login_back_view = (ImageView) this.findViewById(Res.getId(context, "phone_login_back_view"));
        phone_login_back_view.setOnClickListener(this);
        phone_will_login_code_tv = (TextView) this.findViewById(Res.getId(context, "phone_will_login_code_tv"));
        phone_will_login_text_et = (EditText) this.findViewById(Res.getId(context, "phone_will_login_text_et"));
        // inputTextWatcher is declared further down, yet it already exists here because field
        // initializers run before the constructor body.
        phone_will_login_text_et.addTextChangedListener(inputTextWatcher);
        phone_will_login_get_captcha_tv = (TextView) this.findViewById(Res.getId(context, "phone_will_login_get_captcha_tv"));
        phone_will_login_get_captcha_tv.setOnClickListener(this);
        phone_will_login_button = (Button) this.findViewById(Res.getId(context, "phone_will_login_button"));
        phone_will_login_button.setOnClickListener(this);
        phone_and_password_login = (TextView) this.findViewById(Res.getId(context, "phone_and_password_login"));
        phone_and_password_login.setOnClickListener(this);
        if(this.isBind){
            phone_and_password_login.setVisibility(View.GONE);
            // Replaces the button label with the string resource named "bind".
            phone_will_login_button.setText(Res.getStr(context, "bind"));
        }
        if(StringUtils.isEmpty(phoneNum))
        {
            phone_will_login_code_tv.setVisibility(View.GONE);
        }
        else {
            phone_will_login_code_tv.setVisibility(View.VISIBLE);
            phone_will_login_code_tv.setText("发送至：" + phoneNum);
        }
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };



    /**
     * 初始化窗口大小
     */
    private void initWindowSize() {
        if(vertical == Configuration.ORIENTATION_LANDSCAPE)
        {
            LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams ) phone_wiil_login_content_ll.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context,60);
        }

    }

    /**
     * 按钮监听器
     */
    @Override
    public void onClick(View view) {
        // countDown disables this view, so no click arrives here until the timer's onFinish
        // enables it again.
        if(view.getId() == Res.getId(context, "phone_will_login_get_captcha_tv"))
        {
            // 重新获取验证码
            if(listener != null)
            {
                listener.onGetCaptcha();
            }
        }
        else if(view.getId() == Res.getId(context, "phone_will_login_button"))
        {
            if(null != listener)
            {
                String code = phone_will_login_text_et.getText().toString();
                // Any four characters pass, e.g. "12a4" is submitted while "123" or "12345" shows
                // the format toast.
                if(null != code && code.length() == 4){
                    listener.onLogin(code,isBind);
                }else {
                    Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                    toast.setText("验证码格式不正确");
                    toast.show();
                }
            }
        }
        else if(view.getId() == Res.getId(context, "phone_login_back_view") || view.getId() == Res.getId(context, "phone_login_close_view"))
        {
            // The back arrow and close icon only notify the listener; the dialog stays shown until
            // the listener dismisses it.
            if(listener != null)
            {
                listener.onClose();
            }
        }
        else if(view.getId() == Res.getId(context, "phone_and_password_login"))
        {
            if(listener != null)
            {
                // Passes the number given at construction, which may be null or empty.
                listener.gotoNameAndPasswordLogin(phoneNum);
            }
        }
    }

    /**
     * second is the length in seconds, e.g. countDown(60) shows "60", starts a 60000 ms timer
     * ticking every 1000 ms, and re-enables the view at the end.
     */
    public void countDown(int second)
    {
        // The view is null only if init's lookup found nothing; then no timer starts.
        if(phone_will_login_get_captcha_tv != null)
        {
            phone_will_login_get_captcha_tv.setEnabled(false);
            phone_will_login_get_captcha_tv.setText(""+second);
            phone_will_login_get_captcha_tv.setTextColor(Color.parseColor("#ff4f53"));

            CustomCountDownTimer timer = new CustomCountDownTimer(second*1000,1000);
            timer.start();
        }
    }

    /**
     * Drives the captcha view's label from the timer callbacks.
     */
    private class CustomCountDownTimer extends CountDownTimer
    {
        public CustomCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates, e.g. 59980 ms left shows "59".
            phone_will_login_get_captcha_tv.setText(""+millisUntilFinished/1000);
        }

        @Override
        public void onFinish()
        {
            // Re-enables the view so the next click can request a new code, and restores its label
            // from the "get_caotcha" string resource.
            phone_will_login_get_captcha_tv.setEnabled(true);
            phone_will_login_get_captcha_tv.setText(Res.getStr(context, "get_caotcha"));
            phone_will_login_get_captcha_tv.setTextColor(Color.parseColor("#ff4f53"));
        }
    }

    public void setListener(OnPhoneWillLoginOperateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if(listener != null)
            {
                listener.onClose();
            }
            // Back is consumed without dismissing, so the dialog closes only if onClose dismisses
            // it; repeated events go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接口回调
     */
    public static interface OnPhoneWillLoginOperateListener
    {
        /**
         * Each method is called only from a matching click or Back press; onLogin receives a
         * four-character code together with the isBind flag.
         */
        public void onClose();
        public void onGetCaptcha();
        public void onLogin(String code, boolean isBind);
        public void gotoNameAndPasswordLogin(String phoneNum);
    }
}
