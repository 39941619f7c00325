/*
 * Activity that shows the page named by the "url" intent extra in a full-size WebView with
 * JavaScript and zoom enabled, with a thin horizontal progress bar at the top.
 * CustomWebChromeClient and CustomWebViewClient read its package-private fields: the first drives
 * progressBar, and the second uses unityActivity for toasts and this activity for external
 * launches. The back key steps back through WebView history and falls to default handling only
 * when no history is left.
 */
package com.draberen.plugins.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewActivity extends Activity
{
    String url;

    WebView webView;
    ProgressBar progressBar;
    Context unityActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        // url stays null if the intent has no "url" extra.
        url = intent.getStringExtra( "url" );

        BridgeActivity.Log("WebViewActivity", "onCreate requested URL: " + url );

        // Captured once here; CustomWebViewClient later uses it as the toast context.
        unityActivity = UnityPlayer.currentActivity;

        BridgeActivity.Log("WebViewActivity", "ShowPrivacyPolicy" );

        webView = new WebView( this );

        RelativeLayout view = new RelativeLayout( this );

        addContentView(view, new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.addView( webView,new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        if( settings != null )
        {
            settings.setSupportZoom( true );
            settings.setJavaScriptEnabled( true );
        }

        webView.setWebViewClient( new CustomWebViewClient( this ) );
        webView.setWebChromeClient( new CustomWebChromeClient( this ) );

        // Uses the horizontal style with a maximum of 100 to match the WebChromeClient progress
        // range, and stays hidden until a progress value below 100 arrives.
        progressBar = new ProgressBar( this, null,android.R.attr.progressBarStyleHorizontal);

        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        // The bar is 5 pixels high; a RelativeLayout child without placement rules sits at the
        // top-left, so it overlays the top of the page.
        view.addView( progressBar,new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, 5));
        setContentView(view);

        // onCreate already runs on the UI thread, so runOnUiThread executes the load immediately,
        // after both clients and the progress bar are attached.
        runOnUiThread
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl(url);
                }
            }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnValue = true;

        BridgeActivity.Log("WebViewActivity", "onKeyDown keyCode: " + keyCode + ", canGoBack: " + webView.canGoBack() );

        // Back is consumed only while the WebView has history; every other case, including back on
        // the first page, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }
}
