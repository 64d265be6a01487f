/*
 * Shows the video-authentication status as text and opens AuthVideoActivity when its row is
 * pressed. onResume calls loadAuthStatus, which asks ApiHelper's videoAuth and writes the answer
 * into one TextView through statusText. Both callbacks check isFinishing, so a late answer leaves
 * a closing page untouched.
 */
package com.welvivel.zidan.userinfo;

import android.view.View;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.entity.UserInfoUploadVideo;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoActivity;

/**
 * 视频通话管理：显示视频认证的状态，点击进入视频认证页面。
 * The status is read again each time the page shows, so it follows what was done on the
 * authentication page.
 */
public class VideoChatMgmtActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mAuthStatusTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_chat_mgmt);
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("视频通话管理");
        findViewById(R.id.video_auth_ly).setOnClickListener(this);
        // The only view that the request callbacks write to.
        mAuthStatusTv = findViewById(R.id.video_auth_status_tv);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show too, because onResume follows the first start of the page.
        loadAuthStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.video_auth_ly:
                // The page opens through AppManger rather than this activity's own startActivity.
                AppManger.getAppManger().startActivity(AuthVideoActivity.class);
                break;
        }
    }

    private void loadAuthStatus() {
        ApiHelper.serverApi().videoAuth()
                .compose(Transformer.<UserInfoUploadVideo>switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfoUploadVideo>() {
                    @Override
                    public void onSuccess(UserInfoUploadVideo auth) {
                        // The answer can arrive after the page has started to finish; it is then
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }
                        // A null body or a stat other than 200 shows the same failure text as
                        // onFails. Stat 200 with status 1 shows 审核中.
                        mAuthStatusTv.setText(auth == null || auth.getStat() != 200 ? "获取失败" : statusText(auth.getStatus()));
                    }

                    @Override
                    public void onFails(String message) {
                        if (!isFinishing()) {
                            mAuthStatusTv.setText("获取失败");
                        }
                    }
                });
    }

    /**
     * The server's status codes, as AuthVideoActivity reads them: 0 not submitted, 1 under review,
     * 2 passed, -1 failed.
     */
    private static String statusText(int status) {
        // Any other code gives an empty text, which clears the view.
        switch (status) {
            case 0:
                return "未认证";
            case 1:
                return "审核中";
            case 2:
                return "已认证";
            case -1:
                return "未通过";
            default:
                return "";
        }
    }
}
