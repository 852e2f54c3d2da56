/*
 * Shows a short welcome banner pinned to the top of the window, which dismisses itself two seconds
 * after fly() is called. The constructor stores the login type, account and orientation and
 * inflates the layout. init then picks the icon and greeting by login type and, in landscape,
 * widens the banner to the screen width less 20 dp. getName masks long account names; it is used
 * for guest greetings and by setText, which replaces the greeting text.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;

/**
 * 向上飞出的提示
 */
public class FlyDialog extends Dialog {

    private Context context;
    private View contentView;

    private View fly_text_content_ll;
    private ImageView fly_text_icon_iv;
    private TextView fly_text_content_tv;

    /**
     * A negative value hides the icon, and 1, 2, 4, 7 and 8 each choose a greeting and an icon.
     * Any other value keeps the icon visible with the layout's own image and text.
     */
    private int loginType = 0;
    private String account;

    private int screen_orientation = 1;

    /**
     * Guards the delayed dismiss in fly so that it runs at most once per instance.
     */
    private boolean is_closing = false;

    public FlyDialog(Context context, int loginType, String account, int screen_orientation) {
        super(context, Res.getStyle(context,"fly_dialog"));
        this.context = context;
        this.loginType = loginType;
        this.account = account;
        this.screen_orientation = screen_orientation;

        // Gravity TOP places the banner at the top edge; outside taps may cancel it before the
        // timer fires.
        getWindow().setGravity(Gravity.TOP);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(Res.getLayout(context,"dialog_fly_layout"),null);
        setContentView(contentView);
        init();
    }

    private void init(){

        fly_text_content_ll = contentView.findViewById(Res.getId(context,"fly_text_content_ll"));
        fly_text_icon_iv = (ImageView) contentView.findViewById(Res.getId(context,"fly_text_icon_iv"));
        fly_text_content_tv = (TextView) contentView.findViewById(Res.getId(context,"fly_text_content_tv"));

        if (loginType < 0) {
            fly_text_icon_iv.setVisibility(View.GONE);
        } else {
            fly_text_icon_iv.setVisibility(View.VISIBLE);
            switch (loginType){
                case 1:
                    // Here the account is shown unmasked, unlike in the guest case.
                    fly_text_content_tv.setText(account+" 欢迎进入游戏");
                    fly_text_icon_iv.setImageResource(Res.getDrawable(context,"phone_user_icon"));
                    break;

                //游客登录
                case 4:
                    // Guest names go through getName, so names over 20 chars are masked in the
                    // greeting.
                    fly_text_content_tv.setText("游客 "+getName(account)+" 欢迎进入游戏");
                    fly_text_icon_iv.setImageResource(Res.getDrawable(context,"guest_user_icon"));
                    break;
                case 7:
                    fly_text_content_tv.setText(account+" 欢迎进入游戏");
                    fly_text_icon_iv.setImageResource(Res.getDrawable(context,"facebook"));
                    break;
                case 8:
                    fly_text_content_tv.setText(account+" 欢迎进入游戏");
                    fly_text_icon_iv.setImageResource(Res.getDrawable(context,"google_icon"));
                    break;
                case 2:
                    fly_text_content_tv.setText(account+" 欢迎进入游戏");
                    fly_text_icon_iv.setImageResource(Res.getDrawable(context,"sdk_usercenter_icon"));
                    break;
            }
        }

        // 横屏时按屏幕宽度设置提示条宽度
        if(screen_orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((LinearLayout.LayoutParams)fly_text_content_ll.getLayoutParams()).width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context,20.0F);
        }
    }

    public void setText(String str){
        // A null str clears the text instead of reaching getName, which would throw on null.
        if(str != null){
            fly_text_content_tv.setText(getName(str));
        }else{
            fly_text_content_tv.setText("");
        }
    }

    /**
     * Names up to 20 chars come back unchanged. Longer names keep the first three and last three
     * chars and replace everything between them with at most four asterisks. For example, a
     * 24-char name keeps indices 0-2 and 21-23, masks 3-20 with four stars, and returns 10 chars.
     * A null name throws on length().
     */
    public String getName(String name){
        if(name.length() > 20){
            StringBuilder sb = new StringBuilder();
            int length = name.length();
            int count = 0;
            for(int i=0;i<length;i++){
                char c = name.charAt(i);
                // i<=length-4 leaves the final three indices unmasked.
                if(i>=3 && i<=length-4){
                    // count caps the stars at four, however long the masked middle is.
                    if(count < 4){
                        sb.append("*");
                        count++;
                    }
                }else{
                    sb.append(c);
                }

            }
            name = sb.toString();
        }
        return name;
    }

    public void fly(){
        show();

        // new Handler() binds to the calling thread's Looper, so fly must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when an earlier run has already closed the banner.
                if(is_closing){
                    return;
                }
                is_closing = true;
                dismiss();
            }
        }, 2000L);
    }


}
