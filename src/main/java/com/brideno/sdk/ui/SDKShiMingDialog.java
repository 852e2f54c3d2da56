/*
 * Asks the user for a name and an ID number for real-name registration and hands both to
 * SDKShiMingListener. The agree button closes the dialog and passes the two fields on as typed,
 * without checks. The exit button first asks for confirmation in an AlertDialog and only then
 * closes and calls onExit. The back key and outside touches do not close it, and both listener
 * calls are made without a null check, so setListener must be called before the user can tap a
 * button.
 */
package com.brideno.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;

/**
 * type:弹窗用于实名登记
 * 作用:用户填写姓名和身份证号完成实名登记.
 */
public class SDKShiMingDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private SDKShiMingListener listener;
	/**
	 * Compared with the portrait and landscape constants in initWindowSize; any other value keeps
	 * the layout's own size.
	 */
	private int screen_orientation = 1;// 默认竖版


	private LinearLayout sdk_shiming_content_ll;//弹窗内容区域控件
    private AutoSplitTextView shiming_tv;
	private EditText shiming_input_name, shiming_input_code;
	private TextView sdk_shiming_agree_tv;//确认登记按钮
	private TextView sdk_shiming_exit_tv;//退出按钮
    private boolean online;

	private static LoadingDialog loading;

	/**
	 * init must run before initWindowSize, because sizing reads the layout params of the content
	 * view that init looks up.
	 */
	public SDKShiMingDialog(Context context, int screen_orientation,boolean online) {
		super(context, Res.getStyle(context, "common_dialog"));
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.screen_orientation = screen_orientation;
		this.online=online;
		init();
		initWindowSize();
	}

	private void init() {
	    //初始化弹窗内容
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above has to come before this, since Android rejects
        // window features requested after the content is set.
        setContentView(Res.getLayout(context, "dialog_sdk_shiming_layout"));
		sdk_shiming_content_ll = (LinearLayout) findViewById(Res.getId(context, "sdk_shiming_content_ll"));
        // Looked up under the resource name shimin_txt; renaming that id in the layout needs this
        // string changed too.
        shiming_tv = (AutoSplitTextView)findViewById(Res.getId(context, "shimin_txt"));

		shiming_tv.setText("亲爱的玩家，非常抱歉，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防沉迷网络游戏的通知》，未实名的账号不可体验游戏，为了正常的游戏体验，请完成实名登记。");

        sdk_shiming_exit_tv = (TextView) findViewById(Res.getId(context, "sdk_shiming_exit_tv"));
		sdk_shiming_agree_tv = (TextView) findViewById(Res.getId(context, "sdk_shiming_agree_tv"));
		shiming_input_name = (EditText) findViewById(Res.getId(context, "shiming_input_name"));
		shiming_input_code = (EditText) findViewById(Res.getId(context, "shiming_input_code"));

        sdk_shiming_exit_tv.setOnClickListener(this);
        sdk_shiming_agree_tv.setOnClickListener(this);
	}

    /**
     * 适配不同版本窗口的尺寸
     */
    private void initWindowSize(){
        // Portrait takes 2/3 of the screen width, computed as 1080/3*2 = 720 px on a 1080-pixel
        // screen, and the full height less 80 dp; landscape takes the full width less 60 dp and
        // 3/5 of the height.
        LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) sdk_shiming_content_ll.getLayoutParams();
        if(screen_orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutParms.width = (ScreenUtils.getScreenWidth(context)/3)*2;
            layoutParms.height = ScreenUtils.getScreenHeight(context)- ScreenUtils.dipToPx(context,80);
        }else if(screen_orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParms.width = ScreenUtils.getScreenWidth(context)- ScreenUtils.dipToPx(context,60);
            layoutParms.height = (ScreenUtils.getScreenHeight(context)/5)*3;
        }
    }
    // 公共方法--处理用户事件
	@Override
	public void onClick(View v) {
		if (v.getId() == Res.getId(context, "sdk_shiming_exit_tv")) {
			//退出按钮
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("拒绝实名登记后，将无法继续游戏。");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    // Runs after dismiss and dereferences listener directly, so setListener must
                    // have been called first.
                    listener.onExit();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Cancel, or backing out of this AlertDialog, leaves the registration dialog open.
            builder.create().show();

		}else if (v.getId() == Res.getId(context, "sdk_shiming_agree_tv")) {
			//拿到实名信息
			final String name = shiming_input_name.getText().toString();
			// Values go out exactly as typed; empty fields arrive as empty strings, and any
			// checking is up to onAgree.
			final String code = shiming_input_code.getText().toString();

			// The dialog closes before onAgree runs, so the listener gets the values with this
			// dialog already gone.
			dismiss();
			listener.onAgree(name, code);
		}
	}

    @Override
    public void dismiss() {

        super.dismiss();
    }

    public void setListener(SDKShiMingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and does nothing, so the back key never closes this
		// dialog; repeats go to Dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * onAgree comes from the register button after the dialog closes; onExit comes only after the
	 * exit confirmation's positive button.
	 */
	public interface SDKShiMingListener {
		//确认实名登记函数
		void onAgree(String name,String code);
		//拒绝登记函数
		void onExit();
	}

}
