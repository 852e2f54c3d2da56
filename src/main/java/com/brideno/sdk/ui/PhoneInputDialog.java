/*
 * Collects a phone number and hands it, with the bind flag given at construction, to the listener
 * when the user taps next. A text watcher shows the clear icon and enables next only for
 * 11-character input. The click handler checks the number again with StringUtils.isMobile. Close
 * and back only notify the listener, which must dismiss the dialog.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;

/**
 * 手机号输入view
 */
public class PhoneInputDialog extends Dialog implements View.OnClickListener {

    private OnPhoneLoginOperateListener listener;
    /**
     * Passed through unchanged to onNextStep so the listener can tell a binding flow from a login.
     */
    private boolean isBind = false;//是否是关联手机号
    private Context context;
    private EditText phone_input_number_et;
    private ImageView phone_input_clear_text_iv;
    private TextView phone_input_next_step_tv;
    private ImageView common_close_btn_iv;
    private int vertical = 1;    // 横竖屏

    public PhoneInputDialog(Context context, boolean isBind, int orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.isBind = isBind;
        this.vertical = orientation;

        init();
    }

    private void init() {
        // The no-title feature must be requested before setContentView; Android throws if it is
        // requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置标题不显示
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_input_phone_layout"));

        phone_input_number_et = (EditText) findViewById(Res.getId(context, "phone_input_number_et"));
        phone_input_clear_text_iv = (ImageView) findViewById(Res.getId(context, "phone_input_clear_text_iv"));
        phone_input_next_step_tv = (TextView) findViewById(Res.getId(context, "phone_input_next_step_tv"));
        common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));
        phone_input_clear_text_iv.setOnClickListener(this);
        phone_input_next_step_tv.setOnClickListener(this);
        common_close_btn_iv.setOnClickListener(this);
        phone_input_number_et.addTextChangedListener(inputTextWatcher);
        // The field starts empty, so the clear icon starts hidden to match the watcher's rule.
        phone_input_clear_text_iv.setVisibility(View.GONE);
    }

    // 根据输入内容切换清除按钮和下一步按钮的状态
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String sPhone = phone_input_number_et.getText().toString();
            if (StringUtils.isEmpty(sPhone)) {
                phone_input_clear_text_iv.setVisibility(View.GONE);
                phone_input_next_step_tv.setEnabled(false);
            } else {
                phone_input_clear_text_iv.setVisibility(View.VISIBLE);
                // Exactly 11 characters are needed: a 10-character entry shows the clear icon but
                // keeps next disabled.
                phone_input_next_step_tv.setEnabled(sPhone.length() == 11);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId(context, "phone_input_clear_text_iv")) {
            //清除电话号码
            phone_input_number_et.setText("");
            phone_input_clear_text_iv.setVisibility(View.GONE);

        } else if (v.getId() == Res.getId(context, "phone_input_next_step_tv")) {
            //下一步
            String sPhone = phone_input_number_et.getText().toString();
            // Two checks guard the callback: isMobile first, with a toast on failure, then a
            // length of 11; with no listener set nothing happens.
            if (!StringUtils.isMobile(sPhone)) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

            } else {
                if ((listener != null) && (sPhone.length() == 11)) {
                    listener.onNextStep(sPhone, isBind);
                }
            }

        } else if (v.getId() == Res.getId(context, "common_close_btn_iv")) {
            //关闭弹窗
            if (listener != null) {
                // The dialog is not dismissed here; the listener must close it.
                listener.onClose();
            }
        }

    }

    /**
     * 设置监听
     */
    public void setListener(OnPhoneLoginOperateListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneLoginOperateListener {
        //下一步
        void onNextStep(String sPhone, boolean isBind);

        //关闭弹窗
        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is caught and turned into onClose; returning true blocks the
        // default cancel.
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
