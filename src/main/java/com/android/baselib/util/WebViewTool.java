/*
 * Applies one shared setup to a WebView and forwards its page events, through a WebViewClient and
 * a WebChromeClient, to the static callback. The callback is read at each event, not at setup, so
 * every WebView set up here reports to whichever callback was set last. With no callback set, the
 * events fall back to the default WebView behavior.
 */
package com.android.baselib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 通用设置；页面事件转给 setWebViewClientCallback 设置的回调（全局一个，最后设置的生效）
 */
public class WebViewTool {

    /**
     * Static, so it is shared by every WebView passed to initWebView.
     */
    private static OnWebViewClientCallback sCallback;

    private WebViewTool() {
    }

    public static void setWebViewClientCallback(OnWebViewClientCallback callback) {
        sCallback = callback;
    }

    public static void initWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets an https page load some http content, such as images, as the
        // platform decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Remote debugging follows the app's debuggable flag, so it is on only in debuggable
        // builds.
        WebView.setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback, false lets the WebView load the url itself.
                return sCallback != null && sCallback.shouldOverrideUrlLoadingInject(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (sCallback != null) {
                    sCallback.onPageStartedInject(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (sCallback != null) {
                    sCallback.onPageFinishedInject(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (sCallback != null) {
                    sCallback.onProgressChange(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // With no callback, false leaves the file request to the WebView's default
                // handling; true commits the callback to answer filePathCallback.
                if (sCallback == null) {
                    return false;
                }
                sCallback.openFileChooser(view, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    /**
     * Receives every forwarded event; the page start and finish hooks run after the base
     * WebViewClient handling.
     */
    public interface OnWebViewClientCallback {
        void onProgressChange(WebView webView, int newProgress);

        /**
         * true when the page load is handled here and the WebView must not load the url
         */
        boolean shouldOverrideUrlLoadingInject(WebView view, String url);

        /**
         * The chooser must answer filePathCallback exactly once (null when nothing was chosen).
         */
        void openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                             WebChromeClient.FileChooserParams fileChooserParams);

        void onPageStartedInject(WebView view, String url, Bitmap favicon);

        void onPageFinishedInject(WebView view, String url);
    }
}
