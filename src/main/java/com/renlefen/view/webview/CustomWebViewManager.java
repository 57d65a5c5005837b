/*
 * Registers a React Native web view component, "RCTCustomWebView", built on the community web view
 * manager. Each view it creates is a CustomWebView with scroll bars hidden and the single static
 * JavaJsInterface exposed to page scripts. Its client reports zoom changes to JavaScript as
 * onScaleChange events. When a page finishes loading, the client runs an asset script and then a
 * script that fits images and tables to the view width. On each touch move the view decides
 * whether ancestors may take over the gesture, based on whether the page is at its top or bottom.
 */
package com.renlefen.view.webview;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.renlefen.view.webview.event.ScaleChangeEvent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = CustomWebViewManager.REACT_CLASS)
public class CustomWebViewManager extends RNCWebViewManager {
    protected static final String REACT_CLASS = "RCTCustomWebView";
    /**
     * Shared by all views; each new view repoints it, so javaFocus acts on the view created most
     * recently.
     */
    protected static final JavaJsInterface javaJsInterface = new JavaJsInterface();

    /**
     * 设置WebView的属性
     * 使用@ReactProp注解，使得这个属性可以被react-native中对应的View所设置
     */
    @ReactProp(name = "fileAccessEnabled")
    public void setFileAccessEnabled(WebView root, boolean fileAccessEnabled) {
        // File and content access follow the flag; reading from file URLs by file URLs stays off
        // either way.
        WebSettings webSettings = root.getSettings();
        webSettings.setAllowFileAccess(fileAccessEnabled);
        webSettings.setAllowContentAccess(fileAccessEnabled);
        // The two file-URL setters need API 16 or later, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            setAllowUniversalAccessFromFileURLs(root, false);
        }
        // With access on, the inherited setter gets "compatibility" for mixed HTTP content on
        // HTTPS pages; with it off, it gets "never".
        setMixedContentMode(root, fileAccessEnabled ? "compatibility" : "never");
    }

    /**
     * Client that addEventEmitters installs on every view; it adds a scale event and post-load
     * scripts to the base client.
     */
    protected static class CustomWebViewClient extends RNCWebViewClient {

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // The payload carries only the new scale: pinching from 1.0 to 1.5 sends { scale: 1.5
            // } for the view with this id.
            WritableMap eventData = Arguments.createMap();
            eventData.putDouble("scale", newScale);

            dispatchEvent(
                    view,
                    new ScaleChangeEvent(view.getId(), eventData));

            super.onScaleChanged(view, oldScale, newScale);
        }

        private void dispatchEvent(WebView webView, Event event) {
            // The cast holds because the views are built with a ThemedReactContext, which is a
            // ReactContext.
            ReactContext reactContext = (ReactContext) webView.getContext();
            EventDispatcher eventDispatcher =
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
            eventDispatcher.dispatchEvent(event);
        }

        /**
         * 页面加载完成时的回调
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Base handling runs first, then the two scripts in order: the asset script before the
            // image and table reset.
            super.onPageFinished(webView, url);
            // The cast assumes the view came from createRNCWebViewInstance.
            CustomWebView customWebView = (CustomWebView) webView;
            customWebView.callInjectAdjustContent();
            // 调整图片大小
            imgReset(customWebView);
        }

        /**
         * 调整页面中图片大小
         */
        private void imgReset(WebView customWebView) {
            // Runs inside the page as a javascript: URL. For every img, image, table and tbody
            // element it caps the width at 100% and sets the height to auto so proportions stay.
            // It then clears margin and padding on the html and body elements and sets the body
            // height to auto. The helper functions at the top only walk the element collections.
            customWebView.loadUrl("javascript:/* eslint-disable quotes */\n" +
                    "/* eslint-disable func-style */\n" +
                    "/* eslint-disable no-var */\n" +
                    "(function () {\n" +
                    "    \"use strict\";\n" +
                    "\n" +
                    "    function _createForOfIteratorHelper(o, allowArrayLike) { var it = typeof Symbol !== \"undefined\" && o[Symbol.iterator] || o[\"@@iterator\"]; if (!it) { if (Array.isArray(o) || (it = _unsupportedIterableToArray(o)) || allowArrayLike && o && typeof o.length === \"number\") { if (it) o = it; var i = 0; var F = function F() { }; return { s: F, n: function n() { if (i >= o.length) return { done: true }; return { done: false, value: o[i++] }; }, e: function e(_e) { throw _e; }, f: F }; } throw new TypeError(\"Invalid attempt to iterate non-iterable instance.\\nIn order to be iterable, non-array objects must have a [Symbol.iterator]() method.\"); } var normalCompletion = true, didErr = false, err; return { s: function s() { it = it.call(o); }, n: function n() { var step = it.next(); normalCompletion = step.done; return step; }, e: function e(_e2) { didErr = true; err = _e2; }, f: function f() { try { if (!normalCompletion && it[\"return\"] != null) it[\"return\"](); } finally { if (didErr) throw err; } } }; }\n" +
                    "\n" +
                    "    function _unsupportedIterableToArray(o, minLen) { if (!o) return; if (typeof o === \"string\") return _arrayLikeToArray(o, minLen); var n = Object.prototype.toString.call(o).slice(8, -1); if (n === \"Object\" && o.constructor) n = o.constructor.name; if (n === \"Map\" || n === \"Set\") return Array.from(o); if (n === \"Arguments\" || /^(?:Ui|I)nt(?:8|16|32)(?:Clamped)?Array$/.test(n)) return _arrayLikeToArray(o, minLen); }\n" +
                    "\n" +
                    "    function _arrayLikeToArray(arr, len) { if (len == null || len > arr.length) len = arr.length; for (var i = 0, arr2 = new Array(len); i < len; i++) { arr2[i] = arr[i]; } return arr2; }\n" +
                    "\n" +
                    "    var doc = document;\n" +
                    "\n" +
                    "    var _iterator = _createForOfIteratorHelper(doc.getElementsByTagName('img')),\n" +
                    "        _step;\n" +
                    "\n" +
                    "    try {\n" +
                    "        for (_iterator.s(); !(_step = _iterator.n()).done;) {\n" +
                    "            var elem = _step.value;\n" +
                    "            elem.style.maxWidth = '100%';\n" +
                    "            elem.style.height = 'auto';\n" +
                    "        }\n" +
                    "    } catch (err) {\n" +
                    "        _iterator.e(err);\n" +
                    "    } finally {\n" +
                    "        _iterator.f();\n" +
                    "    }\n" +
                    "\n" +
                    "    var _iterator2 = _createForOfIteratorHelper(doc.getElementsByTagName('image')),\n" +
                    "        _step2;\n" +
                    "\n" +
                    "    try {\n" +
                    "        for (_iterator2.s(); !(_step2 = _iterator2.n()).done;) {\n" +
                    "            var _elem = _step2.value;\n" +
                    "            _elem.style.maxWidth = '100%';\n" +
                    "            _elem.style.height = 'auto';\n" +
                    "        }\n" +
                    "    } catch (err) {\n" +
                    "        _iterator2.e(err);\n" +
                    "    } finally {\n" +
                    "        _iterator2.f();\n" +
                    "    }\n" +
                    "\n" +
                    "    var _iterator3 = _createForOfIteratorHelper(doc.getElementsByTagName('table')),\n" +
                    "        _step3;\n" +
                    "\n" +
                    "    try {\n" +
                    "        for (_iterator3.s(); !(_step3 = _iterator3.n()).done;) {\n" +
                    "            var _elem2 = _step3.value;\n" +
                    "            _elem2.style.maxWidth = '100%';\n" +
                    "            _elem2.maxHeight = doc.body.style.height;\n" +
                    "            _elem2.style.height = 'auto';\n" +
                    "        }\n" +
                    "    } catch (err) {\n" +
                    "        _iterator3.e(err);\n" +
                    "    } finally {\n" +
                    "        _iterator3.f();\n" +
                    "    }\n" +
                    "\n" +
                    "    var _iterator4 = _createForOfIteratorHelper(doc.getElementsByTagName('tbody')),\n" +
                    "        _step4;\n" +
                    "\n" +
                    "    try {\n" +
                    "        for (_iterator4.s(); !(_step4 = _iterator4.n()).done;) {\n" +
                    "            var _elem3 = _step4.value;\n" +
                    "            _elem3.style.maxWidth = '100%';\n" +
                    "            _elem3.maxHeight = doc.body.style.height;\n" +
                    "            _elem3.style.height = 'auto';\n" +
                    "        }\n" +
                    "    } catch (err) {\n" +
                    "        _iterator4.e(err);\n" +
                    "    } finally {\n" +
                    "        _iterator4.f();\n" +
                    "    }\n" +
                    "\n" +
                    "    doc.documentElement.style.margin = '0';\n" +
                    "    doc.documentElement.style.padding = '0';\n" +
                    "    doc.body.style.height = 'auto';\n" +
                    "    doc.body.style.margin = '0';\n" +
                    "    doc.body.style.padding = '0';\n" +
                    "}());\n");
        }
    }

    /**
     * 自定义WebView
     */
    protected static class CustomWebView extends RNCWebView {
        /**
         * While true, onInterceptTouchEvent returns true, so this view takes touches away from its
         * own child views; onTouchEvent updates it on each gesture.
         */
        private boolean isScroll = true;
        /**
         * Where the current one-finger gesture started; only y is read by the move check.
         */
        PointF downP = new PointF();

        public CustomWebView(ThemedReactContext reactContext) {
            super(reactContext);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return this.isScroll;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With two or more fingers, ancestors are always kept from intercepting, so a pinch
            // zoom stays in the page.
            if (event.getPointerCount() >= 2) {
                requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isScroll = true;
                        downP.x = event.getX();
                        downP.y = event.getY();
                        // On this view group the request is passed up to every parent, so no
                        // ancestor takes the gesture from its start.
                        requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        isScroll = false;
                        // On finger up, and likewise on cancel, the parent may intercept again.
                        getParent().requestDisallowInterceptTouchEvent(isScroll);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With one pointer this is index 0, the only finger.
                        float y = event.getY(event.getPointerCount() - 1);
                        // The checks run in this order, so the top check wins. At the bottom, a
                        // finger now lower than where it went down keeps the gesture in the page;
                        // any other move at the bottom, or any move at the top, lets ancestors
                        // take it. A page that fits the view is both top and bottom, so isScroll
                        // ends false.
                        if (isBottom()) {
                            isScroll = false;
                        }
                        if (isBottom() && (downP.y - y) < 0) {
                            isScroll = true;
                        }
                        if (isTop()) {
                            isScroll = false;
                        }
                        requestDisallowInterceptTouchEvent(isScroll);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isScroll = false;
                        getParent().requestDisallowInterceptTouchEvent(isScroll);
                        break;
                }
            }
            return super.onTouchEvent(event);
        }

        public void callInjectAdjustContent() {
            // Reads the asset script as UTF-8 in 1024-character chunks and runs it with the
            // inherited evaluateJavascriptWithFallback; try-with-resources closes the reader.
            try (Reader reader = new InputStreamReader(this.getContext().getAssets().open("injectAdjustContent.js"), StandardCharsets.UTF_8)) {
                char[] buffer = new char[1024];
                int length;
                StringBuilder sBuilder = new StringBuilder();
                while ((length = reader.read(buffer)) != -1) {
                    sBuilder.append(buffer, 0, length);
                }
                evaluateJavascriptWithFallback(sBuilder.toString());
            } catch (IOException e) {
                // A read failure, including a missing asset, is rethrown as an AssertionError, an
                // unchecked Error that propagates out of onPageFinished.
                throw new AssertionError(e);
            }
        }

        private boolean isBottom() {
            // Content height times scale is the drawn height. For content of 1000 at scale 2.0
            // that is 2000; with a view height of 800 and scrollY 1200 the gap is 0, under the
            // 1-pixel tolerance, so this counts as the bottom.
            return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 1.0F;
        }

        private boolean isTop() {
            return getScrollY() == 0;
        }
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        // Delegates unchanged.
        return super.createViewInstance(reactContext);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        // super is not called, so only this client is attached here; the scale events and
        // post-load scripts depend on it.
        view.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    protected RNCWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
        CustomWebView webView = new CustomWebView(reactContext);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Points the shared interface at this view before exposing it; page scripts reach it as
        // window.androidJavaJsInterface.
        javaJsInterface.setWebView(webView);
        webView.addJavascriptInterface(javaJsInterface, "androidJavaJsInterface");
        return webView;
    }

    @Override
    public @Nullable
    Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds onScaleChange to the superclass's direct events, starting a new map if it returns
        // null, so the event reaches the component's onScaleChange prop.
        Map<String, Object> export = super.getExportedCustomDirectEventTypeConstants();
        if (export == null) {
            export = MapBuilder.newHashMap();
        }
        export.put(
                "onScaleChange",
                MapBuilder.of("registrationName", "onScaleChange"));
        return export;
    }

    public static void setJsBridge(JsBridge jsBridge) {
        if (null == javaJsInterface) {
            return;
        }
        // The bridge is stored on the shared interface, so it applies to every view, including
        // ones already created.
        javaJsInterface.setJsBridge(jsBridge);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to look up this native component.
        return REACT_CLASS;
    }
}
