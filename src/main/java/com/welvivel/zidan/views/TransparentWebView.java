/*
 * A bottom popup hosts a transparent WebView, loads the given URL when the popup is created, and
 * routes every navigation the page attempts through actionIntercept. Depending on the URL it
 * closes the popup, opens a recharge activity, runs an in-app protocol action, reloads inside the
 * WebView (with an extra header for one payment host), or hands the link to an external app. When
 * hosted by an AvActivity, the popup also observes that activity's lifecycle so the WebView is
 * destroyed if the activity is destroyed first.
 */
package com.welvivel.zidan.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.baselib.AppManger;
import com.android.baselib.util.WebViewTool;
import com.android.baselib.util.log.LogUtil;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.home.LiveFragment;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.utils.ext.WebViewExtKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class TransparentWebView extends BottomPopupView implements LifecycleObserver {

    /**
     * Handed to WebViewTool in onCreate, so URL-loading decisions reach actionIntercept only after
     * the popup has been created.
     */
    WebViewClientCallback mWebViewClientCallback = new WebViewClientCallback();
    private final String CLOSE = "gotoapp://closeweb";
    private final String WEBCHARGE = "gotoapp://webview";
    private String TAG = "TransparentWebView";
    private WebView mWebView;
    private String mUrl;

    /**
     * The lifecycle observer is registered only for AvActivity hosts, and dismiss removes it under
     * the same check.
     */
    public TransparentWebView(@NonNull Context context, String url) {
        super(context);
        mUrl = url;
        if(context instanceof AvActivity){
            Lifecycle lifecycle = ((AvActivity)context).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The view can only be looked up here because the layout from getImplLayoutId is inflated
        // by then.
        mWebView = findViewById(R.id.webview);
        WebViewExtKt.addUA(mWebView, getContext());

        // 设置透明
        mWebView.setBackgroundColor(0);
        // Setting the color alone is not enough. The background drawable's alpha is also zeroed so
        // the page shows through the popup.
        mWebView.getBackground().setAlpha(0);
        WebViewTool.initWebView(getContext(), mWebView);
        WebViewTool.setWebViewClientCallback(mWebViewClientCallback);

        // A null or empty URL leaves the WebView blank rather than loading nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getScreenHeight(getContext());
    }

    private class WebViewClientCallback implements WebViewTool.OnWebViewClientCallback {
        @Override
        public void onProgressChange(WebView webView, int newProgress) {

        }

        @Override
        public boolean shouldOverrideUrlLoadingInject(WebView view, String url) {
            // The boolean from actionIntercept is returned straight to WebViewTool through this
            // callback.
            return actionIntercept(url);
        }

        @Override
        public void openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        }

        @Override
        public void onPageStartedInject(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinishedInject(WebView view, String url) {

        }
    }

    /*对URL地址进行分析，
        1.各种地址直接拦截处理
        2.对微信充值进行处理
    *
    * */
    private boolean actionIntercept(String url) {
        if (url.contains(CLOSE)) {
            dismiss();
            return false;
        } else if (url.contains(WEBCHARGE)) {
            return toCharge(url);
        } else if (url.startsWith("http://protocal.")) {
            return protocalAction(url);
        } else if (url.contains("https://wx.tenpay.com")) {
            return wechatAction(url);
        } else if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
            return wechatPayAction(url);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            return loadUrl(url);
        } else {
            return otherAction(url);
        }
    }

    /*
    * 处理充值页面点击充值后，打开充值页面
    * */
    private boolean toCharge(String encodeUrl) {
        // The link is decoded first so that an encoded "=" inside it can be found.
        String decodeUrl = toURLDecoder(encodeUrl);
        if (!TextUtils.isEmpty(decodeUrl)) {
            int index = decodeUrl.indexOf("=") + 1;
            String input_url = decodeUrl.substring(index);

            Intent intent = new Intent(getContext(), UpLoadFileWebViewActivity.class);
            intent.putExtra("input_url", input_url);
            intent.putExtra("back_home", false);
            intent.putExtra("actity_name", "充值");
            getContext().startActivity(intent);
        }
        // The link counts as handled even when decoding fails and no activity is started.
        return true;
    }

    /*
    * 处理充值页面点击微信支付后的，打开第三方页面动作
    * */
    private boolean wechatPayAction(String url) {
        try {

            // Any exception thrown while building or starting the intent makes the method report
            // the URL as not handled.
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                AppManger.getAppManger().startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /*
    * 处理http://protocal.开头的不同情况下的动作
    *   @protoCalType: 1:空协议
    *                   2:打开应用首页
    *                   3:开启直播间
    * */
    private boolean protocalAction(String url) {
        String protoCalType = Uri.parse(url).getQueryParameter("type");
        // A URL without a type parameter is treated as type 1, which does nothing. Unknown types
        // also fall through, and every case returns true.
        if (protoCalType == null) {
            protoCalType = "1";
        }
        if (protoCalType.equals("1")) {
            /*空协议，不做处理*/
        } else if (protoCalType.equals("2")) {
            /*跳转到首页*/
            HomeActivity.toHomePage();
        } else if (protoCalType.equals("3")) {
            /*进入直播间*/
            String userID = Uri.parse(url).getQueryParameter("uid");
            // Uri.getQueryParameter returns null for any missing parameter, so enterRoom can
            // receive nulls here.
            String userNick = Uri.parse(url).getQueryParameter("nickname");
            String userHead = Uri.parse(url).getQueryParameter("face");
            String grade = Uri.parse(url).getQueryParameter("grade");
            String enterUrl = Uri.parse(url).getQueryParameter("url");
            LiveFragment.enterRoom(getContext(), userHead, userNick, grade, userID, AULiveApplication.getMyselfUserInfo().getUserPhone(), enterUrl);
        }
        return true;
    }

    /*
    * 支持webView打开微信支付功能。
    *   WebView添加Referer
    * */
    private boolean wechatAction(String url) {
        // The raw HashMap is passed to WebView.loadUrl(String, Map) so the payment page is
        // requested with a Referer header.
        HashMap extraHeaders = new HashMap();
        extraHeaders.put("Referer", "http://www.baidu.com");
        // A null WebView means onCreate has not run; the URL is then dropped but still reported as
        // handled.
        if (mWebView != null) {
            mWebView.loadUrl(url, extraHeaders);
        }
        return true;
    }


    /*加载网页*/
    private boolean loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
        return true;
    }


    /*处理其他事情*/
    private boolean otherAction(String url) {
        try {
            // Uri.parse accepts any string, so failures come from starting the intent. They are
            // caught and reported as not handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppManger.getAppManger().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    private String toURLDecoder(String paramString) {
        // Returns "" for null or empty input, and also when URLDecoder rejects a malformed escape
        // such as a lone "%".
        if ((paramString == null) || (paramString.equals(""))) {
            return "";
        }
        try {
            // Round-trips through the platform default charset's bytes before percent-decoding as
            // UTF-8.
            paramString = new String(paramString.getBytes(), "UTF-8");
            paramString = URLDecoder.decode(paramString, "UTF-8");
            return paramString;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtil.i(TAG, "dismiss");
        // Unregisters from the host lifecycle so a later ON_DESTROY no longer reaches this popup.
        if (getContext() instanceof AvActivity) {
            ((AvActivity) getContext()).getLifecycle().removeObserver(this);
        }
        if (mWebView != null){
            mWebView.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostStop() {
        LogUtil.i(TAG, "收到onDestroy事件");
        if (mWebView != null){
            mWebView.destroy();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_transparent_webview;
    }
}
