/*
 * Shows an alternate login panel with two provider icons, back and close buttons, and the same
 * dialog_other_login layout, privacy checkbox and linked agreement text as EntryDialog. ag_state
 * is restored from Utils.getCheckboxState when the dialog is built and written back through
 * Utils.updateCheckboxState after each toggle. Back, close and the back key report onClose, while
 * the provider icons show the must-agree toast only while the box is unticked. The dialog is
 * non-cancelable, so it closes only when the listener dismisses it.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.huanxiang.R;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.Utils;

public class OtherLoginDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private ImageView login_way_close_view;
    private ImageView login_way_back_view;
    private TextView login_way_agreement_view;
    private ImageView login_way_wx_view;
    private ImageView login_way_qq_view;

    public interface OnOtherLoginListener{
        void facebook_login();
        void google_login();
        void onClose();
    }

    /**
     * Starts false and becomes true in the constructor only when Utils.getCheckboxState returns
     * true.
     */
    private Boolean ag_state = false;

    private OnOtherLoginListener listener;

    private ImageView login_way_check_view;
    /**
     * Passed on to AgreementDialog when the agreement link is tapped.
     */
    private int screen_orientation = 1;

    public OtherLoginDialog(final Context context, final int screen_orientation) {
        super(context, Res.getStyle(context,"common_dialog"));
        // Together with onKeyDown below, this keeps back presses and outside taps from closing the
        // dialog by default.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.screen_orientation = screen_orientation;
        setContentView(Res.getLayout(context,"dialog_other_login"));

        login_way_back_view = (ImageView) findViewById(Res.getId(context, "login_way_back_view"));
        login_way_back_view.setOnClickListener(this);

        login_way_check_view = (ImageView) findViewById(Res.getId(context,"login_way_check_view"));
        login_way_check_view.setOnClickListener(this);

        login_way_close_view = (ImageView) findViewById(Res.getId(context, "login_way_close_view"));
        login_way_close_view.setOnClickListener(this);

        login_way_agreement_view = (TextView) findViewById(Res.getId(context, "login_way_agreement_view"));
        // Here only the last 6 chars of ys_cl are clickable, against 14 in EntryDialog with the
        // same string. The string must be at least 6 chars long, or setSpan throws.
        SpannableString spa= new SpannableString(context.getString(R.string.ys_cl));
        spa.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置字体颜色
                ds.setColor(0xffc6c6c8);
                // 显示下划线
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View widget) {
                // Each tap opens a new AgreementDialog, passing the stored orientation and 1.
                new AgreementDialog(context,screen_orientation, 1).show();
            }
        }, spa.length() - 6, spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置点击后的文本高亮背景色变成透明
        login_way_agreement_view.setHighlightColor(Color.TRANSPARENT);
        login_way_agreement_view.setText(spa);
        login_way_agreement_view.setMovementMethod(LinkMovementMethod.getInstance());

        login_way_wx_view = (ImageView) findViewById(Res.getId(context, "login_way_wx_view"));
        login_way_wx_view.setOnClickListener(this);

        login_way_qq_view = (ImageView) findViewById(Res.getId(context, "login_way_qq_view"));
        login_way_qq_view.setOnClickListener(this);

        // Restores the earlier choice. When it is false, the layout's image is kept and ag_state
        // stays false.
        if (Utils.getCheckboxState(context)) {
            ag_state = true;
            login_way_check_view.setImageDrawable(context.getResources().getDrawable(Res.getDrawable(context,"sdk_checkbox_selected_pressed")));
        }

    }

    @Override
    public void onClick(View v) {
        // Back and close call onClose without a null check, so a listener must be set before these
        // buttons are tapped.
        if (v.getId() == Res.getId(context, "login_way_back_view")) {
            listener.onClose();
        } else if (v.getId() == Res.getId(context, "login_way_close_view")) {
            listener.onClose();
        } else if (v.getId() == Res.getId(context, "login_way_qq_view")) {
            if (!ag_state) {
                // Builds the toast with null text and sets the message afterward, rather than
                // going through Utils.showToast as the other icon does.
                Toast toast = Toast.makeText(context,null,Toast.LENGTH_SHORT);
                toast.setText("Please agree to the privacy policy before login");
                toast.show();
            }
        } else if (v.getId() == Res.getId(context, "login_way_wx_view")) {
            if (!ag_state) {
                Utils.showToast(context, "Please agree to the privacy policy before login");
            }
        } else if (v.getId() == Res.getId(context, "login_way_check_view")) {
            // Same ConstantState comparison as in EntryDialog: an unselected image turns selected
            // and sets ag_state, and any other image turns unselected and clears it.
            if (login_way_check_view.getDrawable().getConstantState().equals(context.getResources().getDrawable(Res.getDrawable(context,"sdk_checkbox_unselected_normal")).getConstantState())) {
                ag_state = true;
                login_way_check_view.setImageDrawable(context.getResources().getDrawable(Res.getDrawable(context,"sdk_checkbox_selected_pressed")));
            } else {
                ag_state = false;
                login_way_check_view.setImageDrawable(context.getResources().getDrawable(Res.getDrawable(context,"sdk_checkbox_unselected_normal")));
            }
            Utils.updateCheckboxState(context,ag_state);
        }
    }

    public  void setListener(OnOtherLoginListener onClickListener){
        listener = onClickListener;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back event is handled, and it is consumed; onClose is called only if a
        // listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener!=null){
                listener.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
