/*
 * Presents the login-method chooser: fast-game, Google and Facebook icons, a close button, and a
 * privacy-policy checkbox whose linked tail of text opens an AgreementDialog. Each login icon is
 * gated by ag_state, which only a checkbox tap sets. A tap before agreeing shows a toast, and a
 * tap after agreeing reports the matching CHANNEL_ constant through OnChooseWayListener.onChoose.
 * Each checkbox change is also handed to Utils.updateCheckboxState. The close button and the back
 * key report onClose and leave dismissing to the listener.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.brideno.huanxiang.R;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.Utils;

public class EntryDialog extends Dialog implements View.OnClickListener{

    /**
     * Channel codes passed to onChoose; onClick sends only the first three of these constants.
     */
    public static final int CHANNEL_FAST = 0;
    public static final int CHANNEL_GOOGLE = 1;
    public static final int CHANNEL_FACEBOOK = 2;
    public static final int GD_LOGIN = 3;

    // callback of game
    public interface OnChooseWayListener{
        void onChoose(int channel);
        void onClose();
        void onNextStep(final String account, boolean isUserSelected);
    }
    //layout object
    private ImageView common_close_btn_iv;
    private ImageView login_logo_view;
    private ImageView login_way_fast_game_view;
    private ImageView login_way_google_view;
    private ImageView login_way_facebook_view;
    private ImageView login_way_check_view;
    private TextView login_way_agreement_view;
    private LoginButton login_way_facebook_button;


    private boolean showFast = true;
    private boolean showRecom = true;
    private boolean showBack = false;
    private boolean isBind = false;
    /**
     * Passed to AgreementDialog as its first int argument when the agreement link is tapped.
     */
    private int vertical = 1;

    /**
     * Starts false on every new dialog and changes only in the checkbox branch of onClick.
     */
    private Boolean ag_state = false;
    private OnChooseWayListener listener;
    private Context context;

    public EntryDialog(final Context context, boolean showFast, boolean showBack, boolean showRecom, int vertical) {
        super(context, Res.getStyle(context,"common_dialog"));
        this.context = context;
        this.showFast = showFast;
        this.showRecom = showRecom;
        this.showBack = showBack;
        this.vertical = vertical;

        init();
    }

    private void init(){
        // Must come before setContentView, because the framework rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context, "dialog_other_login"));

        login_way_agreement_view = (TextView) findViewById(Res.getId(context, "login_way_agreement_view"));
        // The clickable span covers the last 14 chars of the ys_cl string, so that resource must
        // be at least 14 chars long or setSpan gets a negative start and throws.
        SpannableString spa= new SpannableString(context.getString(R.string.ys_cl));
        spa.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff9b9ba2);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Each tap builds and shows a new AgreementDialog, passing vertical and 1.
                new AgreementDialog(context,vertical, 1).show();
            }
        }, spa.length() - 14, spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped span from flashing a background.
        // LinkMovementMethod, set below, is what lets the span receive clicks at all.
        login_way_agreement_view.setHighlightColor(Color.TRANSPARENT);
        login_way_agreement_view.setText(spa);
        login_way_agreement_view.setMovementMethod(LinkMovementMethod.getInstance());

        login_way_fast_game_view = (ImageView) findViewById(Res.getId(context, "login_way_fast_game_view"));
        login_way_google_view = (ImageView) findViewById(Res.getId(context, "login_way_google_view"));
        login_way_check_view = (ImageView) findViewById(Res.getId(context, "login_way_check_view"));
        common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));

        login_way_facebook_view = (ImageView) findViewById(Res.getId(context, "login_way_facebook_view"));

        login_way_facebook_view.setOnClickListener(this);
        login_way_fast_game_view.setOnClickListener(this);
        login_way_google_view.setOnClickListener(this);
        common_close_btn_iv.setOnClickListener(this);
        login_way_check_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each login branch does nothing when no listener is set, not even the toast.
        if (v.getId() == Res.getId(context, "login_way_fast_game_view")) {
            if (listener!=null){
                if (!ag_state) {
                    Utils.showToast(context, "Please agree to the privacy policy before login");
                } else {
                    listener.onChoose(CHANNEL_FAST);
                }
            }
        } else if (v.getId() == Res.getId(context, "login_way_google_view")) {
            if (listener!=null){
                if (!ag_state) {
                    Utils.showToast(context, "Please agree to the privacy policy before login");
                } else {
                    listener.onChoose(CHANNEL_GOOGLE);
                }
            }
        } else if (v.getId() == Res.getId(context, "login_way_facebook_view")) {
            if (listener != null) {
                if (!ag_state) {
                    Utils.showToast(context, "Please agree to the privacy policy before login");
                } else {
                    listener.onChoose(CHANNEL_FACEBOOK);
                }
            }
        } else if (v.getId() == Res.getId(context, "common_close_btn_iv")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.getId() == Res.getId(context, "login_way_check_view")) {
            // The current image is compared by ConstantState with a freshly loaded unselected
            // drawable, which matches when both come from the same resource, so the displayed
            // image decides the toggle. Unselected flips to selected and sets ag_state true; any
            // other image flips back to unselected and sets it false.
            if (login_way_check_view.getDrawable().getConstantState().equals(context.getResources().getDrawable(Res.getDrawable(context, "sdk_checkbox_unselected_normal")).getConstantState())) {
                ag_state = true;
                login_way_check_view.setImageDrawable(context.getResources().getDrawable(Res.getDrawable(context, "sdk_checkbox_selected_pressed")));
            } else {
                ag_state = false;
                login_way_check_view.setImageDrawable(context.getResources().getDrawable(Res.getDrawable(context, "sdk_checkbox_unselected_normal")));
            }
            // Hands the new state to Utils after every toggle; OtherLoginDialog reads a state back
            // through Utils.getCheckboxState when it is built.
            Utils.updateCheckboxState(context, ag_state);
        }
    }

    public  void setListener(OnChooseWayListener onClickListener){
        listener = onClickListener;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back event is handled, and it is consumed so the dialog is not cancelled
        // by default; the listener decides whether to dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener!=null){
                listener.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
