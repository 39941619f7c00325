/*
 * Checks the in-app web page activity. Setup builds BridgeActivity, asks NativeTools to show a
 * privacy policy URL, and builds WebViewActivity from the intent that request started. The tests
 * then drive the web view's chrome and view clients by hand through its shadow. They check loading
 * and settings, the progress bar, JavaScript alerts, in-place link loading, error toasts, and
 * back-key handling.
 */
package com.draberen.plugins.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;
import com.draberen.plugins.nativetools.NativeTools;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    WebViewActivity w;
    ShadowWebView web;

    @Before
    public void setUp() {
        BridgeActivity a = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        NativeTools._ShowPrivacyPolicyOnAndroidTv("http://127.0.0.1/a");
        // The started intent carries the URL, so the web activity loads what NativeTools was
        // given.
        w = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        web = shadowOf(w.webView);
    }

    @Test
    public void loadsUrl() {
        assertEquals("http://127.0.0.1/a", web.getLastLoadedUrl());
        assertTrue(w.webView.getSettings().supportZoom());
        assertTrue(w.webView.getSettings().getJavaScriptEnabled());
        // The progress bar starts hidden until a progress update arrives.
        assertEquals(View.GONE, w.progressBar.getVisibility());
    }

    @Test
    public void progressAndAlert() {
        WebChromeClient c = web.getWebChromeClient();
        // Progress below 100 shows the bar with that value; 100 hides it again.
        c.onProgressChanged(w.webView, 40);
        assertEquals(View.VISIBLE, w.progressBar.getVisibility());
        assertEquals(40, w.progressBar.getProgress());
        c.onProgressChanged(w.webView, 100);
        assertEquals(View.GONE, w.progressBar.getVisibility());
        // The receiver does nothing; the test reads the confirmed result back from the JsResult.
        JsResult r = new JsResult(x -> {});
        // Returning true means the page's alert is handled by the app's own dialog, which shows
        // the alert text.
        assertTrue(c.onJsAlert(w.webView, "http://127.0.0.1/a", "Hello", r));
        assertTrue(r.getResult());
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void linksErrorsAndBack() {
        // Returning true keeps the link in this web view and loads it there instead of handing it
        // to another app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(w.webView, "http://127.0.0.1/b"));
        assertEquals("http://127.0.0.1/b", web.getLastLoadedUrl());
        // A failed load and an HTTP error response each show a toast; only the text prefix is
        // checked.
        web.getWebViewClient().onReceivedError(w.webView, null, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "lookup"; }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error encountered"));
        web.getWebViewClient().onReceivedHttpError(w.webView, null, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Http error"));
        web.setCanGoBack(true);
        // With history present, back goes back one page and leaves the activity open.
        back();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(w.isFinishing());
        web.setCanGoBack(false);
        // With no history, back finishes the activity.
        back();
        assertTrue(w.isFinishing());
    }

    void back() {
        // The key is sent as a down and then an up event, and the looper is drained so any work
        // the back press posted runs before the asserts.
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
