/*
 * Callback that receives a page's focus request, its force flag and web view.
 */
package com.renlefen.view.webview;

import android.webkit.WebView;

public interface JsBridge {
    void doJavaFocus(boolean force, WebView webView);
}
