/*
 * Navigation client for WebViewActivity. It reports network and HTTP errors through short toasts
 * whose context is the Unity activity that WebViewActivity captured, and logs each error. It
 * decides, for every navigation the page starts, whether the URL loads here or is handed to the
 * system as an intent.
 */
package com.draberen.plugins.activity;

import android.content.Intent;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class CustomWebViewClient extends WebViewClient
{
    private WebViewActivity activity;

    CustomWebViewClient( WebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        BridgeActivity.Log("WebViewActivity", "CustomWebViewClient onReceivedError: " + error.toString() );
        Toast.makeText( activity.unityActivity, "Error encountered while processing  your request: " + error.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceivedHttpError( WebView view, WebResourceRequest request, WebResourceResponse errorResponse )
    {
        BridgeActivity.Log("WebViewActivity", "CustomWebViewClient onReceivedHttpError: " + errorResponse.toString() );
        // Called for each response with an error status, including subresources such as images, so
        // one page can raise several toasts.
        Toast.makeText( activity.unityActivity, "Http error encountered while processing  your request : " + errorResponse.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Web navigation is loaded inside this same WebView. A link of another scheme (mail, phone,
     * store, intent) goes to the app that handles it, as a browsable link.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        BridgeActivity.Log("WebViewActivity", "CustomWebViewClient shouldOverrideUrlLoading url: " + url );
        // URLUtil.isNetworkUrl is true for http and https, so a link such as "mailto:x" takes this
        // branch.
        if (!URLUtil.isNetworkUrl(url))
        {
            try
            {
                // Intent URI parsing accepts intent: links as well as plain schemes. The browsable
                // category and the cleared component limit the launch to activities that declare
                // browsable handling, instead of a component named in the URI.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                activity.startActivity(intent);
            } catch (Exception ex)
            {
                // A URI that cannot be parsed, or one that no app handles, ends here; because true
                // is still returned, the WebView stays on the current page.
                BridgeActivity.Log("WebViewActivity", "CustomWebViewClient no app opens url: " + url );
            }
            return true;
        }
        // Loading the URL in this view and returning true keeps http and https pages inside this
        // WebView.
        view.loadUrl(url);
        return true;
    }
}
