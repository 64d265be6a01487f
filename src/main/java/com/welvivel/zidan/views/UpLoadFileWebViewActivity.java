/*
 * Shows a web page in its own screen, with a title bar, a progress bar and a back button, and lets
 * the page upload one picture picked from the gallery. toPay and toNoble open it with a fixed
 * address and title; initializeViews sets up the web view and hands WebViewTool the one callback
 * object below; initializeData reads the extras and loads the address. From then on WebViewTool
 * drives the callback, which moves the progress bar, sets the title, decides which links load
 * here, and opens the picture picker. mFilePathCallback is shared by the picker, answerChooser and
 * onDestroy, and goBack decides whether back walks the page history or closes the screen.
 */
package com.welvivel.zidan.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.util.WebViewTool;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.aop.WebViewHook;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.utils.GlideEngine;
import com.welvivel.zidan.v2.utils.ext.WebViewExtKt;

import java.io.File;
import java.util.List;

/**
 * 网页（可以从相册选图上传）
 * Extras: input_url the page; actity_name the title (empty: the page's own title); back_home go to
 * the home page when the page closes; is_from_list opened from a list of pages, so back closes at
 * once instead of going back through the page's history.
 */
public class UpLoadFileWebViewActivity extends BaseFragmentActivity {

    public static final String INPUT_URL = "input_url";
    public static final String BACK_HOME = "back_home";
    public static final String ACTITY_NAME = "actity_name";
    public static final String IS_FROM_LIST = "is_from_list";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleView;
    private boolean isBackHome;
    private boolean isFromList;
    private boolean hasTitle;
    /**
     * The page's file input waiting for a picture; answered exactly once, null when nothing was
     * chosen.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * 充值
     */
    public static void toPay(Activity activity) {
        toWebPage(activity, MainApiServer.Pay_Url, "充值");
    }

    /**
     * 贵族
     */
    public static void toNoble(Activity activity) {
        toWebPage(activity, MainApiServer.ShowNoble_Url, "贵族");
    }

    /**
     * Sets back_home to false and leaves is_from_list unset, so back walks the page history first,
     * and closing returns to the calling screen.
     */
    private static void toWebPage(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, UpLoadFileWebViewActivity.class);
        intent.putExtra(INPUT_URL, url);
        intent.putExtra(BACK_HOME, false);
        intent.putExtra(ACTITY_NAME, title);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_upload_file_webview);
    }

    /**
     * Must run before initializeData, which uses mTitleView and mWebView.
     */
    @Override
    protected void initializeViews() {
        mWebView = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.progress);
        mTitleView = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        WebViewExtKt.addUA(mWebView, this);
        WebViewTool.initWebView(this, mWebView);
        // Without this the page's progress, links and file inputs reach no code of this screen.
        WebViewTool.setWebViewClientCallback(mWebViewClientCallback);
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        isBackHome = intent.getBooleanExtra(BACK_HOME, false);
        isFromList = intent.getBooleanExtra(IS_FROM_LIST, false);
        String title = intent.getStringExtra(ACTITY_NAME);
        // A null title and an empty one both count as missing, so onPageFinishedInject fills the
        // bar with the page's own title.
        hasTitle = !TextUtils.isEmpty(title);
        mTitleView.setText(hasTitle ? title : "");
        String url = intent.getStringExtra(INPUT_URL);
        // With no address the web view stays blank, but back still closes the screen.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * WebViewTool keeps one callback for all web views, so this page takes it back whenever it
     * comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebViewTool.setWebViewClientCallback(mWebViewClientCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true stops the default back handling, so the screen only closes through
            // goBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // From a list, back closes at once even when the page has history; otherwise it steps back
        // one page at a time until there is none.
        if (!isFromList && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        if (isBackHome) {
            // The home page is started before this screen finishes.
            HomeActivity.toHomePage();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // A chooser still open gets its answer, or the page's file input stays blocked.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        mWebView.destroy();
        super.onDestroy();
    }

    private final WebViewTool.OnWebViewClientCallback mWebViewClientCallback = new WebViewTool.OnWebViewClientCallback() {
        @Override
        public void onProgressChange(WebView webView, int newProgress) {
            // A value of 100 or more counts as done and hides the bar.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

        /**
         * App routes open inside the app, payment schemes in their apps, web pages here.
         */
        @Override
        public boolean shouldOverrideUrlLoadingInject(WebView view, String url) {
            // Links that WebViewHook.checkUrl accepts are reported as handled, so the web view
            // does not load them.
            if (WebViewHook.checkUrl(url)) {
                return true;
            }
            // Links starting with this prefix are also swallowed and never loaded.
            if (url.startsWith("http://protocal.")) {
                return true;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // False lets the web view load ordinary web links itself.
                return false;
            }
            try {
                // Any other scheme goes to whatever app handles it; if starting it throws, a
                // message is shown instead.
                AppManger.getAppManger().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Utils.showMessage("没有可以打开此链接的应用");
            }
            // True in both outcomes, so the web view never tries to load a non-web scheme.
            return true;
        }

        @Override
        public void openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                    WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered with null before the new one is kept.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            // Picks one image only, compressed, with previews drawn by Glide.
            PictureSelector.create(UpLoadFileWebViewActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // An empty or null result answers the page with null, the same as
                            // cancelling.
                            if (result == null || result.isEmpty()) {
                                answerChooser(null);
                                return;
                            }
                            LocalMedia media = result.get(0);
                            // The compressed file is preferred when the picker made one.
                            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                            if (TextUtils.isEmpty(path)) {
                                answerChooser(null);
                            } else if (path.startsWith("content:")) {
                                answerChooser(new Uri[]{Uri.parse(path)});
                            } else {
                                answerChooser(new Uri[]{Uri.fromFile(new File(path))});
                            }
                        }

                        @Override
                        public void onCancel() {
                            answerChooser(null);
                        }
                    });
        }

        @Override
        public void onPageStartedInject(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Without a title from the caller the page's own title is shown.
         */
        @Override
        public void onPageFinishedInject(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Only replaces the title when the caller gave none and the page has one.
            if (!hasTitle && !TextUtils.isEmpty(view.getTitle())) {
                mTitleView.setText(view.getTitle());
            }
        }
    };

    /**
     * Clears the field after answering, so a later call from onDestroy or a second picker result
     * does nothing.
     */
    private void answerChooser(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
            mFilePathCallback = null;
        }
    }
}
