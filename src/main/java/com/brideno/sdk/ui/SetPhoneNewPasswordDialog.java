/*
 * Collects a new password twice and hands it to a listener once both entries match. The
 * constructor inflates the layout, wires the back arrow, the two clear icons and the confirm
 * button to onClick, and attaches one shared TextWatcher to both fields. After each edit in either
 * field that watcher shows or hides each clear icon and enables or disables the confirm button.
 * onClick then compares the two texts and either shows a toast or calls onConfirm. Nothing in the
 * class dismisses the dialog, so closing it is up to the listener; outside touches do not cancel
 * it and the first back press is consumed.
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

public class SetPhoneNewPasswordDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ImageView action_bar_back_arrow_iv;

    private EditText set_phone_new_password_text_et;
    private ImageView set_phone_new_password_clenup_iv;
    private EditText confirm_phone_new_password_text_et;
    private ImageView confirm_phone_new_password_clenup_iv;
    private TextView set_phone_new_password_confirm_tv;


    /**
     * Null until setListener is called; every callback site checks for null, so before that clicks
     * only change local fields.
     */
    private SetPhoneNewPasswordListener listener;

    /**
     * Callbacks out of the dialog: onClose for the back arrow, and onConfirm with the first
     * field's text once both fields are equal.
     */
    public interface SetPhoneNewPasswordListener {
        void onClose();

        void onConfirm(String password);
    }

    public SetPhoneNewPasswordDialog(Context context) {
        // The theme, the layout and every view id below are passed to Res as string names rather
        // than compile-time R constants.
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;

        // Touches outside the window do not cancel the dialog, which matches the back key handling
        // in onKeyDown.
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_set_phone_new_password_layout"));

        action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));

        set_phone_new_password_text_et = (EditText) findViewById(Res.getId(context, "set_phone_new_password_text_et"));
        set_phone_new_password_clenup_iv = (ImageView) findViewById(Res.getId(context, "set_phone_new_password_clenup_iv"));
        confirm_phone_new_password_text_et = (EditText) findViewById(Res.getId(context, "confirm_phone_new_password_text_et"));
        confirm_phone_new_password_clenup_iv = (ImageView) findViewById(Res.getId(context, "confirm_phone_new_password_clenup_iv"));
        set_phone_new_password_confirm_tv = (TextView) findViewById(Res.getId(context, "set_phone_new_password_confirm_tv"));

        action_bar_back_arrow_iv.setOnClickListener(this);

        set_phone_new_password_clenup_iv.setOnClickListener(this);
        set_phone_new_password_confirm_tv.setOnClickListener(this);
        confirm_phone_new_password_clenup_iv.setOnClickListener(this);

        // Both fields share one watcher that rereads both fields on every change, so editing
        // either one recomputes the button state from scratch.
        set_phone_new_password_text_et.addTextChangedListener(inputTextWatcher);
        confirm_phone_new_password_text_et.addTextChangedListener(inputTextWatcher);
    }


    @Override
    public void onClick(View v) {
        // Ids are compared with if/else against Res.getId results; a switch is not possible
        // because these values are not compile-time constants.
        if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.getId() == Res.getId(context, "set_phone_new_password_clenup_iv")) {
            // setText("") also triggers afterTextChanged, which hides this icon as well and
            // disables the confirm button.
            set_phone_new_password_text_et.setText("");
            set_phone_new_password_clenup_iv.setVisibility(View.GONE);
        } else if (v.getId() == Res.getId(context, "confirm_phone_new_password_clenup_iv")) {
            confirm_phone_new_password_text_et.setText("");
            confirm_phone_new_password_clenup_iv.setVisibility(View.GONE);
        } else if (v.getId() == Res.getId(context, "set_phone_new_password_confirm_tv")) {
            String password = set_phone_new_password_text_et.getText().toString();
            String confirm_password = confirm_phone_new_password_text_et.getText().toString();
            // Exact, case-sensitive comparison. The length rule was already applied when the
            // button was enabled, so only equality is checked here.
            if (!password.equals(confirm_password)) {
                // Shows a toast saying the two entries differ and keeps the dialog open with both
                // fields unchanged.
                Utils.showToast(context, "两次密码输入不一致");
                return;
            }
            if (listener != null) {
                // Passes the first field's text; whatever happens next, including closing the
                // dialog, is left to the listener.
                listener.onConfirm(password);
            }
        }
    }

    public void setListener(SetPhoneNewPasswordListener listener) {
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

            String password = set_phone_new_password_text_et.getText().toString();
            String confirm_password = confirm_phone_new_password_text_et.getText().toString();

            // enabled only when both fields hold at least 6 characters
            boolean enable = false;
            // Worked example: password "abcdef" and confirm "abc" set enable to true in this
            // branch, then back to false below because 3 < 6. An empty confirm field forces false
            // whatever the first field holds.
            if (password != null && password.length() != 0) {
                set_phone_new_password_clenup_iv.setVisibility(View.VISIBLE);
                if(password.length()>=6) {
                    enable =true;
                }
            } else {
                set_phone_new_password_clenup_iv.setVisibility(View.GONE);
            }
            if (confirm_password != null && confirm_password.length() != 0) {
                confirm_phone_new_password_clenup_iv.setVisibility(View.VISIBLE);
                if(confirm_password.length()<6) {
                    enable =false;
                }
            } else {
                confirm_phone_new_password_clenup_iv.setVisibility(View.GONE);
                enable =false;
            }

            // Only the enabled flag changes here; both clear icons were already updated above.
            set_phone_new_password_confirm_tv.setEnabled(enable);
        }
    };

    /**
     * Consumes the first back press (repeat count 0) so it does not reach the default back
     * handling. Held-key repeats and all other keys go to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
