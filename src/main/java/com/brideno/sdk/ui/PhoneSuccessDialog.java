/*
 * Shows a dialog offering to log in right away, with close and back-arrow controls. The login view
 * calls onLogin, while the close icon, back arrow and Back key call onClose. Each of these paths
 * then dismisses the dialog, and the listener is optional. In landscape the content is narrowed
 * once, during construction.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;

/**
 * 注册成功，立即登录
 */
public class PhoneSuccessDialog extends Dialog implements View.OnClickListener{
    private LinearLayout phone_success_content_ll;
    private ImageView common_back_arrow_iv;
    private ImageView common_close_btn_iv;
    private TextView phone_success_login_tv;
    private Context context;
    /**
     * Compared only with ORIENTATION_LANDSCAPE; the default 1 is ORIENTATION_PORTRAIT, and the
     * constructor overwrites it.
     */
    private int screen_orientation = 1;
    private OnPhoneSuccessListener listener;

    public PhoneSuccessDialog(Context context, int screen_orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.screen_orientation =  screen_orientation;
        // init must come first because initWindowSize reads the content layout that init finds.
        init();
        initWindowSize();
    }

    /**
     * 初始化View
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps don't dismiss, so closing goes through onClick or onKeyDown and the
        // listener is told.
        setCanceledOnTouchOutside(false);
        this.setContentView(Res.getLayout(context,"dialog_success_layout"));
        phone_success_content_ll = (LinearLayout) findViewById(Res.getId(context,"phone_success_content_ll"));
        common_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "common_back_arrow_iv"));
        phone_success_login_tv = (EditText) findViewById(Res.getId(context, "phone_success_login_tv"));
        common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));
        common_back_arrow_iv.setOnClickListener(this);
        common_close_btn_iv.setOnClickListener(this);
        phone_success_login_tv.setOnClickListener(this);
    }

    /**
     * 初始化窗口大小
     */
    private void initWindowSize() {
        // Landscape narrows the content to the screen
        // width minus 60 dip. Any other value leaves the layout width unchanged.
        if(screen_orientation == Configuration.ORIENTATION_LANDSCAPE){
            LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams ) phone_success_content_ll.getLayoutParams();
            // Sets the width on the existing LayoutParams object, e.g. a 1920 px wide screen at 2
            // px per dip gives 1920 - 120 = 1800 px.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context,60);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, so the layout must use these exact id names.
        if(v.getId() == Res.getId(context, "phone_success_login_tv")){
            // 手机号登录
            if(listener != null){
                listener.onLogin();
            }
            dismiss();
        }
        else if (v.getId() == Res.getId(context, "common_close_btn_iv")
                || v.getId() == Res.getId(context, "common_back_arrow_iv"))
        {
            // 关闭
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
    }

    /**
     * 各种监听器
     */
    public void setListener(OnPhoneSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * KeyCode返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first Back press counts, and returning true marks the event as handled
            // before the dialog dismisses itself.
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both callbacks fire just before the dialog dismisses itself.
     */
    public static interface OnPhoneSuccessListener{
        // 手机号登录
        public void onLogin();
        //关闭当前的界面
        public void onClose();
    }


}
