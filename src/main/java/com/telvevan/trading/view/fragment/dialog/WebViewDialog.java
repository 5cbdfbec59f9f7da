/*
 * Opens a web page in a dialog by posting a form body with the gateway id, URL-encoded token,
 * customer id and amount to the given URL. The page runs JavaScript, may open windows and can call
 * dismissDialog through the registered interface, but it gets no file or content access. The page
 * area takes 80% of the display height. A touch outside doesn't close the dialog. Every detach
 * reports to the callback, and an instance recreated by the framework closes itself.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.fragment.base.BaseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewDialog extends BaseDialog {

    private WebView webView;
    ProgressBar progressBar;
    private String url;
    private long gatewayId;
    private String token;
    private int customerId;
    private long amount;
    /**
     * A null callback marks an instance built through the no-argument constructor.
     */
    private DialogDismissListener callback;

    public WebViewDialog(String url, long waageId, String token, int customerId, long transferAmount, DialogDismissListener callback) {
        this.url = url;
        this.gatewayId = waageId;
        this.token = token;
        this.customerId = customerId;
        this.amount = transferAmount;
        this.callback = callback;
    }

    /**
     * Used when the framework recreates the dialog. Its page and callback aren't kept, so
     * createView then closes it.
     */
    public WebViewDialog() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (callback == null)
            return closeRecreated();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // makes the dialog transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        int height = getDialog().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        View popup = inflater.inflate(R.layout.dialog_web_view, container, false);
        webView = (WebView) popup.findViewById(R.id.dialog_web_view);
        // Example: a display 1920 px high gives a 1536 px page area, and the cast drops any
        // fraction.
        webView.getLayoutParams().height = (int) (height * 0.8);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "BraveTiaJSInterface");
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        progressBar = (ProgressBar) popup.findViewById(R.id.dialog_web_view_progress);
        // The progress bar starts visible, and nothing in this class hides it.
        progressBar.setVisibility(View.VISIBLE);

        try {
            // Encoding stops characters such as & or = in the token from splitting the form body,
            // so a&b becomes a%26b. If encoding throws, the raw token is sent.
            token = URLEncoder.encode(token,"UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // The other three values are numbers and need no encoding.
        String postData = "WsMoneyTransferGatewayId="
                + gatewayId + "&token=" + token + "&customerId=" + customerId + "&amount=" + amount;
        webView.postUrl(url, postData.getBytes());
        webView.setWebViewClient(new WebViewDialogClient(this));
        return popup;
    }

    @Override
    protected LogBuffer resolveAction(View viewAction) {
        return null;
    }

    @Override
    protected void onMessage(Message msg) {
    }

    @Override
    protected void onViewAction(View view) {
    }

    /**
     * Notifies the callback, if it has one, on every detach, whatever closed the dialog.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (callback != null)
            callback.onDismissed();
    }
}
