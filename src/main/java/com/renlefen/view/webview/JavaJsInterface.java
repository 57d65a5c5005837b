/*
 * Object exposed to page scripts whose javaFocus forwards a focus request, along with the web view
 * the manager set last, to the app's JsBridge. It does nothing until both are set and logs bridge
 * failures rather than rethrowing them.
 */
package com.renlefen.view.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaJsInterface {
    private static final String TAG = "androidJavaJsInterface";
    private JsBridge jsBridge;

    private WebView webView;

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void javaFocus(final boolean force) {
        if (null == jsBridge || null == this.webView) {
            Log.i(TAG, "jsBridge is null or webView is null");
            return;
        }
        try {
            jsBridge.doJavaFocus(force, this.webView);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
