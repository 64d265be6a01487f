/*
 * Bottom popup that lists activity entries in a horizontal row and opens the tapped one. A tap
 * first dismisses this popup, then picks a path from the entry. Transparent entries open a
 * TransparentWebView popup whose height comes from the entry's height. Other entries hide the
 * keyboard and open either a bottom web popup of the entry's show height or a full-screen
 * WebViewFragment. Both web popups pass the negated popup height to showUIHandle and
 * dismissUIHandle when they open and close.
 */
package com.welvivel.zidan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.log.LogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.tool.SoftKeyboardUtils;
import com.welvivel.zidan.v2.utils.ext.WebViewExtKt;
import com.welvivel.zidan.v2.view.BaseWebView;
import com.welvivel.zidan.views.TransparentWebView;
import com.welvivel.zidan.views.WebViewFragment;

import java.util.List;

public class LiveRoomBottomGameDialog extends BottomPopupView {

    private List<ActEntity> mGameDatas;
    private String TAG = "LiveRoomBottomGameDialog";

    public LiveRoomBottomGameDialog(@NonNull Context context, List<ActEntity> mGameDatas) {
        super(context);
        this.mGameDatas = mGameDatas;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_room_game;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView room_game_rv = findViewById(R.id.gameList);
        RoomGameAdapter mRoomGameAdapter = new RoomGameAdapter();
        mRoomGameAdapter.setNewData(mGameDatas);
        mRoomGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The list popup is dismissed before the chosen entry opens, so only one popup
                // stays on screen.
                dismiss();
                ActEntity actEntity = mRoomGameAdapter.getItem(position);
                if (actEntity.isTransparent()) {
                    String url = actEntity.getUrl();
                    float height = actEntity.getHeight();
                    int actHeight;
                    // A height strictly between 0 and 1 is a fraction of the screen: 0.4 on a 2000
                    // px screen gives 800 px. Any other value is used as pixels, so 600 gives 600,
                    // and exactly 1.0 gives 1 px.
                    if (height > 0 && height < 1) {//小于1，是按照屏幕比例展示的高度
                        actHeight = (int) (DisplayUtil.getScreenHeight() * height);
                    } else {//否则是固定的高度
                        actHeight = (int) height;
                    }
                    toTransparentActWeb(url, actHeight);
                } else {
                    // This cast, and the one for the fragment below, need the popup's context to
                    // be an AvActivity, or they throw ClassCastException.
                    SoftKeyboardUtils.hide((AvActivity) getContext());
                    // A non-zero height chooses the bottom web popup; zero chooses the full-screen
                    // fragment.
                    if (actEntity.getHeight() != 0) {//底部弹窗使用WebView
                        showActPopuWindow(actEntity);
                    } else {//全屏使用WebViewFragment
                        WebViewFragment webViewFragment = WebViewFragment.newInstance(actEntity.getTitle(), actEntity.getUrl());
                        webViewFragment.showActFragment((AvActivity) getContext());
                    }
                }


            }
        });
        room_game_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        room_game_rv.setAdapter(mRoomGameAdapter);
    }

    private void toTransparentActWeb(String url, int height) {
        // A null or empty url opens nothing, though the list popup has already been dismissed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TransparentWebView bottomWebView = new TransparentWebView(getContext(), url);
        // The popup height is capped at the computed height. Both callbacks read the cap back from
        // the popup's info and pass its negative to the UI handlers.
        new XPopup.Builder(getContext())
                .maxHeight(height)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        LogUtil.i(TAG, "dialog高度：" + bottomWebView.popupInfo.maxHeight);
                        showUIHandle(-bottomWebView.popupInfo.maxHeight);
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        LogUtil.i(TAG, "dialog高度：" + bottomWebView.popupInfo.maxHeight);
                        dismissUIHandle(-bottomWebView.popupInfo.maxHeight);
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }
                })
                .asCustom(bottomWebView)
                .show();
    }

    private void showActPopuWindow(ActEntity actEntity) {
        if (actEntity == null) {
            return;
        }
        // The popup is capped at getShowHeight, not getHeight, and drawn without a shadowed
        // background in view mode.
        new XPopup.Builder(getContext())
                .maxHeight(actEntity.getShowHeight())
                .hasShadowBg(false)
                .isViewMode(true)
                //设置弹窗回调
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        dismissUIHandle(-actEntity.getShowHeight());
                    }
                }).asCustom(new BottomPopupView(getContext()) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.dialog_webview;
            }

            @Override
            protected void onCreate() {
                // The web view gets the app's user agent through addUA before the entry's url
                // loads.
                BaseWebView webview = findViewById(R.id.webview);
                WebViewExtKt.addUA(webview, getContext());
                String actWebViewUrl= actEntity.getUrl();
                webview.loadUrl(actWebViewUrl);
            }
        }).show();
        // Called right after show() instead of from an onShow callback, with the same negated show
        // height that onDismiss later passes.
        showUIHandle(-actEntity.getShowHeight());
    }

    /**
     * Animates the view's translationY through the given values over 100 ms.
     */
    private void scrollViewToY(View view, float... scrollHeight) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator reserve = ObjectAnimator.ofFloat(view, "translationY", scrollHeight);
        set.play(reserve);
        set.setDuration(100);
        set.start();
    }

    private void showUIHandle(int scrollHeight) {

    }

    private void dismissUIHandle(int scrollHeight) {
    }
}
