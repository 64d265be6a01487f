/*
 * Lays a web page with a title and a close button over the whole activity as a fragment.
 * newInstance packs the title and address into the arguments; showActFragment adds it over the
 * activity's content under one back-stack tag; onCreateView reads the arguments back and loads the
 * page; close pops that tag, and onDestroyView frees the web view.
 */
package com.welvivel.zidan.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvivel.zidan.R;

/**
 * 全屏网页层：直播间的活动、游戏页面，盖在房间上面，关闭或返回键回到房间。
 */
public class WebViewFragment extends Fragment {

    private static final String TAG = "WebViewFragment";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView mWebView;

    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lays the page over the whole activity and puts it on the back stack, so the back key closes
     * it. A page already shown there is closed first, so only one layer is open.
     */
    public void showActFragment(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Popping at once is only tried while state is not saved, since FragmentManager refuses it
        // afterwards.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) != null
                && !activity.getSupportFragmentManager().isStateSaved()) {
            activity.getSupportFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Allowing state loss lets the layer open even after state is saved, though the
        // transaction is then not kept across a restore.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this, TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_webview, container, false);
        // The layer takes every touch, so nothing reaches the room beneath it.
        view.setClickable(true);
        Bundle args = getArguments();
        // Without arguments both values are null: the title shows empty and no page loads.
        String title = args == null ? null : args.getString(EXTRA_TITLE);
        String url = args == null ? null : args.getString(EXTRA_URL);
        ((TextView) view.findViewById(R.id.title)).setText(title == null ? "" : title);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mWebView = view.findViewById(R.id.webview);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    private void close() {
        // A tap while detached or after state is saved does nothing.
        if (isAdded() && !isStateSaved()) {
            getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            // Cleared so a second call skips the destroy.
            mWebView = null;
        }
        super.onDestroyView();
    }
}
