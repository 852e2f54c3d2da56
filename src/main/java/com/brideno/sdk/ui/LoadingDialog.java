/*
 * Shows a modal spinner with optional text that neither the back key nor an outside tap can
 * cancel, so it closes only through dismiss. show starts a rotation animation on loading_iv before
 * displaying, and dismiss clears that animation first. The running flag keeps the animation from
 * being restarted while it is already on.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;

public class LoadingDialog extends Dialog {

    private ImageView loading_iv;
    private TextView loading_text;

    private boolean running = false;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, Res.getStyle(context,"loading_dialog"));
        this.context = context;
        init();
        // An empty string hides the text row, so this constructor shows the spinner alone.
        this.setText("");
    }

    public LoadingDialog(final Context context, final String string){
        super(context, Res.getStyle(context,"loading_dialog"));
        this.context = context;
        init();
        this.setText(string);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(Res.getLayout(context,"dialog_loading_layout"));
        // 注意此处要放在setContentView之后
        loading_iv = (ImageView) findViewById(Res.getId(context,"loading_iv"));
        loading_text = (TextView) findViewById(Res.getId(context,"loading_text"));
    }

    public void setText(final String s){
        // When StringUtils.isEmpty reports s empty, the text is still set, and the view is then
        // made GONE so it takes no space.
        if (StringUtils.isEmpty(s)){
            loading_text.setText(s);
            loading_text.setVisibility(View.GONE);
        } else {
            loading_text.setText(s);
            loading_text.setVisibility(View.VISIBLE);
        }
    }

    private void startAnim(){
        if (loading_iv==null){
            return;
        }
        // Keeps a repeated show from restarting the rotation partway through a turn.
        if (running){
            return;
        }
        running = true;
        Animation operatingAnim = AnimationUtils.loadAnimation(context, Res.getAnim(context,"loading_rotation"));
        operatingAnim.setInterpolator(new LinearInterpolator());
        loading_iv.startAnimation(operatingAnim);
    }
    private void stopAnim(){
        if (loading_iv==null){
            return;
        }
        loading_iv.clearAnimation();
        running = false;
    }

    @Override
    public void dismiss(){
        stopAnim();
        super.dismiss();
    }

    @Override
    public void show(){
        // Any exception from startAnim or super.show is printed and swallowed, so callers get no
        // error. If super.show throws, running may already be true, and the next dismiss resets
        // it.
        try {
            startAnim();
            super.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed on its first event, so the spinner stays up until code dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
