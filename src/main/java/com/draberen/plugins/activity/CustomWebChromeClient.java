/*
 * Chrome client for WebViewActivity that shows page alerts as native dialogs and drives the
 * activity's progress bar from the page's load progress.
 */
package com.draberen.plugins.activity;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CustomWebChromeClient extends WebChromeClient
{
    private WebViewActivity activity;

    CustomWebChromeClient( WebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        BridgeActivity.Log( "WebViewActivity", "CustomWebChromeClient onJsAlert: " + message );

        // The result is confirmed at once instead of when the dialog is dismissed, so page script
        // resumes while the dialog is still open; returning true suppresses the WebView's own
        // alert.
        new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
        result.confirm();

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        BridgeActivity.Log( "WebViewActivity", "CustomWebChromeClient onProgressChanged progress: " + progress );

        // Any value under 100 shows the bar at that value, and 100 hides it: 40 shows the bar at
        // 40 of the maximum of 100 set in WebViewActivity.
        if(progress<100)
        {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(progress);
        }
        else
        {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
