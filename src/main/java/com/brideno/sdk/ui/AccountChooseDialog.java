/*
 * Shows a dialog with one selected saved account, a drop-down list of all saved accounts, and
 * controls to log in with the selected account, choose another way, delete a saved entry or close.
 * The constructor inflates the layout, widens the content in landscape, attaches an adapter over
 * accountList and selects index 0. currentIndex and showList are the state every handler reads:
 * list taps and deletions move currentIndex through setSelected, while header taps, content taps
 * and touches outside the window toggle or collapse the list. Outcomes leave only through
 * OnAccountChooseListener, and the dialog never dismisses itself.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;
import com.brideno.sdk.utils.db.AccountInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AccountChooseDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	/**
	 * When the caller passes a non-null list, deletions remove entries from that same list object.
	 */
	private List<AccountInfoModel> accountList;
	private OnAccountChooseListener listener;
	
	private AccountListAdapter adapter;
	
	private View contentView;
	private LinearLayout choose_account_content_ll, choose_account_account_ll;
	private ImageView choose_account_account_iv, common_close_btn_iv;
	private TextView choose_account_user_tv, choose_account_login_tv, choose_account_else_way_tv;
	private ListView choose_account_list_lv;
	
	/**
	 * True while the drop-down list is visible; every place that shows or hides the list updates
	 * it alongside the visibility so the toggle stays in step.
	 */
	private boolean showList = false;
	private int screen_orientation = Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * Index into accountList of the account shown in the header and used by the login button;
	 * setSelected keeps it within 0 to size-1 while the list is non-empty.
	 */
	private int currentIndex = 0;
	
	public AccountChooseDialog(Context context, List<AccountInfoModel> accountList, int screen_orientation) {
		super(context, Res.getStyle(context, "common_dialog"));
		
		this.context = context;
		this.accountList = accountList;
		this.screen_orientation = screen_orientation;
		
		// Order matters: init must find the views before initWindowSize reads the content layout
		// params, and initAccountList must create the adapter before setSelected calls
		// adapter.getItem.
		init();
		initWindowSize();
		initAccountList();
		setSelected(0);
	}
	
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		contentView = LayoutInflater.from(context).inflate(Res.getLayout(context, "dialog_choose_account_layout"), null);
		setContentView(contentView);
		
		choose_account_content_ll = (LinearLayout) findViewById(Res.getId(context, "choose_account_content_ll"));
		choose_account_account_ll = (LinearLayout) findViewById(Res.getId(context, "choose_account_account_ll"));
		choose_account_account_iv = (ImageView) findViewById(Res.getId(context, "choose_account_account_iv"));
		choose_account_user_tv = (TextView) findViewById(Res.getId(context, "choose_account_user_tv"));
		choose_account_login_tv = (TextView) findViewById(Res.getId(context, "choose_account_login_tv"));
		choose_account_else_way_tv = (TextView) findViewById(Res.getId(context, "choose_account_else_way_tv"));
		common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));
		choose_account_list_lv = (ListView) findViewById(Res.getId(context, "choose_account_list_lv"));
		
		choose_account_content_ll.setOnClickListener(this);
		choose_account_account_ll.setOnClickListener(this);
		choose_account_login_tv.setOnClickListener(this);
		choose_account_else_way_tv.setOnClickListener(this);
		common_close_btn_iv.setOnClickListener(this);
	}
	
	private void initWindowSize() {
		// In landscape the content width is set to the screen width minus the pixel value
		// ScreenUtils gives for 60; portrait keeps the layout's own width.
		if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((LinearLayout.LayoutParams) choose_account_content_ll.getLayoutParams()).width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 60);
		}
	}
	
	private void initAccountList() {
		// A null list is replaced by an empty one so the adapter never dereferences null;
		// setSelected then returns early and the header keeps its layout defaults.
		if (accountList == null) {
			accountList = new ArrayList<AccountInfoModel>();
		}
		adapter = new AccountListAdapter();
		choose_account_list_lv.setAdapter(adapter);
		choose_account_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row makes it the selected account and collapses the list.
				setSelected(position);
				showList = false;
				choose_account_list_lv.setVisibility(View.GONE);
			}
		});
	}
	
	private void setSelected(int position) {
		// With no accounts there is nothing to show, so the header is left unchanged.
		if (accountList == null || accountList.size() == 0) {
			return;
		}
		
		// Clamping lets callers pass a stale index: after deleting from a list of 3 with
		// currentIndex 2, setSelected(2) becomes 1, the new last entry.
		if (position >= accountList.size()) {
			position = accountList.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		
		currentIndex = position;
		
		AccountInfoModel model = adapter.getItem(position);
		choose_account_account_iv.setImageResource(getIconId(model.getLoginType()));
		
		// A non-empty nickname wins; otherwise the user name is shown, masked when longer than 20
		// characters.
		if (model.getNickName() != null && !model.getNickName().equals("")) {
			choose_account_user_tv.setText(model.getNickName());
		} else {
			if (model.getUserName().length() > 20) {
				StringBuilder builder = new StringBuilder();
				int maxLength = 3;
				int star = 0;
				for (int i = 0; i < model.getUserName().length(); i++) {
					char ch = model.getUserName().charAt(i);
					// Keeps the first three and last three characters and replaces the middle with
					// at most four stars, so the 22-character name abcdefghijklmnopqrstuv becomes
					// abc****tuv.
					if (i < maxLength || i > model.getUserName().length() - (maxLength + 1)) {
						builder.append(ch);
					} else {
						if (star < 4) {
							builder.append("*");
							star++;
						}
					}
				}
				
				choose_account_user_tv.setText(builder.toString());
			} else {
				choose_account_user_tv.setText(model.getUserName());
			}
		}
	}
	
	@Override
	public void onClick(final View v) {
		// Ids are resolved by name through Res on each click, so this chain compares against the
		// runtime ids of the inflated layouts.
		if (v.getId() == Res.getId(context, "choose_account_account_ll")) {
			if (!showList) {
				showList = true;
				choose_account_list_lv.setVisibility(View.VISIBLE);
			} else {
				showList = false;
				choose_account_list_lv.setVisibility(View.GONE);
			}
		}  else if (v.getId() == Res.getId(context, "choose_account_content_ll")) {
			if (showList) {
				showList = false;
				choose_account_list_lv.setVisibility(View.GONE);
			}
		} else if (v.getId() == Res.getId(context, "choose_account_login_tv")) {
			if (listener != null) {
				// Logs in with the user name of the account at currentIndex, not the nickname that
				// may be on screen.
				AccountInfoModel model = adapter.getItem(currentIndex);
				listener.onLogin(model.getUserName());
			}
		} else if (v.getId() == Res.getId(context, "common_close_btn_iv")) {
			if (listener != null) {
				listener.onClose();
			}
		} else if (v.getId() == Res.getId(context, "choose_account_else_way_tv")) {
			if (listener != null) {
				listener.onElse();
			}
		} else if (v.getId() == Res.getId(context, "item_account_delete_tv")) {
			final int position = (Integer) v.getTag();
			TipDialog dialog = new TipDialog(context, "提示", "是否确认删除该账号的登录记录？", true, true, screen_orientation);
			dialog.setConfirmText("确认删除");
			dialog.setCancelText("取消");
			dialog.setListener(new TipDialog.OnTipFinishListener() {
				
				@Override
				public void onConfirm() {
					choose_account_list_lv.setVisibility(View.GONE);
					// The size check guards against the list having shrunk between showing the
					// confirmation and confirming.
					if (position < accountList.size()) {
						String account = accountList.get(position).getUserName();
						accountList.remove(position);
						adapter.notifyDataSetChanged();
						// Re-selecting currentIndex lets setSelected clamp it when the removed row
						// was the last one; on an emptied list it leaves the header as it was.
						setSelected(currentIndex);
						// While accounts remain the listener gets onRemoveItem with the removed
						// user name; removing the last one reports onRemoveAll instead.
						if (accountList.size() > 0) {
							if (listener != null) {
								listener.onRemoveItem(account);
							}
						} else {
							if (listener != null) {
								listener.onRemoveAll();
							}
						}
					}
				}
				
				@Override
				public void onCancel() {
					// DO NOTHING
				}
			});
			dialog.show();
		}
	}
	
	private int getIconId(int loginType) {

		// Values with no case, such as 5 or 0, go to the default branch, so this initial value is
		// always overwritten.
		int iconId = Res.getDrawable(context, "guest_user_icon");

		switch (loginType) {
			case 1:
				iconId = Res.getDrawable(context, "phone_user_icon");
				break;
			case 2:
				iconId = Res.getDrawable(context, "email_user_icon");
				break;
			case 3:
				iconId = Res.getDrawable(context, "channel_button_wxpay");
				break;
			case 4:
				iconId = Res.getDrawable(context, "guest_user_icon");
				break;
			case 6:
				iconId = Res.getDrawable(context, "channel_button_qq");
				break;
			case 7:
				iconId = Res.getDrawable(context, "facebook");
				break;
			case 8:
				iconId = Res.getDrawable(context, "google_icon");
				break;
			default:
				iconId = Res.getDrawable(context, "sdk_usercenter_icon");
				break;
			}
		return iconId;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		// A touch beyond the window edges plus the system slop collapses the list and is consumed,
		// so it never reaches the default Dialog handling.
		if ((x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop))) {
			if (showList) {
				showList = false;
				choose_account_list_lv.setVisibility(View.GONE);
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is turned into onClose and consumed, leaving dismissal to the
		// listener; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (listener != null) {
				listener.onClose();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads accountList directly, so notifyDataSetChanged after a removal is all it needs to
	 * redraw.
	 */
	private class AccountListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public AccountInfoModel getItem(int position) {
			return accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their child views are looked up again on each bind
			// since no holder is kept.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(Res.getLayout(context, "item_account_layout"), null);
			}
			ImageView itemIv = (ImageView) convertView.findViewById(Res.getId(context, "item_account_account_iv"));
			TextView itemTv = (TextView) convertView.findViewById(Res.getId(context, "item_account_user_tv"));
			ImageView itemDelete = (ImageView) convertView.findViewById(Res.getId(context, "item_account_delete_tv"));
			
			AccountInfoModel model = getItem(position);
			
			itemIv.setImageResource(getIconId(model.getLoginType()));
			
			if (model.getNickName() != null && !model.getNickName().equals("")) {
				itemTv.setText(model.getNickName());
			} else {
				// Same masking as setSelected, so a list row and the header show an account the
				// same way.
				if (model.getUserName().length() > 20) {
					StringBuilder builder = new StringBuilder();
					int maxLength = 3;
					int star = 0;
					for (int i = 0; i < model.getUserName().length(); i++) {
						char ch = model.getUserName().charAt(i);
						if (i < maxLength || i > model.getUserName().length() - (maxLength + 1)) {
							builder.append(ch);
						} else {
							if (star < 4) {
								builder.append("*");
								star++;
							}
						}
					}
					
					itemTv.setText(builder.toString());
				} else {
					itemTv.setText(model.getUserName());
				}
			}
			// The tag carries the row position for onClick and is reset on each bind, so a
			// recycled row reports its current position.
			itemDelete.setTag(position);
			itemDelete.setOnClickListener(AccountChooseDialog.this);
			return convertView;
		}
	}
	
	public void setListener(OnAccountChooseListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives every outcome of the dialog; the dialog itself only updates its views and leaves
	 * dismissal to the implementer.
	 */
	public interface OnAccountChooseListener {
		void onLogin(String username);
		void onRemoveItem(String username);
		void onRemoveAll();
		void onClose();
		void onElse();
	}
}
