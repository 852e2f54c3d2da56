/*
 * Shows a dialog where the user types a new password, with a three-segment weak/medium/strong
 * meter and a show/hide toggle. The constructor builds and wires the views in init, then narrows
 * the content in landscape. After that, every change comes from the text watcher or onClick. Each
 * edit runs the watcher: on empty text it resets the meter and disables the confirm view,
 * otherwise it passes the text to setPasswordStrong. Confirming passes the typed text to
 * onConfirm, while the close icon, back arrow and Back key call onClose; all of these dismiss the
 * dialog whether or not a listener is set.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;
import com.brideno.sdk.utils.StringUtils;

import java.text.MessageFormat;

/**
 * 设置密码
 */
public class PhonePasswordSettingDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept for the by-name lookups through Res that init, the watcher, setPasswordStrong and
     * onClick repeat at run time.
     */
    private Context context;
    /**
     * Optional and set through setListener; each callback site checks it for null, so the dialog
     * still dismisses without one.
     */
    private OnPhonePasswordSettingListener listener;
    /**
     * Fills the account tip; when StringUtils.isEmpty reports it empty, init hides the tip view
     * instead.
     */
    private String phoneNum;

    /**
     * 控件
     */
    private LinearLayout phone_set_password_content_ll;
    private ImageView common_back_arrow_iv;

    private TextView phone_set_password_account_tip_tv;
    private EditText phone_set_password_password_et;
    //清除密码的控件
    private ImageView phone_set_password_clear_text_iv;
    // 明文、暗文
    private TextView phone_set_password_show_tv;

    private TextView phone_set_password_weakness_tv;
    private TextView phone_set_password_central_tv;
    private TextView phone_set_password_strong_tv;
    private TextView phone_set_password_login_tv;
    private ImageView common_close_btn_iv;

    /**
     * Tracks the toggle; it starts false to match the masked input, so the first tap on the show
     * view reveals the text.
     */
    private boolean showPassword = false;
    /**
     * Compared only with Configuration.ORIENTATION_LANDSCAPE; the default 1 equals
     * ORIENTATION_PORTRAIT, and the constructor overwrites it.
     */
    private int screen_orientation = 1;

    /**
     * Created as a field initializer, so it already exists when the constructor body calls init
     * and registers it on the password field.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than the Editable argument; after an edit both hold the same
            // text.
            String passwordStr = phone_set_password_password_et.getText().toString();
            // Empty input sets all three segments back to the disabled colour with no labels and
            // disables the confirm view.
            if(StringUtils.isEmpty(passwordStr))
            {
                phone_set_password_clear_text_iv.setVisibility(View.GONE);
                phone_set_password_login_tv.setEnabled(false);
                phone_set_password_weakness_tv.setText("");
                phone_set_password_central_tv.setText("");
                phone_set_password_strong_tv.setText("");
                phone_set_password_weakness_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
                phone_set_password_central_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
                phone_set_password_strong_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
            }
            else {
                phone_set_password_clear_text_iv.setVisibility(View.VISIBLE);
                phone_set_password_login_tv.setEnabled(true);
                // Non-empty text is re-rated on every keystroke, e.g. typing "ab1" rates "a" weak,
                // "ab" weak and "ab1" medium, since only regexZS covers letters plus digits.
                setPasswordStrong(passwordStr);
            }
        }
    };

    /**
     * Each pattern is applied with String.matches, so it must cover the whole string: regexZ all
     * digits, regexS all ASCII letters, regexT all non-word characters, regexZT no digits, regexST
     * no letters or underscore, regexZS only letters, digits and underscore, and regexZST any
     * text.
     */
    String regexZ = "\\d*";
    String regexS = "[a-zA-Z]+";
    String regexT = "\\W+$";
    String regexZT = "\\D*";
    String regexST = "[\\d\\W]*";
    String regexZS = "\\w*";
    String regexZST = "[\\w\\W]*";

    /**
     * screen_orientation should be a Configuration.ORIENTATION_* value; only LANDSCAPE changes the
     * layout.
     */
    public PhonePasswordSettingDialog(Context context, String phoneNum, int screen_orientation) {
        super(context, Res.getStyle(context, "common_dialog"));
        this.context = context;
        this.phoneNum = phoneNum;
        this.screen_orientation = screen_orientation;
        // init must run first because initWindowSize reads the content layout that init looks up;
        // inside init, requestWindowFeature has to come before setContentView or Android throws.
        init();
        initWindowSize();
    }

    /**
     * 初始化View
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
        // Outside taps don't dismiss, so closing goes through onClick or onKeyDown, which tell the
        // listener.
        setCanceledOnTouchOutside(false);
        // 获取布局文件
        this.setContentView(Res.getLayout(context,"dialog_phone_password_setting_layout"));

        phone_set_password_content_ll = (LinearLayout) findViewById(Res.getId(context, "phone_set_password_content_ll"));
        common_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "common_back_arrow_iv"));
        phone_set_password_account_tip_tv = (EditText) findViewById(Res.getId(context, "phone_set_password_account_tip_tv"));
        phone_set_password_password_et = (EditText) findViewById(Res.getId(context, "phone_set_password_password_et"));
        phone_set_password_clear_text_iv = (ImageView) findViewById(Res.getId(context, "phone_set_password_clear_text_iv"));
        phone_set_password_show_tv = (TextView) findViewById(Res.getId(context, "phone_set_password_show_tv"));
        phone_set_password_weakness_tv = (TextView) findViewById(Res.getId(context, "phone_set_password_weakness_tv"));
        phone_set_password_central_tv = (TextView) findViewById(Res.getId(context, "phone_set_password_central_tv"));
        phone_set_password_strong_tv = (TextView) findViewById(Res.getId(context, "phone_set_password_strong_tv"));
        phone_set_password_login_tv = (EditText) findViewById(Res.getId(context, "phone_set_password_login_tv"));
        common_close_btn_iv = (ImageView) findViewById(Res.getId(context, "common_close_btn_iv"));

        //监听器
        phone_set_password_clear_text_iv.setOnClickListener(this);
        phone_set_password_show_tv.setOnClickListener(this);
        common_back_arrow_iv.setOnClickListener(this);
        common_close_btn_iv.setOnClickListener(this);
        phone_set_password_login_tv.setOnClickListener(this);
        phone_set_password_password_et.addTextChangedListener(inputTextWatcher);
        // Stays hidden until the watcher sees text.
        phone_set_password_clear_text_iv.setVisibility(View.GONE);
        if(StringUtils.isEmpty(phoneNum)){
            phone_set_password_account_tip_tv.setVisibility(View.GONE);
        }else {
            phone_set_password_account_tip_tv.setVisibility(View.VISIBLE);
            String tip = context.getResources().getString(Res.getStr(context, "improve_info_tip"));
            // MessageFormat puts the number into any {0} placeholder of the resource string and
            // treats single quotes in that string as quoting.
            String content = MessageFormat.format(tip,phoneNum);
            phone_set_password_account_tip_tv.setText(content);
        }
    }

    /**
     * 初始化窗口大小
     */
    private void initWindowSize() {
        // In landscape, for example, a 2340 px wide screen at 3 px
        // per dip gives 2340 - 180 = 2160 px.
        if(screen_orientation == Configuration.ORIENTATION_LANDSCAPE){
            LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams ) phone_set_password_content_ll.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context,60);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id looked up by name at click time, so the
        // layout must use exactly these id names. Setting empty text in the clear branch also
        // fires the watcher, which resets the meter and disables the confirm view.
        if (v.getId() == Res.getId(context, "phone_set_password_clear_text_iv"))
        {
            // 清除密码
            phone_set_password_password_et.setText("");
            phone_set_password_clear_text_iv.setVisibility(View.GONE);
        }
        else if (v.getId() == Res.getId(context, "phone_set_password_show_tv"))
        {
            // 显示隐藏密码
            if(!showPassword)
            {
                showPassword = true;
                // HideReturnsTransformationMethod shows the characters as typed, and
                // PasswordTransformationMethod masks them again; the label always names the next
                // action.
                phone_set_password_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                phone_set_password_show_tv.setText("隐藏");
            }
            else
            {
                showPassword = false;
                phone_set_password_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                phone_set_password_show_tv.setText("显示");
            }
        }
        else if (v.getId() == Res.getId(context, "phone_set_password_login_tv"))
        {
            // The raw text, spaces included, goes to onConfirm, and the dialog then dismisses
            // itself, so the listener should not expect it to stay open.
            String passwordStr = phone_set_password_password_et.getText().toString();
            if (listener != null) {
                listener.onConfirm(passwordStr);
            }
            dismiss();
        }
        else if (v.getId() == Res.getId(context, "common_close_btn_iv")
                || v.getId() == Res.getId(context, "common_back_arrow_iv"))
        {
            // 关闭
            if (listener != null) {
                // The close icon and back arrow share this path with the Back key in onKeyDown.
                listener.onClose();
            }
            dismiss();
        }
    }

    /**
     * The three checks run in order and the first match wins. For example, "123456" matches regexZ
     * (weak), "abc123" matches regexZS (medium) and "abc123!" only regexZST (strong).
     */
    private void setPasswordStrong(String passwordStr){

        // Weak means one character class, e.g. "98765", "qwerty" or "@@##". Segments fill left to
        // right: weak lights one, medium two and strong all three.
        if (passwordStr.matches(regexZ)||passwordStr.matches(regexS)||passwordStr.matches(regexT)) {
            //弱
            phone_set_password_weakness_tv.setText("弱");
            phone_set_password_central_tv.setText("");
            phone_set_password_strong_tv.setText("");
            phone_set_password_weakness_tv.setBackgroundResource(Res.getColor(context, "login_green"));
            phone_set_password_central_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
            phone_set_password_strong_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
        }
        else if(passwordStr.matches(regexZT)||passwordStr.matches(regexST)||passwordStr.matches(regexZS)){
            //中
            phone_set_password_weakness_tv.setText("");
            phone_set_password_central_tv.setText("中");
            phone_set_password_strong_tv.setText("");
            // Medium means text that fails the weak tests but lacks one class, e.g. "abc!" has no
            // digit (regexZT), "12!!" has no letter (regexST), and "ab_9" has no non-word
            // character (regexZS, underscore being a word character).
            phone_set_password_weakness_tv.setBackgroundResource(Res.getColor(context, "login_green"));
            phone_set_password_central_tv.setBackgroundResource(Res.getColor(context, "login_green"));
            phone_set_password_strong_tv.setBackgroundResource(Res.getColor(context, "disable_btn_color"));
        }
        else if(passwordStr.matches(regexZST)){
            //强
            phone_set_password_weakness_tv.setText("");
            phone_set_password_central_tv.setText("");
            phone_set_password_strong_tv.setText("强");
            // regexZST accepts any string, so text reaching this branch is strong: it holds a
            // digit, a letter or underscore, and a non-word character, e.g. "_1!".
            phone_set_password_weakness_tv.setBackgroundResource(Res.getColor(context, "login_green"));
            phone_set_password_central_tv.setBackgroundResource(Res.getColor(context, "login_green"));
            phone_set_password_strong_tv.setBackgroundResource(Res.getColor(context, "login_green"));
        }
    }

    /**
     * A later call replaces the earlier listener; without a call, clicks and Back only dismiss.
     */
    public void setListener(OnPhonePasswordSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first Back event counts (repeat count 0), and returning true marks it as
            // handled; the listener gets onClose exactly as with the close icon.
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each callback is invoked just before the dialog dismisses itself.
     */
    public static interface OnPhonePasswordSettingListener {
        //保存密码；
        public void onConfirm(String password);
        //关闭当前的界面；
        public void onClose();
    }
}
