/*
 * Collects an email and a password entered twice. They go to an EmailRegisterListener once they
 * pass local checks. Each of the three fields has a clear icon. Its own TextWatcher shows it when
 * text exists, and a focus listener shows it on focus if there is text and hides it on blur.
 * onClick handles the clear icons, close, and submit validation, which checks the email twice,
 * then the password length, then whether the two passwords match.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;

/**
 * Close and successful submit both go to the listener. Nothing here dismisses the dialog.
 */
public class EmailRegisterDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private EditText email_register_account_et;
    private ImageView email_register_account_clear_text_iv;
    private EditText email_register_password_et;
    private ImageView email_register_password_clear_iv;
    private EditText email_register_confirm_password_et;
    private ImageView email_register_confirm_password_clear_iv;
    private Button email_register_but;
    private ImageView email_register_close_iv;

    private EmailRegisterListener listener;

    public EmailRegisterDialog(Context context) {
        // Uses the "full_dialog" style, not the "common_dialog" style the other dialogs use.
        super(context, Res.getStyle(context, "full_dialog"));
        this.context = context;

        //设置点击外部不退出
        setCanceledOnTouchOutside(false);

        setContentView(Res.getLayout(context, "dialog_email_register_layout"));

        email_register_close_iv = (ImageView) findViewById(Res.getId(context, "email_register_close_iv"));
        email_register_account_et = (EditText) findViewById(Res.getId(context, "email_register_account_et"));
        email_register_password_et = (EditText) findViewById(Res.getId(context, "email_register_password_et"));
        email_register_confirm_password_et = (EditText) findViewById(Res.getId(context, "email_register_confirm_password_et"));
        email_register_but = (Button) findViewById(Res.getId(context, "email_register_but"));
        email_register_account_clear_text_iv = (ImageView) findViewById(Res.getId(context, "email_register_account_clear_text_iv"));
        email_register_password_clear_iv = (ImageView) findViewById(Res.getId(context, "email_register_password_clear_iv"));
        email_register_confirm_password_clear_iv = (ImageView) findViewById(Res.getId(context, "email_register_confirm_password_clear_iv"));

        email_register_but.setOnClickListener(this);
        email_register_close_iv.setOnClickListener(this);
        email_register_account_clear_text_iv.setOnClickListener(this);
        email_register_password_clear_iv.setOnClickListener(this);
        email_register_confirm_password_clear_iv.setOnClickListener(this);

        // Icons start hidden until a field has text.
        email_register_account_clear_text_iv.setVisibility(View.GONE);
        email_register_password_clear_iv.setVisibility(View.GONE);
        email_register_confirm_password_clear_iv.setVisibility(View.GONE);

        // The watchers are fields declared further down, but field initialisers run before the
        // constructor body, so they are already set here.
        email_register_password_et.addTextChangedListener(inputTextWatcher2);
        email_register_confirm_password_et.addTextChangedListener(inputTextWatcher3);
        email_register_account_et.addTextChangedListener(inputTextWatcher1);

        // Focus controls the icon too: gaining focus with text shows it, and losing focus always
        // hides it, even when text remains.
        email_register_account_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (email_register_account_et.getText().toString().length() > 0) {
                        email_register_account_clear_text_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    email_register_account_clear_text_iv.setVisibility(View.GONE);
                }
            }
        });

        email_register_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (email_register_password_et.getText().toString().length() > 0) {
                        email_register_password_clear_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    email_register_password_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        email_register_confirm_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (email_register_confirm_password_et.getText().toString().length() > 0) {
                        email_register_confirm_password_clear_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    email_register_confirm_password_clear_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Centres the window, removes the decor padding and stretches the dialog to full screen.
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

    @Override
    public void onClick(View view) {
        if (view.getId() == Res.getId(context, "email_register_close_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (view.getId() == Res.getId(context, "email_register_account_clear_text_iv")) {
            // Clearing the text fires the watcher, but the watcher only shows icons, so the icon
            // has to be hidden here by hand.
            email_register_account_et.setText("");
            email_register_account_clear_text_iv.setVisibility(View.GONE);
        } else if (view.getId() == Res.getId(context, "email_register_password_clear_iv")) {
            email_register_password_et.setText("");
            email_register_password_clear_iv.setVisibility(View.GONE);
        } else if (view.getId() == Res.getId(context, "email_register_confirm_password_clear_iv")) {
            email_register_confirm_password_et.setText("");
            email_register_confirm_password_clear_iv.setVisibility(View.GONE);
        } else if (view.getId() == Res.getId(context, "email_register_but")) {
            String account = email_register_account_et.getText().toString();
            String password = email_register_password_et.getText().toString();
            String confirm_password = email_register_confirm_password_et.getText().toString();

            // The email must pass both StringUtils.isEmail and Utils.isEmail. Each failure shows
            // its own message, and the first check runs first.
            if(!StringUtils.isEmail(account)){
                Utils.showToast(context, "请输入正确的邮箱账号");
                return ;
            }

            if(!Utils.isEmail(account)){
                Utils.showToast(context, "邮箱账号格式错误");
                return ;
            }

            // Accepts 7 to 16 characters inclusive. For example, "123456" (6) and a 17-character
            // password are rejected, while "1234567" passes.
            if(password != null && password.length() > 6 && password.length() < 17){
                // The match is compared only after the length passes. The confirmation is never
                // length-checked by itself, but it must equal the password.
                if(password.equals(confirm_password)){
                    if (listener != null) {
                        listener.onRegister(account, password);
                    }
                }else{
                    Utils.showToast(context, "两次密码输入不一致");
                }
            }else{
                Utils.showToast(context, "密码格式错误");
            }
        }
    }

    public void setListener(EmailRegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks apply the same rule. They only ever show the account icon, and hiding it is
     * left to the clear click and the focus listener.
     */
    private TextWatcher inputTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (email_register_account_et.getText().toString().length() > 0) {
                email_register_account_clear_text_iv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (email_register_account_et.getText().toString().length() > 0) {
                email_register_account_clear_text_iv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same rule as the account watcher, applied to the password field and its icon.
     */
    private TextWatcher inputTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (email_register_password_et.getText().toString().length() > 0) {
                email_register_password_clear_iv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (email_register_password_et.getText().toString().length() > 0) {
                email_register_password_clear_iv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same rule again, for the confirm-password field and its icon.
     */
    private TextWatcher inputTextWatcher3 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (email_register_confirm_password_et.getText().toString().length() > 0) {
                email_register_confirm_password_clear_iv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (email_register_confirm_password_et.getText().toString().length() > 0) {
                email_register_confirm_password_clear_iv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * onRegister receives the account and the first password only after every check in onClick has
     * passed.
     */
    public interface EmailRegisterListener {
        void onRegister(String account, String password);

        void onClose();
    }
}
