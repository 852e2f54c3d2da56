/*
 * Shows the SDK user agreement in a WebView loaded from Consts.getUserAgreement() and reports the
 * user's answer through SDKProtocolListener. The online flag picks between a single confirm button
 * and an agree/reject pair, and a refusal first asks for confirmation in an AlertDialog. While a
 * page loads, a LoadingDialog held in a static field is shown, then dismissed at 100% progress.
 * Web permission requests are granted only to pages on the agreement's scheme and host. dismiss
 * destroys the WebView before closing, and neither an outside touch nor the back key closes the
 * dialog.
 */
package com.brideno.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.sdk.Consts;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.ScreenUtils;

/**
 * type:弹窗用于展示SDK用户协议
 * 作用:加载用户协议网页,由用户选择同意、拒绝或确认.
 */
public class SDKProtocolDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private SDKProtocolListener listener;
	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE in
	 * initWindowSize; any other value leaves the layout's own size.
	 */
	private int screen_orientation = 1;// 默认竖版


	private LinearLayout sdk_protocol_content_ll;//弹窗内容区域控件
	private TextView sdk_protocol_page_tv;//提示标题控件
	private WebView sdk_protocol_content_wv;//弹窗内容区域控件
	private LinearLayout sdk_protocol_btn_ll;//弹窗按钮区域控件
	private TextView sdk_protocol_agree_tv;//同意按钮
	private TextView sdk_protocol_reject_tv;//拒绝按钮
	private TextView sdk_protocol_confim_tv;//确认按钮
    /**
     * True shows only the confirm button; false shows the reject and agree pair.
     */
    private boolean online;


	/**
	 * Static, so one spinner is shared by every instance of this dialog; set while a page load is
	 * under way and cleared at 100%.
	 */
	private static LoadingDialog loading;

	/**
	 * init must run before initWindowSize, because sizing reads the layout params of the content
	 * view that init looks up.
	 */
	public SDKProtocolDialog(Context context, int screen_orientation,boolean online) {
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
        setContentView(Res.getLayout(context, "dialog_sdk_protocol_layout"));
		sdk_protocol_content_ll = (LinearLayout) findViewById(Res.getId(context, "sdk_protocol_content_ll"));
        sdk_protocol_page_tv = (TextView) findViewById(Res.getId(context, "sdk_protocol_page_tv"));
        sdk_protocol_content_wv = (WebView) findViewById(Res.getId(context, "sdk_protocol_content_wv"));
		sdk_protocol_btn_ll = (LinearLayout) findViewById(Res.getId(context, "sdk_protocol_btn_ll"));
		sdk_protocol_reject_tv = (TextView) findViewById(Res.getId(context, "sdk_protocol_reject_tv"));
		sdk_protocol_agree_tv = (TextView) findViewById(Res.getId(context, "sdk_protocol_agree_tv"));
		sdk_protocol_confim_tv = (TextView) findViewById(Res.getId(context, "sdk_protocol_confim_tv"));
        sdk_protocol_reject_tv.setOnClickListener(this);
        sdk_protocol_agree_tv.setOnClickListener(this);
        sdk_protocol_confim_tv.setOnClickListener(this);
		if(online){
			sdk_protocol_btn_ll.setVisibility(View.GONE);
			sdk_protocol_confim_tv.setVisibility(View.VISIBLE);
		}else {
			sdk_protocol_btn_ll.setVisibility(View.VISIBLE);
			sdk_protocol_confim_tv.setVisibility(View.GONE);
		}

        WebSettings webSettings = sdk_protocol_content_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局,三种枚举类型：normal  ;   SINGLE_COLUMN  单列显示；  NARROW_COLUMNS 适应内容大小
        webSettings.setDisplayZoomControls(false);//不显示默认的缩放控件
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不设置缓存
        webSettings.setSupportZoom(true);//设置是否支持缩放
        //使用软件渲染
        sdk_protocol_content_wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // Every link the page follows loads in this same WebView instead of being handed to
        // another app.
        sdk_protocol_content_wv.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                // Returning true tells WebView this method handled the URL itself.
                return true;
            }

        });
        sdk_protocol_content_wv.setWebChromeClient ( new WebChromeClient() {
            // The null checks keep repeated progress events from opening a second spinner: events
            // 10, 40 and 100 create one LoadingDialog on the first and dismiss it on the last.
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                } else {
                    if (loading == null) {
                        loading = new LoadingDialog(context, "");
                        loading.show();
                    }
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Requests from any other origin, or with a null origin, are denied; granted
                // requests get every resource they ask for.
                if (isAgreementOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
            }

        });
        // Runs after both clients are attached, so the first load already reports progress and
        // keeps links in this view.
        load();
	}

	private void load() {
        sdk_protocol_content_wv.loadUrl(Consts.getUserAgreement());
        sdk_protocol_page_tv.setText("");
	}

    /**
     * Matches on scheme and host only, ignoring case, port and path: for an agreement on https, an
     * origin with the same host and the scheme written in upper case passes, while the same host
     * over http fails. A null origin, a null agreement URL, or a URL without scheme or host gives
     * false.
     */
    private boolean isAgreementOrigin(Uri origin) {
        String agreement = Consts.getUserAgreement();
        if (origin == null || agreement == null) {
            return false;
        }
        Uri base = Uri.parse(agreement);
        return base.getHost() != null && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost().equalsIgnoreCase(origin.getHost());
    }

    /**
     * 适配不同版本窗口的尺寸
     */
    private void initWindowSize(){
        // Division runs before the multiply: a 1080-pixel-wide portrait screen gets 1080/3*2 = 720
        // px of width, and a 1080-pixel-high landscape screen gets 1080/5*3 = 648 px of height.
        // The params object is changed in place.
        LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) sdk_protocol_content_ll.getLayoutParams();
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
		if (v.getId() == Res.getId(context, "sdk_protocol_reject_tv")) {
			//SDK协议拒绝按钮
			// The agreement stays up until the refusal is confirmed, so cancel goes back to it.
			if(listener!=null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("拒绝拒绝协议后，将无法继续游戏。");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss also destroys the WebView before onReject runs.
                        dismiss();
                        listener.onReject();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The AlertDialog keeps its default cancel behaviour, so backing out of it also
                // returns to the agreement with no callback.
                builder.create().show();
            } else {
                // With no listener the dialog closes at once, without the confirmation step.
                dismiss();
            }

		}else if (v.getId() == Res.getId(context, "sdk_protocol_agree_tv")) {
			//SDK协议同意按钮
			dismiss();
			if(listener!=null) {
				listener.onAgree();
			}
		}else if (v.getId() == Res.getId(context, "sdk_protocol_confim_tv")) {
			//确认按钮
			dismiss();
			if(listener!=null) {
				listener.onConfirm();
			}
		}
	}

    /**
     * Releases the WebView at most once: the field is nulled after destroy, so a later dismiss
     * goes straight to super.dismiss. Any Throwable from destroy is swallowed so the dialog still
     * closes.
     */
    @Override
    public void dismiss() {
        if (sdk_protocol_content_wv != null) {
            //移除WebView中所有子View并销毁
            sdk_protocol_content_wv.removeAllViews();
            try {
                sdk_protocol_content_wv.destroy();
            } catch (Throwable ex) {
            }
            sdk_protocol_content_wv = null;
        }
        super.dismiss();
    }

    public void setListener(SDKProtocolListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and does nothing, so the back key never closes the
		// agreement; repeats go to Dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * onReject and onAgree come from the two-button mode and onConfirm from the online mode. Each
	 * fires after this dialog is dismissed; onReject only once the refusal is confirmed.
	 */
	public interface SDKProtocolListener {
		//拒绝函数
		void onReject();
		//同意函数
		void onAgree();
		//确认函数
		void onConfirm();
	}

}
