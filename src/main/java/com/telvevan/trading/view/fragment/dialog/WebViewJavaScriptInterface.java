/*
 * Lets page JavaScript close its WebViewDialog and show the given message as a long toast, which
 * uses the application context.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebViewJavaScriptInterface {

    private WebViewDialog dialog;

    public WebViewJavaScriptInterface(WebViewDialog fragment) {
        this.dialog = fragment;
    }

    /**
     * The annotation makes this method callable from page script.
     */
    @JavascriptInterface
    public void dismissDialog(String message) {
        dialog.dismiss();
        Toast.makeText(dialog.getSherlockActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

}
