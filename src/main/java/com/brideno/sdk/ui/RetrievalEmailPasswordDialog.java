/*
 * Drives a password recovery dialog through three on-screen steps: an email address, a 4-character
 * email code, then a new password typed twice. setStep shows the panels for a step and records it
 * in currentStep. The next button checks only the current step's fields, shows a toast and stops
 * at the first failure, and otherwise reports the step and every value gathered so far through
 * onConfirm. The dialog never moves to the next step by itself, so the caller must call setStep(2)
 * or setStep(3) after its own handling of onConfirm succeeds. The back arrow and the back key both
 * go to onClose and leave closing to the listener.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;

/**
 * type:弹窗用于找回密码的交互.
 * 作用:邮箱找回密码弹窗组件,分步骤填写邮箱、验证码和新密码.
 */
public class RetrievalEmailPasswordDialog extends Dialog implements View.OnClickListener {
	/**
	 * Used for the name-based resource lookups and for toasts.
	 */
	private Context context;
	/**
	 * Null until setListener is called; while null, valid input and close requests go nowhere,
	 * though validation toasts still show.
	 */
	private RetrievalEmailPasswordListener listener;
	private int screen_orientation = 1;// 默认竖版

	private TextView retrieve_password_next_step;// 下一步
	private EditText retrieve_password_account_et;//填写要找回的邮箱账号输入框
	private LinearLayout retrieve_password_content_ll;//弹窗内容区域控件
    private LinearLayout retrieve_password_step1_content_ll;//step1 内容区域,填写邮箱
    private TextView retrieve_password_title;//标题控件
    private LinearLayout retrieve_password_step2_content_ll;//step2 内容区域,填写验证码
    private LinearLayout retrieve_password_step3_content_ll;//step3 内容区域,填写新的密码
    private LinearLayout retrieve_password_step4_content_ll;//step4 内容区域,确认新的密码
    private TextView retrieve_password_tishi_beizhu;//提示备注内容区域
	private ImageView action_bar_back_arrow_iv;//返回按钮
    private EditText retrieve_password_step2_captcha_et;//邮箱验证码输入框
    private EditText retrieve_password_step3_pwd_et;//新密码输入框
    private EditText retrieve_password_step4_comfirm_pwd_et;//确认密码输入框

    //传入参数
    private String accountStr="";
    /**
     * Kept from step 2 so step 3 can send it with the password; accountStr is likewise kept from
     * step 1 and sent again in steps 2 and 3.
     */
    private String captchaStr="";
    private String password="";

    //当前所处的流程步骤
    private int currentStep = 0;



	/**
	 * Views are found by resource name, so a name missing from the layout gives a null view and
	 * the later setOnClickListener or setStep call throws.
	 */
	public RetrievalEmailPasswordDialog(Context context, int screen_orientation) {
		super(context, Res.getStyle(context, "common_dialog"));
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.screen_orientation = screen_orientation;
		setContentView(Res.getLayout(context, "dialog_email_retrieval_password_layout"));
		action_bar_back_arrow_iv = (ImageView) findViewById(Res.getId(context, "action_bar_back_arrow_iv"));
		retrieve_password_next_step = (TextView) findViewById(Res.getId(context, "retrieve_password_next_step"));
		retrieve_password_step1_content_ll = (LinearLayout) findViewById(Res.getId(context, "retrieve_password_step1_content_ll"));
		retrieve_password_account_et = (EditText) findViewById(Res.getId(context, "retrieve_password_account_et"));
		retrieve_password_step2_captcha_et = (EditText) findViewById(Res.getId(context, "retrieve_password_step2_captcha_et"));
		retrieve_password_step3_pwd_et = (EditText) findViewById(Res.getId(context, "retrieve_password_step3_pwd_et"));
        retrieve_password_step4_comfirm_pwd_et = (EditText) findViewById(Res.getId(context, "retrieve_password_step4_comfirm_pwd_et"));
        retrieve_password_tishi_beizhu = (TextView) findViewById(Res.getId(context, "retrieve_password_tishi_beizhu"));
        retrieve_password_step2_content_ll = (LinearLayout) findViewById(Res.getId(context, "retrieve_password_step2_content_ll"));
        retrieve_password_content_ll = (LinearLayout) findViewById(Res.getId(context, "retrieve_password_content_ll"));
        retrieve_password_title = (TextView) findViewById(Res.getId(context, "retrieve_password_title"));
        retrieve_password_step3_content_ll = (LinearLayout) findViewById(Res.getId(context, "retrieve_password_step3_content_ll"));
        retrieve_password_step4_content_ll = (LinearLayout) findViewById(Res.getId(context, "retrieve_password_step4_content_ll"));
        action_bar_back_arrow_iv.setOnClickListener(this);
        retrieve_password_next_step.setOnClickListener(this);

        //初始化流程:第一步
        setStep(1);
	}

    /**
     * Step 3 shows both the new-password and the confirm panels because one tap submits both. Any
     * other value, such as 0 or 4, changes no view but is still stored, after which the next
     * button does nothing.
     */
    public void setStep(int step){
        switch (step) {
            case 1:
                //填写要找回的邮箱账号
                retrieve_password_title.setVisibility(View.VISIBLE);
                retrieve_password_title.setVisibility(View.VISIBLE);
                retrieve_password_step1_content_ll.setVisibility(View.VISIBLE);
                retrieve_password_step2_content_ll.setVisibility(View.GONE);
                retrieve_password_step3_content_ll.setVisibility(View.GONE);
                retrieve_password_step4_content_ll.setVisibility(View.GONE);
                retrieve_password_tishi_beizhu.setText("*填写要找回的邮箱账号");
                break;
            case 2:
                //填写邮箱验证码
                retrieve_password_step1_content_ll.setVisibility(View.GONE);
                retrieve_password_step2_content_ll.setVisibility(View.VISIBLE);
                retrieve_password_step3_content_ll.setVisibility(View.GONE);
                retrieve_password_step4_content_ll.setVisibility(View.GONE);
                retrieve_password_tishi_beizhu.setText("*验证码已经通过邮件方式发送，请查看邮箱");
                break;
            case 3:
            //填写新密码和确认密码,两个内容区域都显示
            retrieve_password_title.setVisibility(View.GONE);
            retrieve_password_title.setVisibility(View.GONE);
            retrieve_password_step1_content_ll.setVisibility(View.GONE);
            retrieve_password_step2_content_ll.setVisibility(View.GONE);
            retrieve_password_step3_content_ll.setVisibility(View.VISIBLE);
            retrieve_password_step4_content_ll.setVisibility(View.VISIBLE);
            // Steps 1 and 2 set this hint's text but not its visibility, so only this step changes
            // whether it shows.
            retrieve_password_tishi_beizhu.setVisibility(View.GONE);
            break;
            default:
                break;

        }
        //最后更新流程记录变量
        currentStep =step;
    }


	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on each click and compared with the clicked view's id.
		if (v.getId() == Res.getId(context, "action_bar_back_arrow_iv")) {
			//用户点击返回按钮
			if(listener!=null) {
				// Only notifies; the dialog stays shown unless the listener dismisses it.
				listener.onClose();
			}
		}else if (v.getId()==Res.getId(context, "retrieve_password_next_step")) {
			//根据当前步骤处理下一步操作
            if(currentStep == 1) {
                //拿到邮箱账号
                accountStr = retrieve_password_account_et.getText().toString();
                //账号校验
                if (StringUtils.isEmpty(accountStr)) {
                    //提示账号为空
                    Utils.showToast(context, "请输入邮箱账号");
                    return;
                }
                //判断是否为邮箱
                if (!StringUtils.isEmail(accountStr)) {
                    //提示邮箱格式不正确
                    Utils.showToast(context, "请输入正确的邮箱账号");
                    return;
                }
                //行为触发监听
                if(listener!=null) {
                    // Step 1 reports only the account; captcha and password go out as empty
                    // strings.
                    listener.onConfirm(currentStep,accountStr,"","");
                }
            }else if(currentStep == 2) {
                //拿到验证码
                captchaStr = retrieve_password_step2_captcha_et.getText().toString();
                //验证码为空校验
                if (StringUtils.isEmpty(captchaStr)) {
                    //提示验证码为空
                    Utils.showToast(context, "请输入邮箱验证码");
                    return;
                }
                //验证码校验
                if (captchaStr.length()!=4) {
                    //提示验证码不正确
                    Utils.showToast(context, "请输入正确的验证码");
                    // Reached for any length other than 4, such as "123" or "12345"; the
                    // characters themselves are not checked, so "ab!d" passes.
                    return;
                }

                //行为触发监听
                if(listener!=null) {
                    // Sends the account saved at step 1 with the code; the password slot is empty.
                    listener.onConfirm(currentStep,accountStr,captchaStr,"");
                }
            }else if(currentStep == 3) {
            	//拿到新密码信息
                password = retrieve_password_step3_pwd_et.getText().toString();
				// Both fields are read before any check, and the checks run in order: new password
				// empty, shorter than 6, confirmation empty, mismatch.
				String password_confirm = retrieve_password_step4_comfirm_pwd_et.getText().toString();
				//信息的合法性校验
				if (StringUtils.isEmpty(password)) {
					//提示为空
					Utils.showToast(context, "请输入新密码");
					return;
				}
				//密码位数校验
				if (password.length() < 6) {
					//提示密码长度不足
					Utils.showToast(context, "请输入6-16位长度的密码");
					// A 5-character password such as "abc12" stops here; "abc123" goes on to the
					// confirmation checks.
					return;
				}
				//确认密码为空校验
                if (StringUtils.isEmpty(password_confirm)) {
                    //提示为空
                    Utils.showToast(context, "请输入确认密码");
                    return;
                }
				//确认密码是否一致
				if(!password.equals(password_confirm)){
					// The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not
					// match.
					Utils.showToast(context, "两次密码输入不一致");
					return;
				}
                //行为触发监听
                if(listener!=null) {
                    // Sent once both fields match; the confirmation text itself is not passed on.
                    listener.onConfirm(currentStep,accountStr,captchaStr,password);
                }
            }

		}
	}


	/**
	 * Replaces any earlier listener; clicks and back presses before this call reach no listener.
	 */
	public void setListener(RetrievalEmailPasswordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; auto-repeat events from a held key go to
		// Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(listener!=null) {
				listener.onClose();
			}
			// Returning true marks the key as handled here instead of passing it to Dialog's own
			// back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * onConfirm carries the step that was checked, so one listener can tell the three submissions
	 * apart; values not yet collected arrive as empty strings.
	 */
	public interface RetrievalEmailPasswordListener {
	    //关闭按钮，返回键事件
		public abstract void onClose();
        //回调函数，将用户信息数据回传到调用方法处
		public abstract void onConfirm(int currentStep,String account,String captcha, String password);
	}

	
}
