/*
 * Lets a logged-in user post a comment on the DynamicDetailActivity's current dynamic item from
 * its reply box and send button. A click is first debounced, then the real work is posted to the
 * button's message queue. There the login state and the text length are checked. Valid text is
 * sent with the item id, and the box is cleared and the keyboard hidden right away, without
 * waiting for the reply. A 200 status makes the activity run doHeaderReflesh and addOneComent;
 * other outcomes only show the server or failure message. Both views are looked up in the
 * constructor, so the activity's layout must already be set.
 */
package com.welvivel.zidan.dynamic.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.v2.account.AccountManger;

import java.util.HashMap;

public class ChatHelper {
    /**
     * Owning activity: supplies both views, the dynamic item id and the callbacks run after a
     * successful post.
     */
    private DynamicDetailActivity mContext;

    private EditText etSendMsg;
    private Button send_button;

    public ChatHelper(DynamicDetailActivity context) {
        mContext = context;
        initViews();
    }

    private void initViews() {
        send_button = mContext.findViewById(R.id.btnSendMsg);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that BtnClickUtils judges too fast are dropped before any login or length
                // check runs.
                if (BtnClickUtils.isFastDoubleClick()) return;
                send_button.post(new Runnable() {
                    @Override
                    public void run() {
                        // When not logged in this returns silently and the typed text stays in the
                        // box.
                        if (!AccountManger.isLogin()) return;
                        if (verify()) {
                            doSendReply(etSendMsg.getText().toString());
                        }
                    }
                });
            }
        });
        // Looked up after the listener is set, which works because the listener only reads
        // etSendMsg when a click runs.
        etSendMsg = mContext.findViewById(R.id.etSendMsg);
        etSendMsg.setFocusable(true);
        etSendMsg.setFocusableInTouchMode(true);
    }


    private boolean verify() {
        // Empty text is rejected first. Lengths count Java chars, so "a" fails the minimum, "ab"
        // passes, and 41 chars fail the maximum of 40.
        if (etSendMsg.getText() == null || etSendMsg.getText().toString().equals("")) {
            Utils.showMessage("你输入的内容为空");
            return false;
        }
        if (etSendMsg.getText().toString().length() < 2) {
            Utils.showMessage("请输入2个字符以上");
            return false;
        }
        if (etSendMsg.getText().toString().length() > 40) {
            Utils.showMessage("请输入40个字符以内");
            return false;
        }
        return true;
    }

    private void doSendReply(final String content) {
        // The box is cleared and the keyboard hidden as soon as the request starts, so the text is
        // gone even if the post later fails.
        doSend(mContext.dynamicItem.id + "", content);
        etSendMsg.setText("");
        closeKeyBoard();
    }

    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSendMsg.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void doSend(String id, String context) {
        HashMap<String, String> map = new HashMap<>();
        // The form sent to addcomm carries the text under "cont" and the item id under "id".
        map.put("cont", context);
        map.put("id", id);
        ApiHelper.serverApi()
                .addcomm(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean callback) {
                        // Only status 200 counts as success; any other status just shows the
                        // server's message.
                        if (callback.getStat() == 200) {
                            Utils.showMessage(callback.getMsg());
                            mContext.doHeaderReflesh();
                            mContext.addOneComent();
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

}
