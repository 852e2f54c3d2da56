/*
 * Shows an order's product, game name, price and logged-in account, and runs the payment for the
 * channel the user taps. A tap sets the order's pay type and sends it with the stored account's
 * uid through PaymentTask. For the Alipay row, a successful response is handed to Billing.pay on a
 * new thread. The purchase result is posted back to the main thread and confirmed with
 * UserOrderTask before the OnPayListener hears success or failure. One static loading dialog is
 * shared by every instance and shown while a request is pending.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.domain.Order;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.task.PaymentTask;
import com.brideno.sdk.task.TaskListener;
import com.brideno.sdk.task.UserOrderTask;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;
import com.brideno.stubs.Billing;

/**
 * 支付弹窗view
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks call this without a null check, so setListener must run before the user taps a
     * channel or the back arrow.
     */
    private OnPayListener listener;
    private Context context;
    private View contentView;
    private ImageView action_bar_back_arrow_iv;
    private TextView payment_good_and_game_tv, payment_price_tv, payment_account_tv;
    private LinearLayout payment_alipay_channel_ll, payment_wxpay_channel_ll;
    private int screen_orientation; // 横竖屏
    private Order payOrder;
    /**
     * Static, so one loading view is shared across all instances; showLoading creates it once and
     * dismissLoading clears it so the next show builds a new one.
     */
    private static LoadingDialog loading;

    /**
     * init reads payOrder straight away, so the order must be non-null when the dialog is built.
     */
    public PayDialog(Context context, int screen_orientation, Order payOrder) {
        super(context, Res.getStyle(context, "Transparent"));
        this.context = context;
        this.screen_orientation = screen_orientation;
        this.payOrder = payOrder;

        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        // The content view must be set before the findViewById calls below, since they search the
        // content set here.
        contentView = LayoutInflater.from(context).inflate(Res.getLayout(context, "dialog_pay_layout"), null);
        setContentView(contentView);

        action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));
        payment_good_and_game_tv = (TextView) findViewById(Res.getId(context, "payment_good_and_game_tv"));
        payment_price_tv = (TextView) findViewById(Res.getId(context, "payment_price_tv"));
        payment_account_tv = (TextView) findViewById(Res.getId(context, "payment_account_tv"));
        payment_alipay_channel_ll = (LinearLayout) findViewById(Res.getId(context, "payment_alipay_channel_ll"));
        payment_wxpay_channel_ll = (LinearLayout) findViewById(Res.getId(context, "payment_wxpay_channel_ll"));

        action_bar_back_arrow_iv.setOnClickListener(this);
        payment_alipay_channel_ll.setOnClickListener(this);
        payment_wxpay_channel_ll.setOnClickListener(this);

        payment_good_and_game_tv.setText(payOrder.getProductname() + " | " + SXGSDK.getGameName());
        // An empty amount hides the price row; otherwise the amount is shown as parsed, with no
        // scaling, so "6" shows "6.0元"; a non-numeric amount makes parseFloat throw.
        if (StringUtils.isEmpty(payOrder.getAmount())) {
            payment_price_tv.setVisibility(View.GONE);
        } else {
            payment_price_tv.setVisibility(View.VISIBLE);
            float pay_price = (Float.parseFloat(payOrder.getAmount()));
            payment_price_tv.setText(pay_price + "元");
        }
        // The nickname is preferred; a null or empty nickname falls back to the login account
        // name.
        if ((SXGSDK.getLoginNickName() == null) || (SXGSDK.getLoginNickName().equals(""))) {
            payment_account_tv.setText(SXGSDK.getLoginA());
        } else {
            payment_account_tv.setText(SXGSDK.getLoginNickName());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == Res.getId(context, "payment_alipay_channel_ll")) {
            showLoading(context, "支付宝支付...");
            // Pay type 2 is written into the order before PaymentTask sends it.
            payOrder.setPaytype(2);
            // The account record is found by login account name; its uid goes to both the payment
            // task and the later order confirmation.
            AccountInfoModel accountInfoModel = AccountInfoDBManager.getInstance(context).getItemByName(SXGSDK.getLoginA());
            PaymentTask task = new PaymentTask(context, SXGSDK.getAppId(), SXGSDK.getGameId(), accountInfoModel.getUid(), payOrder, new TaskListener() {
                @Override
                public void onResponse(int resp_code, final ResultCode data) {
                    // The loading view and this dialog close before the response code is checked,
                    // so they close on failure too.
                    dismissLoading();
                    PayDialog.this.dismiss();
                    if (resp_code == 200) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Billing.pay runs on the new thread started below, not the main
                                // thread; its result is posted to the main looper so the listener
                                // and UserOrderTask start there.
                                final Billing.Purchase purchase = Billing.pay(data.payinfo);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null purchase reports failure and skips the server
                                        // confirmation.
                                        if (purchase == null) {
                                            listener.fail();
                                            return;
                                        }
                                        // Confirms with the server using the platform order id
                                        // from the payment response plus the purchase's
                                        // transaction id and token; only code 200 reports success,
                                        // with the uid and the order's own id.
                                        new UserOrderTask(context, SXGSDK.getAppId(), SXGSDK.getGameId(), accountInfoModel.getUid(), data.platform_order_id, purchase.transactionId, purchase.token, new TaskListener() {
                                            @Override
                                            public void onResponse(int code, ResultCode result) {
                                                if (code == 200) {
                                                    listener.success(accountInfoModel.getUid(), payOrder.getOrderId());
                                                } else {
                                                    listener.fail();
                                                }
                                            }
                                        }).execute();
                                    }
                                });
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // Any code other than 200 shows the server's message and then reports
                        // failure.
                        Utils.showToast(context, data.msg);
                        listener.fail();
                    }
                }
            });
            task.execute();
        } else if (v.getId() == Res.getId(context, "payment_wxpay_channel_ll")) {
            showLoading(context, "微信支付...");
            // Pay type 1 marks this channel before the order is sent.
            payOrder.setPaytype(1);
            AccountInfoModel accountInfoModel = AccountInfoDBManager.getInstance(context).getItemByName(SXGSDK.getLoginA());
            PaymentTask task = new PaymentTask(context, SXGSDK.getAppId(), SXGSDK.getGameId(), accountInfoModel.getUid(), payOrder, new TaskListener() {
                @Override
                public void onResponse(int resp_code, final ResultCode data) {
                    dismissLoading();
                    PayDialog.this.dismiss();
                    // Only a non-200 code is acted on here; on 200 this callback closes the dialog
                    // and loading view and calls no listener method.
                    if (resp_code != 200) {
                        Utils.showToast(context, data.msg);
                        listener.fail();
                    }
                }
            });

            task.execute();

        } else if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
            // The dialog dismisses itself first, then reports the close.
            dismiss();
            //回调关闭支付弹窗事件
            listener.onClose();
        }

    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }

    public interface OnPayListener {
        //支付成功
        void success(int uid, String result);

        //支付失败
        void fail();

        //关闭支付弹窗
        void onClose();
    }

    /**
     * If a loading view already exists it is shown again as is, so msg only applies when a new one
     * is created.
     */
    private static void showLoading(Context context, String msg) {
        if (loading == null)
            loading = new LoadingDialog(context, msg);
        loading.show();
    }

    private static void dismissLoading() {
        // Clearing the reference after dismissing means the next showLoading builds a fresh view
        // for its own context.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

}
