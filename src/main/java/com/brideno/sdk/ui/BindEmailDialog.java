/*
 * Collects an e-mail address, plus a password for guest users, and passes them to an
 * OnBindEmailListener. isGuest, fixed in the constructor, decides whether the password row or the
 * bottom view is visible and whether the password counts toward enabling the bind button. One
 * TextWatcher on both fields keeps the clear icons and the bind button's enabled state in step
 * with the input, and the bind click checks the address format before calling onBind. Closing, by
 * button or back key, is reported to the listener rather than handled here.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;

public class BindEmailDialog extends Dialog implements View.OnClickListener {

	private EditText bind_email_account_et, bind_email_password_et;
	private ImageView bind_email_clear_text_iv, bind_email_pwd_clear_iv;
	private TextView bind_email_bind_tv;
	private ImageView common_close_btn_iv;
	private LinearLayout bind_email_pwd_ll;
	private View bind_email_bottom_view;
	
	private Context context;
	
	private OnBindEmailListener listener;
	
	private int screen_orientation = Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * Chooses the layout variant and the password rule; it is not changed after construction.
	 */
	private boolean isGuest = false;
	
	public BindEmailDialog(Context context, boolean isGuest, int orientation) {
		super(context, Res.getStyle(context, "common_dialog"));
		setCanceledOnTouchOutside(false);
		
		this.context = context;
		this.screen_orientation = orientation;
		this.isGuest = isGuest;
		
		init();
	}
	
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout(context, "dialog_bind_email_layout"));
		
		bind_email_account_et = (EditText) findViewById(Res.getId(context, "bind_email_account_et"));
		bind_email_clear_text_iv = (ImageView) findViewById(Res.getId(context, "bind_email_clear_text_iv"));
		bind_email_pwd_ll = (LinearLayout) findViewById(Res.getId(context, "bind_email_pwd_ll"));
		bind_email_password_et = (EditText) findViewById(Res.getId(context, "bind_email_password_et"));
		bind_email_pwd_clear_iv = (ImageView) findViewById(Res.getId(context, "bind_email_pwd_clear_iv"));
		bind_email_bind_tv = (TextView) findViewById(Res.getId(context, "bind_email_bind_tv"));
		bind_email_bottom_view = findViewById(Res.getId(context, "bind_email_bottom_view"));
		
		common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));
		
		bind_email_clear_text_iv.setOnClickListener(this);
		bind_email_pwd_clear_iv.setOnClickListener(this);
		bind_email_bind_tv.setOnClickListener(this);
		common_close_btn_iv.setOnClickListener(this);
		
		// inputTextWatcher is a field initializer, which runs before the constructor body calls
		// init, so it is already set here.
		bind_email_account_et.addTextChangedListener(inputTextWatcher);
		bind_email_password_et.addTextChangedListener(inputTextWatcher);
		
		// Clear icons start hidden and appear only once the watcher sees text.
		bind_email_clear_text_iv.setVisibility(View.GONE);
		bind_email_pwd_clear_iv.setVisibility(View.GONE);
		
		// Guests get the password row; other users see the bottom view instead.
		if (isGuest) {
			bind_email_bottom_view.setVisibility(View.GONE);
			bind_email_pwd_ll.setVisibility(View.VISIBLE);
		} else {
			bind_email_bottom_view.setVisibility(View.VISIBLE);
			bind_email_pwd_ll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == Res.getId(context, "bind_email_clear_text_iv")) {
			// 清除账号
			bind_email_account_et.setText("");
			bind_email_clear_text_iv.setVisibility(View.GONE);
		} else if (v.getId() == Res.getId(context, "bind_email_pwd_clear_iv")) {
			// 清除密码
			bind_email_password_et.setText("");
			bind_email_pwd_clear_iv.setVisibility(View.GONE);
		} else if (v.getId() == Res.getId(context, "bind_email_bind_tv")) {
			String account = bind_email_account_et.getText().toString();
			// For non-guests the password row is hidden, and whatever text its field holds is
			// passed as is.
			String password = bind_email_password_et.getText().toString();
			// Only the address format is checked here; the guest password length rule is enforced
			// by keeping the button disabled.
			if (!StringUtils.isEmail(account)) {
				Utils.showToast(context, "请输入正确的邮箱账号");
				return;
			}
			if (listener != null) {
				listener.onBind(account, password);
			}
		} else if (v.getId() == Res.getId(context, "common_close_btn_iv")) {
			if (listener != null) {
				listener.onClose();
			}
		}
	}
	
	private TextWatcher inputTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			boolean ableInput = true;
			
			if (StringUtils.isEmpty(bind_email_account_et.getText().toString())) {
				bind_email_clear_text_iv.setVisibility(View.GONE);
				ableInput = false;
			} else {
				bind_email_clear_text_iv.setVisibility(View.VISIBLE);
			}
			
			if (isGuest) {
				String pwd = bind_email_password_et.getText().toString();
				if (StringUtils.isEmpty(pwd)) {
					bind_email_pwd_clear_iv.setVisibility(View.GONE);
					ableInput = false;
				} else {
					// A short password still shows its clear icon; it only blocks the button.
					if (pwd.length() < 6) {
						ableInput = false;
					}
					bind_email_pwd_clear_iv.setVisibility(View.VISIBLE);
				}
			}
			bind_email_bind_tv.setEnabled(ableInput);
		}
	};
	
	public void setListener(OnBindEmailListener listener) {
		this.listener = listener;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press reports onClose and is consumed, so dismissal is left to the
		// listener; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (listener != null) {
				listener.onClose();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnBindEmailListener {
		void onBind(String email, String password);
		void onClose();
	}
}
