/*
 * Finds the RCTCustomWebView manager among the React instance's view managers and creates a view
 * with a ThemedReactContext, as React Native does. The test then drives that one view through prop
 * setters, WebViewClient callbacks and the page's JS interface, so each step sees the effects of
 * the ones before. It checks the resulting WebSettings, the events sent to JS, the scripts
 * injected on page load and the focus call that comes back from a page thread.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.renlefen.view.webview.CustomWebViewManager;
import com.renlefen.view.webview.JavaJsInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The view manager RCTCustomWebView as React Native makes and drives its view. */
public class WebViewTest extends AppTest {

    @Test
    public void customWebViewPropsEventsInjectionsAndFocus() throws Exception {
        MainActivity activity = start(true);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // If more than one manager matches, the last one found is kept; if none matches, manager
        // stays null and createView throws.
        CustomWebViewManager manager = null;
        for (ViewManager m : app.getReactNativeHost().getReactInstanceManager().getViewManagers()) {
            if (m.getName().equals("RCTCustomWebView")) {
                manager = (CustomWebViewManager) m;
            }
        }
        WebView view = manager.createView(new ThemedReactContext(
                app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), activity));
        // The id becomes the view tag on events, so the scale event must carry 17.
        view.setId(17);
        ShadowWebView web = shadowOf(view);

        // fileAccessEnabled follows the prop; file URLs never read other origins
        manager.setFileAccessEnabled(view, true);
        WebSettings settings = view.getSettings();
        // File access on allows file URLs and mixed content in compatibility mode, but file URLs
        // may still not read other file URLs.
        assertTrue(settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        manager.setFileAccessEnabled(view, false);
        assertFalse(settings.getAllowFileAccess());
        // File access off also tightens mixed content to never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        // zoom reaches JS as onScaleChange of this view
        WebViewClient client = web.getWebViewClient();
        // Going from scale 1 to 2.5 sends the new scale, 2.5; the event is awaited for up to 1000
        // ms.
        client.onScaleChanged(view, 1f, 2.5f);
        JSEventLog.Entry scale = JSEventLog.await("onScaleChange", 1000);
        assertEquals(17, scale.viewTag);
        assertEquals(2.5, scale.data.getDouble("scale"), 0);

        // page finished: the asset script, then the image resize script
        client.onPageFinished(view, "about:blank");
        try (InputStream in = activity.getAssets().open("injectAdjustContent.js")) {
            // The asset's full text goes through evaluateJavascript, while the image resize script
            // goes through loadUrl as a javascript: URL, so each is checked on its own channel.
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), web.getLastEvaluatedJavascript());
        }
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(web.getLastLoadedUrl().contains("getElementsByTagName('img')"));

        // the page's androidJavaJsInterface.javaFocus, from the JS thread, reaches doJavaFocus (focusser)
        JavaJsInterface js = (JavaJsInterface) web.getJavascriptInterface("androidJavaJsInterface");
        // Called from another thread, as a page would call it; join, then idle, lets the work
        // posted to the main looper load focusser().
        Thread page = new Thread(() -> js.javaFocus(false));
        page.start();
        page.join();
        idle();
        assertEquals("javascript:focusser();", web.getLastLoadedUrl());
    }
}
