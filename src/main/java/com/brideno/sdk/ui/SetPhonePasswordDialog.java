/*
 * Drives the step where the user enters a verification code for an account before setting its
 * password. The constructor builds the views, wires the back arrow, clear icon, get-code and
 * next-step buttons to onClick, and writes a tip line naming the account with part of it coloured.
 * onClick only forwards clicks to the listener. countDown is public and is the only place a timer
 * starts: it disables the get-code button and runs an inner CountDownTimer that relabels the
 * button each second and restores it in onFinish. onStop cancels any running timer.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;

public class SetPhonePasswordDialog extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * Raw account string. setAccount formats it for display but sizes the coloured span from this
     * raw value's length.
     */
    private String account;
    private ImageView action_bar_back_arrow_iv;

    private TextView set_phone_password_account_tip_tv;
    private EditText set_phone_password_text_et;
    private ImageView set_phone_password_clenup_iv;
    private TextView set_phone_password_get_captcha_tv;
    private TextView set_phone_password_next_step_tv;


    private SetPhonePasswordListener listener;
    /**
     * Holds the timer started by the latest countDown call; it is null until the first call, which
     * is why onStop checks it.
     */
    private CustomCountDownTimer timer;

    /**
     * onGetCaptcha fires on each click of the get-code button while it is enabled. onNextStep
     * receives the typed text as is, even when it is empty.
     */
    public interface SetPhonePasswordListener {
        void onClose();

        void onGetCaptcha();

        void onNextStep(String captcha);
    }

    public SetPhonePasswordDialog(Context context, String account) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.account = account;

        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_set_phone_password_layout"));

        action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));

        set_phone_password_account_tip_tv = (TextView) findViewById(Res.getId(context, "set_phone_password_account_tip_tv"));
        set_phone_password_text_et = (EditText) findViewById(Res.getId(context, "set_phone_password_text_et"));
        set_phone_password_clenup_iv = (ImageView) findViewById(Res.getId(context, "set_phone_password_clenup_iv"));
        set_phone_password_get_captcha_tv = (TextView) findViewById(Res.getId(context, "set_phone_password_get_captcha_tv"));
        set_phone_password_next_step_tv = (TextView) findViewById(Res.getId(context, "set_phone_password_next_step_tv"));

        action_bar_back_arrow_iv.setOnClickListener(this);

        set_phone_password_clenup_iv.setOnClickListener(this);
        set_phone_password_get_captcha_tv.setOnClickListener(this);
        set_phone_password_next_step_tv.setOnClickListener(this);
        set_phone_password_text_et.addTextChangedListener(inputTextWatcher);

        setAccount();

    }

    private void setAccount() {
        // The prefix before the formatted account is eight characters, seven characters plus a
        // space, which is why the span below starts at offset 8.
        String content = "您正在设置账号 " + StringUtils.formatPhone(account) + " 的密码";
        SpannableStringBuilder b = new SpannableStringBuilder(content);
        // The span end is 8 plus the raw account length; with an 11-character account it covers
        // offsets 8 to 19.
        b.setSpan(new ForegroundColorSpan(Color.parseColor("#F8AC32")),
                8, 8+account.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        set_phone_password_account_tip_tv.setText(b);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.getId() == Res.getId(context, "set_phone_password_clenup_iv")) {
            set_phone_password_text_et.setText("");
            set_phone_password_clenup_iv.setVisibility(View.GONE);
        } else if (v.getId() == Res.getId(context, "set_phone_password_get_captcha_tv")) {
            if (listener != null) {
                // Only reports the click; nothing here disables the button, so repeated clicks
                // keep calling the listener until countDown runs.
                listener.onGetCaptcha();
            }
        } else if (v.getId() == Res.getId(context, "set_phone_password_next_step_tv")) {
            if (listener != null) {
                // Reads the code at click time; the dialog performs no length or format check.
                String code = set_phone_password_text_et.getText().toString();
                listener.onNextStep(code);
            }
        }
    }

    public void countDown(int time) {
        // The button stays disabled until onFinish, so no second code or timer starts meanwhile.
        set_phone_password_get_captcha_tv.setEnabled(false);
        // Shows the full count right away, for example "60" for countDown(60); onTick overwrites
        // it later.
        set_phone_password_get_captcha_tv.setText(""+time);
        set_phone_password_get_captcha_tv.setBackgroundColor(Color.parseColor("#C5C5C5"));

        // CountDownTimer calls back on the thread that created it, and those callbacks touch
        // views, so call this from the UI thread. The timer is cancelled when the dialog closes.
        timer = new CustomCountDownTimer(time*1000,1000);
        timer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where countDown was never called.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setListener(SetPhonePasswordListener listener) {
        this.listener = listener;
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the field directly rather than s; both hold the same text at this point.
            String code = set_phone_password_text_et.getText().toString();

            // The clear icon shows whenever the field holds any text and hides when it is empty.
            if (code != null && code.length() != 0) {
                set_phone_password_clenup_iv.setVisibility(View.VISIBLE);
            } else {
                set_phone_password_clenup_iv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Consumes the first back press so it does not reach the default back handling; repeats and
     * other keys go to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Non-static inner class, so its callbacks can reach the dialog's get-code button directly.
     */
    private class CustomCountDownTimer extends CountDownTimer {

        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns the button to its idle state by undoing the three changes made in countDown:
            // it is enabled again, gets the get-code label back and gets its original color back.
            set_phone_password_get_captcha_tv.setEnabled(true);
            set_phone_password_get_captcha_tv.setText("获取验证码");
            set_phone_password_get_captcha_tv.setBackgroundColor(Color.parseColor("#F8AC32"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining shows "59".
            set_phone_password_get_captcha_tv.setText(""+millisUntilFinished/1000);
        }
    }
}
