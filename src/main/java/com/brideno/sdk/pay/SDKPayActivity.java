/*
 * Shows a payment screen for an Order passed in the intent extra "payOrder", with the user id
 * taken from "userId". onCreate locks the orientation to the SDK's setting, inflates the layout
 * and runs initView. initView finds the views by resource name, sends their clicks to onClick and
 * fills in the product, game, price and account text. The back arrow and the back key both finish
 * the page. One loading dialog is built on demand, shared by showLoading and dismissLoading, and
 * torn down on stop, on destroy and on any activity result, which also finishes the page.
 */
package com.brideno.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.Order;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;

/**
 * 调用支付
 */
public class SDKPayActivity extends Activity implements View.OnClickListener {

	public static final int CODE_FINISH_ACTIVITY = 1001;
	/**
	 * Request code that onActivityResult checks to tell this case apart from every other result.
	 */
	public static final int REQUEST_CODE_INSTALL = 8000;
	
	private Order payOrder;
	private int userId;
	private String tn; 
	private String json;
	private final String mMode="00";
	private ImageView action_bar_back_arrow_iv;
	private TextView payment_good_and_game_tv;
	private TextView payment_price_tv;
	private TextView payment_account_tv;
	private ProgressDialog mLoadingDialog;
	private TextView action_bar_title_tv;
	private boolean requesting = false;
	
	private LinearLayout payment_alipay_channel_ll, payment_wxpay_channel_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any orientation value other than landscape, including an unset one, locks the page to
		// portrait.
		setRequestedOrientation(SXGSDK.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(Res.getLayout(this, "activity_payment_layout"));
		// initView dereferences payOrder, so the starting intent must carry this extra; without it
		// initView throws a NullPointerException.
		payOrder = (Order) getIntent().getSerializableExtra("payOrder");
		// Falls back to 0 when the extra is missing.
		userId = getIntent().getIntExtra("userId", 0);
		initView();
		register();
	}
	
	private void register() {
		
	}

	private void initView() {
		action_bar_back_arrow_iv = (ImageView)findViewById(Res.getId(this, "action_bar_back_arrow_iv"));
		payment_good_and_game_tv = (TextView)findViewById(Res.getId(this, "payment_good_and_game_tv"));
		payment_price_tv = (TextView)findViewById(Res.getId(this, "payment_price_tv"));
		payment_account_tv = (TextView)findViewById(Res.getId(this, "payment_account_tv"));
	    payment_alipay_channel_ll = (LinearLayout) findViewById(Res.getId(this, "payment_alipay_channel_ll"));
	    payment_wxpay_channel_ll = (LinearLayout) findViewById(Res.getId(this, "payment_wxpay_channel_ll"));
	    action_bar_title_tv = (TextView)findViewById(Res.getId(this, "action_bar_title_tv"));
	    
	    action_bar_back_arrow_iv.setOnClickListener(this);
	    payment_alipay_channel_ll.setOnClickListener(this);
	    payment_wxpay_channel_ll.setOnClickListener(this);
	    action_bar_title_tv.setOnClickListener(this);
	    
	    payment_good_and_game_tv.setText(payOrder.getProductname() + " | " + SXGSDK.getGameName());
		// An empty amount hides the price row instead of showing a value.
		if (StringUtils.isEmpty(payOrder.getAmount())) {
			payment_price_tv.setVisibility(View.GONE);
		} else {
			payment_price_tv.setVisibility(View.VISIBLE);
			// The amount string is divided by 100 before "元" is appended, so "600" shows as "6.0元"
			// and "1" as "0.01元"; a non-numeric amount makes parseFloat throw.
			float price = Float.parseFloat(payOrder.getAmount()) / 100;
			payment_price_tv.setText(price+"元");
		}
		// A null or empty nickname falls back to SXGSDK.getLoginA().
		if (SXGSDK.getLoginNickName() != null && !"".equals(SXGSDK.getLoginNickName())) {
			payment_account_tv.setText(SXGSDK.getLoginNickName());
		} else {
			payment_account_tv.setText(SXGSDK.getLoginA());
		}
		action_bar_title_tv.setText("支付");
	}
	
	@Override
	public void onClick(View view) {
		// Ids are looked up by name on every click and compared with the clicked view's id; the
		// back arrow closes the page.
		if (view.getId() == Res.getId(this, "payment_alipay_channel_ll")) {
			
		} else if (view.getId() == Res.getId(this, "payment_wxpay_channel_ll")) {
			
		} else if (view.getId() == Res.getId(this, "action_bar_back_arrow_iv")) {
			finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
    // 返回键直接关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press reacts, because held-key repeats have a nonzero repeat count;
		// returning true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try {
				finish();
			} catch (Exception e) {
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// The dialog is dismissed while the window still exists, then the references are
			// cleared; any exception here is swallowed so that super.onDestroy still runs.
			dismissLoading();
			payOrder = null;
			userId = 0;
			json = null;
			tn = null;
			action_bar_back_arrow_iv = null;
			payment_good_and_game_tv = null;
			payment_price_tv = null;
			payment_account_tv = null;
			payment_alipay_channel_ll = null;
			payment_wxpay_channel_ll = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen drops the dialog, so a later showLoading builds a fresh one.
		dismissLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dismissLoading();
		Message msg = new Message();
		// REQUEST_CODE_INSTALL with RESULT_CANCELED gives what 3 and obj -2; every other request
		// code gives what 1 with the "pay_result" extra, or "fail" when no data came back.
		if(requestCode == REQUEST_CODE_INSTALL) {
			if(resultCode == RESULT_CANCELED) {
				msg.what = 3;
				msg.obj = -2;// 用户取消
			}
		} else {
			msg.what = 1;
			if(data != null) {
				msg.obj = data.getExtras().getString("pay_result");
			} else {
				msg.obj = "fail";
			}
		}
		// The page finishes whatever the result.
		finish();
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		showLoading("正在打开, 请稍候...");
	}
	
	private void showLoading(String msg) {
		// Exceptions from building or showing the dialog are swallowed, so a failure leaves no
		// dialog on screen rather than crashing the caller.
		try {
			// The dialog is built once and then reused; the back key or a touch outside it cancels
			// it.
			if(mLoadingDialog == null) {
				mLoadingDialog = new ProgressDialog(this);
				mLoadingDialog.setCancelable(true);
				mLoadingDialog.setCanceledOnTouchOutside(true);
			}
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.show();
		} catch (Exception e) {}
	}
	
	private void dismissLoading() {
		// The null check makes repeated calls harmless; the field is cleared even when dismiss
		// throws, so the next showLoading creates a new dialog.
		if(mLoadingDialog != null) {
			try { mLoadingDialog.dismiss(); } catch (Exception e) {}
			mLoadingDialog = null;
		}
	}
	
	private void checkStartWX() {
	}
	
	private void deleteWXPlugin() {
		
	}
	
}
