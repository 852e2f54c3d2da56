/*
 * Presents an account panel showing the current account, with entries for binding phone or email,
 * switching account, logging out, help and the yscl entry. The constructor builds and wires the
 * views, shows the account, masked when it is longer than 20 characters, and sets item visibility
 * in setItem. updateUI repeats these display steps for a new account. onClick forwards most
 * entries to a UserCenterListener and opens an AgreementDialog itself for help and yscl. The back
 * arrow, the title and the back key all report onClose rather than dismissing the dialog.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;

public class UserCenterDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private int loginType;

	private ImageView action_bar_back_arrow_iv;
	private TextView action_bar_title_tv;
	private TextView user_center_account_tv;

	private LinearLayout user_center_item1_ll;
	private LinearLayout user_center_item2_ll;
	private LinearLayout user_center_item3_ll;
	private LinearLayout user_center_bind_phone_ll;
	private LinearLayout user_center_bind_email_ll;
	private LinearLayout user_center_update_password_ll;

	private TextView user_center_logout;
	private LinearLayout user_center_change_account_ll;
	private LinearLayout user_center_help_ll;
	private LinearLayout user_center_yscl_ll;

	/**
	 * Passed on to each AgreementDialog that this dialog opens.
	 */
	private int screen_orientation;


	public UserCenterDialog(Context context, String account, int loginType, int screen_orientation) {
		super(context, Res.getStyle(context, "Transparent"));

		this.context = context;
		this.loginType = loginType;
		this.screen_orientation = screen_orientation;

		setContentView(Res.getLayout(context, "dialog_user_center_layout"));

		action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));
		action_bar_title_tv = (TextView) findViewById(Res.getId(context, "action_bar_title_tv"));
		user_center_account_tv = (TextView) findViewById(Res.getId(context, "user_center_account_tv"));

		user_center_item1_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_item1_ll"));
		user_center_item2_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_item2_ll"));
		user_center_item3_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_item3_ll"));
		user_center_logout = (TextView) findViewById(Res.getId(context, "user_center_logout"));
		user_center_change_account_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_change_account_ll"));
		user_center_help_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_help_ll"));
		user_center_yscl_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_yscl_ll"));
		user_center_bind_phone_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_bind_phone_ll"));
		user_center_bind_email_ll = (LinearLayout) findViewById(Res.getId(context, "user_center_bind_email_ll"));

		user_center_help_ll.setOnClickListener(this);
		user_center_yscl_ll.setOnClickListener(this);
		user_center_bind_phone_ll.setOnClickListener(this);
		user_center_bind_email_ll.setOnClickListener(this);
		user_center_change_account_ll.setOnClickListener(this);
		user_center_logout.setOnClickListener(this);
		action_bar_back_arrow_iv.setOnClickListener(this);
		// The title text is clickable too and behaves like the back arrow.
		action_bar_title_tv.setOnClickListener(this);

		action_bar_title_tv.setText("User center");

		// long accounts are shown masked: first 3 and last 3 characters with up to 4 stars between
		if (account.length() > 20) {
			// Worked example for a 25-character account: indices 0 to 2 are kept, indices 3 to 21
			// (length minus 4) are in the masked range but only the first four add a star, and
			// indices 22 to 24 are kept, giving 10 characters. Any length above 20 leaves at least
			// 15 masked positions, so exactly four stars appear.
			StringBuilder sb = new StringBuilder();

			int starCount = 0;
			for (int i = 0; i < account.length(); i++) {
				char c = account.charAt(i);
				if (i >= 3 && i <= account.length() - 4) {
					if (starCount < 4) {
						sb.append("*");
						starCount++;
					}
				} else {
					sb.append(c);
				}
			}
			user_center_account_tv.setText(sb.toString());
		} else {
			// Accounts of 20 characters or fewer are shown unmasked. account must not be null,
			// since length() is called on it above.
			user_center_account_tv.setText(account);
		}

		setItem();
	}

	public void updateUI(String account, int loginType) {
		// Same masking as the constructor, so an account passed here is displayed exactly as one
		// passed at creation; account must not be null.
		if (account.length() > 20) {
			StringBuilder sb = new StringBuilder();

			int starCount = 0;
			for (int i = 0; i < account.length(); i++) {
				char c = account.charAt(i);
				if (i >= 3 && i <= account.length() - 4) {
					if (starCount < 4) {
						sb.append("*");
						starCount++;
					}
				} else {
					sb.append(c);
				}
			}
			user_center_account_tv.setText(sb.toString());
		} else {
			user_center_account_tv.setText(account);
		}

		this.loginType = loginType;
		// setItem reapplies the same fixed visibility on every update.
		setItem();
	}

	private void setItem() {

		// Always hides item1 and shows item3, whatever loginType holds; item2 keeps whatever
		// visibility the layout gives it.
		user_center_item1_ll.setVisibility(View.GONE);
		user_center_item3_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")
				|| v.getId() == Res.getId(context, "action_bar_title_tv")) {
			// The dialog stays open unless the listener dismisses it.
			if(listener != null) {
				listener.onClose();
			}
		} else if (v.getId() == Res.getId(context, "user_center_change_account_ll")) {

			if(listener != null) {
				listener.onChangeAccount();
			}
		} else if (v.getId() == Res.getId(context, "user_center_yscl_ll")) {
			// Each click creates a fresh AgreementDialog on top of this one, passing 1 here and 2
			// for help.
			new AgreementDialog(context, screen_orientation, 1).show();
		} else if (v.getId() == Res.getId(context, "user_center_help_ll")) {
			new AgreementDialog(context, screen_orientation, 2).show();
		} else if (v.getId() == Res.getId(context, "user_center_bind_phone_ll")) {
			if(listener != null) {
				listener.bindPhone();
			}
		} else if (v.getId() == Res.getId(context, "user_center_bind_email_ll")) {
			if(listener != null) {
				listener.bindEmail();
			}
		} else if (v.getId() == Res.getId(context, "user_center_logout")) {
			if(listener != null) {
				listener.exitGuest();
			}
		}
	}

	private UserCenterListener listener;

	/**
	 * Click-to-callback mapping in this class: back arrow, title and back key call onClose; change
	 * account calls onChangeAccount; the bind rows call bindPhone or bindEmail; logout calls
	 * exitGuest.
	 */
	public interface UserCenterListener {
		void onClose();

		void onChangeAccount();

		void bindEmail();

		void bindPhone();

		void passwordSetting();

		void onRealName();

		void onToggleAccount();

		void exitGuest();

	}

	public void setListener(UserCenterListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports onClose and consumes the press, so the dialog closes only if the listener
		// dismisses it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(listener != null) {
				listener.onClose();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
