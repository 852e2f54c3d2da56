/*
 * Runs a two-step dialog for switching the signed-in account. Step 1 shows the current account
 * with a single button, and step 2 shows fields for a new phone or email account and a
 * four-character captcha. onClick runs local checks and then passes each action to a
 * ChangeAccountListener. The caller moves the dialog forward by calling setStep(2) and calls
 * countDown(seconds) after a captcha has been requested. currentStep is shared by the text
 * watcher, onClick and setStep, and it decides which checks apply.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;

/**
 * 更换帐号弹框
 *
 */
public class ChangeAccountDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Screen currently shown, 1 or 2. It starts at 1 and only setStep changes it. setStep stores
     * any value it is given, even one that neither of its branches handles.
     */
    private int currentStep = 1;

    /**
     * May stay null. Every callback call is guarded, so with no listener the clicks only run their
     * local checks.
     */
    private ChangeAccountListener listener;

    //1-手机号登录  2-邮箱登录
    private int loginType;

    /**
     * Current account shown on step 1. setStep always formats it with StringUtils.formatPhone,
     * whatever loginType is.
     */
    private String accountStr;

    private ImageView action_bar_back_arrow_iv;
    private TextView change_account_tip_tv;
    private LinearLayout change_account_input_ll;
    private View change_account_line_view;
    private LinearLayout change_account_new_account_ll;
    private EditText change_account_new_account_et;
    private ImageView change_account_new_account_clenup_iv;
    private LinearLayout change_account_captcha_ll;
    private EditText change_account_captcha_et;
    private ImageView change_account_captcha_clenup_iv;
    private TextView change_account_get_captcha_tv;
    private TextView change_account_btn_tv;

    /**
     * Timer most recently started by countDown. setStep(2) cancels it before resetting the captcha
     * button.
     */
    private CustomCountDownTimer timer;

    /**
     * One watcher is attached to both fields because it re-evaluates both on every edit, whichever
     * field changed.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Step 1 skips every check below, so on that screen any edit leaves the button
            // enabled.
            boolean enableBtn = true;
            String new_account = change_account_new_account_et.getText().toString();
            String captcha = change_account_captcha_et.getText().toString();

            if (currentStep == 2) {

                if (StringUtils.isEmpty(new_account)) {
                    change_account_new_account_clenup_iv.setVisibility(View.GONE);
                    enableBtn = false;
                } else {
                    change_account_new_account_clenup_iv.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isEmpty(captcha)) {
                    change_account_captcha_clenup_iv.setVisibility(View.GONE);
                    enableBtn = false;
                } else {
                    change_account_captcha_clenup_iv.setVisibility(View.VISIBLE);
                    // The captcha must be exactly 4 characters. For example, "123" or "12345"
                    // keeps the button disabled, while "1234" with a non-empty account enables it.
                    if (captcha.length() != 4) {
                        enableBtn = false;
                    }
                }

            }

            change_account_btn_tv.setEnabled(enableBtn);
        }
    };

    /**
     * Views are looked up by name through Res, so the layout must define each of these ids.
     * loginType is read only by getAccount.
     */
    public ChangeAccountDialog(Context context, int loginType, String account) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.loginType = loginType;
        this.accountStr = account;

        // Touching outside does not dismiss the dialog. Closing goes through listener.onClose
        // instead.
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_change_account_layout"));

        action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));
        change_account_tip_tv = (TextView) findViewById(Res.getId(context, "change_account_tip_tv"));
        change_account_input_ll = (LinearLayout) findViewById(Res.getId(context, "change_account_input_ll"));
        change_account_line_view = findViewById(Res.getId(context, "change_account_line_view"));
        change_account_new_account_ll = (LinearLayout) findViewById(Res.getId(context, "change_account_new_account_ll"));
        change_account_new_account_et = (EditText) findViewById(Res.getId(context, "change_account_new_account_et"));
        change_account_new_account_clenup_iv = (ImageView) findViewById(Res.getId(context, "change_account_new_account_clenup_iv"));
        change_account_captcha_ll = (LinearLayout) findViewById(Res.getId(context, "change_account_captcha_ll"));
        change_account_captcha_et = (EditText) findViewById(Res.getId(context, "change_account_captcha_et"));
        change_account_captcha_clenup_iv = (ImageView) findViewById(Res.getId(context, "change_account_captcha_clenup_iv"));
        change_account_get_captcha_tv = (TextView) findViewById(Res.getId(context, "change_account_get_captcha_tv"));
        change_account_btn_tv = (TextView) findViewById(Res.getId(context, "change_account_btn_tv"));

        action_bar_back_arrow_iv.setOnClickListener(this);
        change_account_new_account_clenup_iv.setOnClickListener(this);
        change_account_captcha_clenup_iv.setOnClickListener(this);
        change_account_get_captcha_tv.setOnClickListener(this);
        change_account_btn_tv.setOnClickListener(this);

        change_account_captcha_et.addTextChangedListener(inputTextWatcher);
        change_account_new_account_et.addTextChangedListener(inputTextWatcher);

        // Clear icons start hidden, and the watcher shows them once their field has text.
        change_account_new_account_clenup_iv.setVisibility(View.GONE);
        change_account_captcha_clenup_iv.setVisibility(View.GONE);

        // Brings the views and currentStep into the step-1 state before the dialog is shown.
        setStep(1);
    }

    /**
     * Centres the window, removes the decor padding and stretches the dialog to fill the screen in
     * both directions.
     */
    private void setWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);    //消除边距
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();    //获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only 1 and 2 change the views. Step 1 always enables the button. Step 2 resets the captcha
     * field and the timer, then disables the button until the watcher finds valid input.
     */
    public void setStep(int step) {
        if (step == 1) {
            change_account_tip_tv.setText("您正在更换账号" + StringUtils.formatPhone(accountStr));
            change_account_input_ll.setVisibility(View.GONE);
            change_account_btn_tv.setEnabled(true);
            change_account_btn_tv.setText("更 换");
        } else if (step == 2) {
            // Cancelling first stops any pending onTick from writing a number over the label that
            // stopTimer restores.
            if (timer != null) {
                timer.cancel();
            }
            stopTimer();
            change_account_get_captcha_tv.setText("获取验证码");
            // Clearing the captcha fires the watcher while currentStep still holds the old value.
            // The setEnabled(false) further down overrides whatever state the watcher leaves.
            change_account_captcha_et.setText("");
            change_account_captcha_clenup_iv.setVisibility(View.GONE);

            change_account_tip_tv.setVisibility(View.GONE);
            change_account_input_ll.setVisibility(View.VISIBLE);
            change_account_line_view.setVisibility(View.GONE);
            change_account_new_account_ll.setVisibility(View.VISIBLE);
            change_account_captcha_ll.setVisibility(View.VISIBLE);
            change_account_btn_tv.setEnabled(false);
        }

        // Assigned last, so the step-specific view changes above run before the watcher starts
        // applying that step's checks.
        currentStep = step;
    }

    /**
     * Builds a label from loginType. Type 1 uses the formatted phone number, type 2 uses the raw
     * account, and any other value gives an empty string.
     */
    private String getAccount() {
        String result = "";
        if (loginType == 1) {
            result = "当前的手机账号 " + StringUtils.formatPhone(accountStr);
        } else if (loginType == 2) {
            result = "当前的邮箱账号 " + accountStr;
        }

        return result;
    }

    /**
     * Each click compares the view id with ids resolved by name through Res at that moment.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (view.getId() == Res.getId(context, "change_account_new_account_clenup_iv")) {
            change_account_new_account_et.setText("");
            change_account_new_account_clenup_iv.setVisibility(View.GONE);
        } else if (view.getId() == Res.getId(context, "change_account_captcha_clenup_iv")) {
            change_account_captcha_et.setText("");
            change_account_captcha_clenup_iv.setVisibility(View.GONE);
        } else if (view.getId() == Res.getId(context, "change_account_get_captcha_tv")) {
            String new_account = change_account_new_account_et.getText().toString();
            if (StringUtils.isEmpty(new_account)) {
                Toast.makeText(context, "请输入新的账号", Toast.LENGTH_SHORT).show();
                return ;
            }

            // Accepts input that passes either check. For example, a valid email passes even
            // though isMobile rejects it.
            if(!StringUtils.isMobile(new_account) && !StringUtils.isEmail(new_account)){
                Toast.makeText(context, "请输入正确的手机号或邮箱账号", Toast.LENGTH_SHORT).show();
                return ;
            }

            if (listener != null) {
                // Passes the current step so the listener can tell which screen asked for the
                // captcha.
                listener.onGetCaptcha(currentStep, new_account);
            }
        } else if (view.getId() == Res.getId(context, "change_account_btn_tv")) {
            String new_account = change_account_new_account_et.getText().toString();
            String captcha = change_account_captcha_et.getText().toString();

            // Format is checked only on step 2. On step 1 the hidden fields are forwarded
            // unchecked. Captcha length is not rechecked here, because the watcher keeps the
            // button disabled until it has 4 characters.
            if (currentStep == 2) {
                if(!StringUtils.isMobile(new_account) && !StringUtils.isEmail(new_account)){
                    Utils.showToast(context, "请输入正确的手机号或邮箱账号");
                    return ;
                }
            }

            if (listener != null) {
                listener.onNextStep(currentStep, new_account, captcha);
            }
        }
    }

    /**
     * Disables the captcha button and shows the seconds remaining. For example, 60 starts a 60000
     * ms timer that ticks every 1000 ms.
     */
    public void countDown(int second) {
        change_account_get_captcha_tv.setEnabled(false);
        change_account_get_captcha_tv.setText("" + second);
        change_account_get_captcha_tv.setBackgroundColor(Color.parseColor("#C5C5C5"));

        timer = new CustomCountDownTimer(second * 1000, 1000);
        timer.start();
    }

    private class CustomCountDownTimer extends CountDownTimer {

        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the value, so 59800 ms left shows as 59.
            change_account_get_captcha_tv.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Restores the button once the countdown ends.
            stopTimer();
        }
    }

    /**
     * Re-enables the captcha button and restores its label and colour. It does not cancel the
     * timer, which is why setStep cancels it first.
     */
    private void stopTimer() {
        change_account_get_captcha_tv.setEnabled(true);
        change_account_get_captcha_tv.setText("获取验证码");
        change_account_get_captcha_tv.setBackgroundColor(Color.parseColor("#F8AC32"));
    }

    public void setListener(ChangeAccountListener listener) {
        this.listener = listener;
    }

    /**
     * Each step-based callback receives currentStep, so one listener can handle both screens.
     */
    public interface ChangeAccountListener {
        void onGetCaptcha(int step, String account);

        void onNextStep(int step, String account, String captcha);

        void onClose();
    }

    /**
     * The first Back press reports onClose and is consumed, so the dialog does not cancel itself.
     * Other keys and repeated Back events go to the default handling.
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
}
