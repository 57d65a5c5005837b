/*
 * Makes a WebView with only JavaScript switched on and gives it a client that adds nothing to
 * WebViewClient's defaults, unlike react-native-webview, whose client reports page loading to
 * JavaScript.
 */
package com.reactnativecommunity.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Stand-in for react-native-webview's view manager (React Native's runtime can't run here): makes
 * the web view with JavaScript on, sets its file-access and mixed-content settings and its client.
 */
public class RNCWebViewManager extends SimpleViewManager<WebView> {

    protected static class RNCWebViewClient extends WebViewClient {
    }

    protected static class RNCWebView extends WebView {
        public RNCWebView(ThemedReactContext reactContext) {
            super(reactContext);
        }

        public void evaluateJavascriptWithFallback(String script) {
            evaluateJavascript(script, null);
        }
    }

    @Override
    public String getName() {
        return "RNCWebView";
    }

    protected RNCWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
        return new RNCWebView(reactContext);
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        RNCWebView webView = createRNCWebViewInstance(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new RNCWebViewClient());
    }

    public void setAllowUniversalAccessFromFileURLs(WebView view, boolean allow) {
        view.getSettings().setAllowUniversalAccessFromFileURLs(allow);
    }

    /** "always", "compatibility", else never. */
    public void setMixedContentMode(WebView view, String mixedContentMode) {
        int mode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        if ("always".equals(mixedContentMode)) {
            mode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        } else if ("compatibility".equals(mixedContentMode)) {
            mode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }
        view.getSettings().setMixedContentMode(mode);
    }
}
