/*
 * Shows a full-screen payment picker filled from caller-supplied strings. It turns taps on the
 * close arrow, the two channel rows or the back key into Paymentlistener calls. It starts no
 * payment and never dismisses itself, so the listener must close it.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;

/**
 * 支付弹窗view
 */
public class PaymentDialog extends Dialog implements View.OnClickListener {

    private Paymentlistener listener;
    private Context context;
    private ImageView action_bar_back_arrow_iv;
    private TextView payment_good_and_game_tv, payment_price_tv, payment_account_tv;
    private LinearLayout payment_alipay_channel_ll, payment_wxpay_channel_ll;

    public PaymentDialog(Context context, String goodName, String gameName, String price, String account) {
        // setWindow runs after init, so the full-screen size is applied to the window once its
        // content is set.
        super(context, Res.getStyle(context, "full_dialog"));
        this.context = context;
        init(goodName, gameName, price, account);
        //支付弹窗全屏
        setWindow();
    }

    private void init(String goodName, String gameName, String sPriceAmount, String sUserName) {
        setContentView(Res.getLayout(context, "dialog_payment_layout"));

        action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));
        payment_good_and_game_tv = (TextView) findViewById(Res.getId(context, "payment_good_and_game_tv"));
        payment_price_tv = (TextView) findViewById(Res.getId(context, "payment_price_tv"));
        payment_account_tv = (TextView) findViewById(Res.getId(context, "payment_account_tv"));
        payment_alipay_channel_ll = (LinearLayout) findViewById(Res.getId(context, "payment_alipay_channel_ll"));
        payment_wxpay_channel_ll = (LinearLayout) findViewById(Res.getId(context, "payment_wxpay_channel_ll"));

        action_bar_back_arrow_iv.setOnClickListener(this);
        payment_alipay_channel_ll.setOnClickListener(this);
        payment_wxpay_channel_ll.setOnClickListener(this);

        payment_good_and_game_tv.setText(goodName + " | " + gameName);
        if (StringUtils.isEmpty(sPriceAmount)) {
            payment_price_tv.setVisibility(View.GONE);
        } else {
            payment_price_tv.setVisibility(View.VISIBLE);
            // The amount is divided by 100 before display, so "600" shows "6.0元"; a non-numeric
            // amount makes parseFloat throw.
            float price = (Float.parseFloat(sPriceAmount) / 100);
            payment_price_tv.setText(price + "元");
        }
        payment_account_tv.setText(sUserName);
    }

    /**
     * 设置window属性
     */
    private void setWindow() {
        // Centering, zero decor padding and MATCH_PARENT width and height together make the dialog
        // fill the screen.
        Window win = getWindow();
        win.setGravity(Gravity.CENTER); //设置窗口居中
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //设置高度
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each branch only notifies the listener; with no listener set, taps do nothing.
        if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
            if (listener != null) {
                listener.onClose();
            }

        } else if (v.getId() == Res.getId(context, "payment_alipay_channel_ll")) {
            if (listener != null) {
                // The Alipay row reports pay type 2.
                listener.onPayType(2);
            }

        } else if (v.getId() == Res.getId(context, "payment_wxpay_channel_ll")) {
            if (listener != null) {
                // The WeChat row reports pay type 3.
                listener.onPayType(3);
            }
        }
    }

    /**
     * 设置监听事件
     */
    public void setListener(Paymentlistener listener) {
        this.listener = listener;
    }

    public interface Paymentlistener {
        void onPayType(int pay_type);

        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is caught and turned into onClose;
        // returning true stops the default cancel, so the dialog stays open unless the listener
        // closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //监控/拦截/屏蔽返回键
            if (listener != null) {
                listener.onClose();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
