/*
 * Shows a web page inside a dialog, loading the legal page when type is 1 and the help page
 * otherwise, with a back button that dismisses it. The constructor configures the WebView,
 * installs clients that keep navigation inside the view, show a loading dialog while a page loads
 * and grant permission requests only to the loaded page's origin, then calls load. The loading
 * dialog is kept in a static field, so all instances share it.
 */
package com.brideno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.sdk.Consts;
import com.brideno.sdk.utils.Res;

public class AgreementDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	/**
	 * Static, so a loading dialog opened by one instance is dismissed by whichever WebView next
	 * reaches progress 100.
	 */
	private static LoadingDialog loading;
	private WebView sdk_agreement_content_wv; 
	private int type;
	private int screen_orientation;
	private TextView action_bar_title_tv;
	private ImageView bak;
	public AgreementDialog(final Context context, int orientation, int m_type) {
		super(context, Res.getStyle(context, "Transparent"));  
        // Not cancelable, so the system back key does not close it; only the back button in the
        // action bar does.
        setCancelable(false);
        this.context = context;
        type = m_type;
        screen_orientation = orientation;
        setContentView(Res.getLayout(context, "dialog_agreement"));
        bak = (ImageView) findViewById(Res.getId(context, "ag_action_bar_back"));
        bak.setOnClickListener(this);
        sdk_agreement_content_wv = (WebView) findViewById(Res.getId(context, "sdk_agreement_content_wv"));
        action_bar_title_tv = (TextView)  findViewById(Res.getId(context, "action_bar_title_tv"));
        WebSettings webSettings = sdk_agreement_content_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);

		// Page text is rendered at 150 percent of the default size.
		webSettings.setTextZoom(150);

        sdk_agreement_content_wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        sdk_agreement_content_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Each link is loaded in this same WebView and reported as handled, so navigation
                // stays inside the dialog.
                view.loadUrl(url);
                return true;
            }

        });
        sdk_agreement_content_wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                // The loading dialog appears on the first progress update below 100 and is
                // dismissed and cleared at 100; the null check keeps a single one open across
                // updates.
                if (newProgress == 100)
                {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                }
                else if (loading == null) {
                    loading = new LoadingDialog(context, "");
                    loading.show();
                }
            }

            public void onPermissionRequest(PermissionRequest request)
            {
                // All requested resources are granted only when the request comes from the same
                // host and scheme as the page chosen by type; other origins get the default
                // handling.
                if (isPageOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    super.onPermissionRequest(request);
                }
            }

            public void onPermissionRequestCanceled(PermissionRequest request)
            {
                super.onPermissionRequestCanceled(request);
            }
        });
       load();
    }
	
	private boolean isPageOrigin(Uri origin) {
		// Host and scheme are compared case-insensitively and the port is not compared; a missing
		// origin host or page URL yields false.
		if (origin == null || origin.getHost() == null) {
			return false;
		}
		String page = type == 1 ? Consts.getLegal() : Consts.getHelp();
		if (page == null) {
			return false;
		}
		Uri pageUri = Uri.parse(page);
		return origin.getHost().equalsIgnoreCase(pageUri.getHost())
				&& origin.getScheme() != null
				&& origin.getScheme().equalsIgnoreCase(pageUri.getScheme());
	}

	private void load(){
		if(type == 1){
			action_bar_title_tv.setText("Privacy policy");
			sdk_agreement_content_wv.loadUrl(Consts.getLegal());
		}else{
			action_bar_title_tv.setText("User help");
			sdk_agreement_content_wv.loadUrl(Consts.getHelp());
		}	
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Res.getId(context, "ag_action_bar_back")) {
			dismiss();
		}
	}

	
}
