// Stand-in for org.pcc.webviewOverlay.WebViewOverlay (WebViewOverlay 1.0.x, JCenter only, not served):
// opens a URL in a full-screen dialog holding a WebView, closed with an "x" button at the top right.
// The optional params are added to the URL as query parameters.
package org.pcc.webviewOverlay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewOverlay {

    static final String TAG = "WebViewOverlay";

    private final Context context;
    private Dialog dialog;

    public WebViewOverlay(Context context) {
        this.context = context;
    }

    public void loadWebViewOverlay(String urlToBeLoaded, HashMap<String, String> params) {
        if (!URLUtil.isValidUrl(urlToBeLoaded)) {
            Log.e(TAG, "Exception occurred while loading WebviewOverlay: Invalid url passed into WebViewOverlay: " + urlToBeLoaded);
            return;
        }
        String url = urlToBeLoaded;
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(urlToBeLoaded).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        show(url);
    }

    private void show(String url) {
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(context);
        Button close = new Button(context);
        close.setText("x");
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        dialog.setContentView(root);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
