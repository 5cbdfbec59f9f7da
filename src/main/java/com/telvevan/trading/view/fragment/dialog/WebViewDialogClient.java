package com.telvevan.trading.view.fragment.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the gateway pages inside the dialog's web view and hides the progress bar once a page has
 * loaded.
 */
class WebViewDialogClient extends WebViewClient {
    final WebViewDialog dialog;

    WebViewDialogClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dialog.progressBar.setVisibility(View.GONE);
    }
}
