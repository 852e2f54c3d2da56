/*
 * Shows a message box with an optional title, a body text and up to two buttons, and reports which
 * one closed it. The constructor stores its arguments. initView then finds the views, fills in the
 * title and content, and decides which buttons and divider lines show. initWindowSize widens the
 * content area in landscape. Button texts can be changed later through setBtnText or its two
 * setters. Clicking either button, or pressing back, calls the listener first and then dismisses
 * the dialog.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;
import com.brideno.sdk.utils.StringUtils;

public class TipDialog extends Dialog implements View.OnClickListener {


    private Context context;
    private String title;

    private LinearLayout message_content_ll;
    private TextView message_title_tv;
    private TextView message_content_tv;
    private TextView message_cancel_tv;
    private TextView message_confirm_tv;

    private LinearLayout message_btn_ll;
    private View message_btn_center_line_view;
    private View message_bottom_line_view;


    private OnTipFinishListener listener;

    private String content;
    private boolean showCancelBtn = true;
    private boolean showConfirmBtn = true;
    private int screen_orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * onCancel fires for both the cancel button and the back key; onConfirm fires only for the
     * confirm button.
     */
    public interface OnTipFinishListener {
        void onCancel();

        void onConfirm();
    }

    public TipDialog(Context context, String title, String content,
                     boolean showCancelBtn, boolean showConfirmBtn,
                     int screen_orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout(context, "dialog_tip_layout"));
        // Touches outside the dialog do not cancel it; only the buttons and the back key close it.
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.title = title;
        this.content = content;
        this.showCancelBtn = showCancelBtn;
        this.showConfirmBtn = showConfirmBtn;
        this.screen_orientation = screen_orientation;
        // initView must run before initWindowSize, because initWindowSize reads
        // message_content_ll's layout params.
        initView();
        initWindowSize();
    }

    private void initView() {
        message_content_ll = (LinearLayout) findViewById(Res.getId(context, "message_content_ll"));
        message_title_tv = (TextView) findViewById(Res.getId(context, "message_title_tv"));
        message_content_tv = (TextView) findViewById(Res.getId(context, "message_content_tv"));

        message_cancel_tv = (TextView) findViewById(Res.getId(context, "message_cancel_tv"));
        message_confirm_tv = (TextView) findViewById(Res.getId(context, "message_confirm_tv"));
        message_bottom_line_view = findViewById(Res.getId(context, "message_bottom_line_view"));
        message_btn_ll = (LinearLayout) findViewById(Res.getId(context, "message_btn_ll"));
        message_btn_center_line_view = findViewById(Res.getId(context, "message_btn_center_line_view"));

        message_cancel_tv.setOnClickListener(this);
        message_confirm_tv.setOnClickListener(this);

        // Resolves to the String overload below rather than Dialog.setTitle(CharSequence), so the
        // title goes into message_title_tv and not the window title.
        setTitle(title);
        setContent(content);
        showBtn();
    }

    private void initWindowSize() {
        if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) message_content_ll.getLayoutParams();
            // Example: if getScreenWidth returns 1920 and dipToPx(context, 100) returns 200, the
            // content width becomes 1720.
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 100);
        }

    }


    public void setBtnText(String cancel, String confirm) {
        setCancelText(cancel);
        setConfirmText(confirm);
    }

    public void setCancelText(String cancelStr) {
        // Null or empty text, as StringUtils.isEmpty judges it, falls back to the "cancel" string
        // resource; setConfirmText does the same with "confirm".
        if (StringUtils.isEmpty(cancelStr)) {
            message_cancel_tv.setText(Res.getStr(context, "cancel"));
        } else {
            message_cancel_tv.setText(cancelStr);
        }
    }

    public void setConfirmText(String confirmStr) {
        if (StringUtils.isEmpty(confirmStr)) {
            message_confirm_tv.setText(Res.getStr(context, "confirm"));
        } else {
            message_confirm_tv.setText(confirmStr);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Routes Dialog's resource-id variant through the String overload, so the custom title
        // view is used instead of the window title.
        setTitle(context.getResources().getString(titleId));
    }

    public void setTitle(String title) {
        // An empty title hides the title view entirely instead of leaving a blank line.
        if (StringUtils.isEmpty(title)) {
            message_title_tv.setVisibility(View.GONE);
        } else {
            message_title_tv.setVisibility(View.VISIBLE);
            message_title_tv.setText(title);
        }
    }

    public void setContent(String content) {
        // Null becomes an empty body, so this method never passes null to the text view.
        if (content == null) {
            content = "";
        }
        message_content_tv.setText(content);
    }


    private void showBtn() {
        // Four cases: with neither flag set, the whole button row and the line above it are
        // hidden; with both set, the middle divider shows; with exactly one set, the divider and
        // the other button are hidden.
        if (!showConfirmBtn && !showCancelBtn) {
            message_bottom_line_view.setVisibility(View.GONE);
            message_btn_ll.setVisibility(View.GONE);
        } else {
            message_bottom_line_view.setVisibility(View.VISIBLE);
            message_btn_ll.setVisibility(View.VISIBLE);
            // When both are shown, the buttons' own visibility is left untouched, so they stay as
            // the layout declares them.
            if (showConfirmBtn && showCancelBtn) {
                message_btn_center_line_view.setVisibility(View.VISIBLE);
            } else {
                message_btn_center_line_view.setVisibility(View.GONE);
                if (showConfirmBtn) {
                    message_confirm_tv.setVisibility(View.VISIBLE);
                    message_cancel_tv.setVisibility(View.GONE);
                } else {
                    message_confirm_tv.setVisibility(View.GONE);
                    message_cancel_tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setListener(OnTipFinishListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId(context, "message_cancel_tv")) {
            if (listener != null) {
                listener.onCancel();
            }
            // The listener runs before dismiss, so it still sees the dialog showing.
            dismiss();
        } else if (v.getId() == Res.getId(context, "message_confirm_tv")) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like cancel: onCancel fires and the dialog closes, even when the cancel
        // button is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
