/*
 * Supplies BaseFragmentActivity with the layout and views through its hooks, then answers two
 * clicks: back finishes the page, and submit sends the trimmed text through
 * ReuseNetRequestUtil.idea. Both callbacks of that request decide whether the page closes or the
 * button is enabled again.
 */
package com.welvivel.zidan.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvalia.utils.Utils;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.ReuseNetRequestUtil;

import kotlin.Unit;

/**
 * 意见反馈：输入内容提交到服务器（other/idea）。
 */
public class SuggestActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText mSuggestEt;
    private Button mSubmitBtn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("意见反馈");
        mSuggestEt = findViewById(R.id.suggest_et);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    /**
     * Blank input is refused before any request. The button stays disabled while a request runs,
     * so one tap sends one feedback; a stat other than 200 or a failure enables it again.
     */
    private void submit() {
        // Trimming makes text made only of spaces count as blank.
        String memo = mSuggestEt.getText().toString().trim();
        if (memo.isEmpty()) {
            Utils.showMessage("请输入您的意见或建议");
            return;
        }
        mSubmitBtn.setEnabled(false);
        // The callbacks are Kotlin function types, so each Java lambda has to return
        // Unit.INSTANCE.
        ReuseNetRequestUtil.idea(memo, bean -> {
            // Only stat 200 closes the page. Any other stat shows the server's own message and
            // lets the user send again.
            if (bean.getStat() == 200) {
                Utils.showMessage("提交成功，感谢您的反馈");
                finish();
            } else {
                mSubmitBtn.setEnabled(true);
                Utils.showMessage(bean.getMsg());
            }
            return Unit.INSTANCE;
        }, msg -> {
            // On failure, the message passed to this callback is shown as it is.
            mSubmitBtn.setEnabled(true);
            Utils.showMessage(msg);
            return Unit.INSTANCE;
        });
    }
}
