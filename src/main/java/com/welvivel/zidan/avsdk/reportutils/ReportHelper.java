/*
 * Builds and shows a bottom popup for reporting the user with the given uid. The constructor loads
 * the report layout into a PopupWindowUtil and calls initViews to wire it, and showBottom displays
 * it. Eight type labels act as a single-choice group whose choice is kept in current_selected_tv,
 * and the first label is chosen by default. The send button reads the chosen label's string tag
 * and the memo text, passes them with the uid to the static doReport, then dismisses the popup.
 * doReport posts the report and shows a message built from the server's reply.
 */
package com.welvivel.zidan.avsdk.reportutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述:举报辅助类
 */
public class ReportHelper {

    /**
     * View the popup is positioned against, handed to PopupWindowUtil in the constructor.
     */
    private View anchor;
    // 以下变量为举报类型标签
    private TextView txt_seqingbaoli;
    private TextView txt_wurumanma;
    private TextView txt_fandongzhengzhi;
    private TextView txt_guanggaoqizha;
    private TextView txt_shiyongwaigua;
    private TextView txt_jiamaominren;
    private TextView txt_changshijianheipin;
    private TextView txt_other;
    private PopupWindowUtil popupWindow;
    /**
     * Every type label in layout order; the click listener walks this list to move the selection
     * mark, so a new label must be added here as well as being given a tag and the listener.
     */
    private ArrayList<TextView> all_txtview = new ArrayList<TextView>();
    private Context context;
    private EditText et_memo;
    /**
     * The chosen type label, whose tag is sent as the report type; initViews sets it to the first
     * label, and clicks only ever set it to a label from all_txtview.
     */
    private TextView current_selected_tv = null;
    private Button send_bt;
    private String report_uid;
    private ScrollView scrollView;
    /**
     * Created lazily on the first scrollToBottom call, so the delayed scroll runs on the thread
     * that created it, which is the UI thread when that call comes from a click.
     */
    private Handler mHandler = null;
    private RelativeLayout root_view;

    public ReportHelper(Context context, String uid, View anchor) {
        this.context = context;
        this.report_uid = uid;
        this.anchor = anchor;
        // findId in initViews looks views up in this content view, so setContentView has to run
        // before initViews.
        popupWindow = new PopupWindowUtil(anchor);
        popupWindow.setContentView(R.layout.dialog_report_layout);
        // 设置弹出窗体外部可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        initViews();
    }

    public void showBottom() {
        popupWindow.showBottom();
    }

    private void initViews() {
        // Clearing first keeps the list from holding each label twice if initViews runs again.
        all_txtview.clear();

        // Shared by all eight labels: the clicked label becomes current and gets the mark, and
        // every other label loses it; clicking the third label, for example, makes "3" the type
        // that will be sent.
        View.OnClickListener oc = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (TextView t : all_txtview) {
                    if (t == v) {
                        current_selected_tv = t;
                        doTextSelected(t);
                    } else {
                        doTextViewNoSelected(t);
                    }
                }
            }
        };

        txt_seqingbaoli = (TextView) popupWindow.findId(R.id.txt_seqingbaoli);
        txt_seqingbaoli.setTag("1");
        // Preselecting the first label means a send with no label tapped still has a type, "1".
        current_selected_tv = txt_seqingbaoli;
        txt_seqingbaoli.setOnClickListener(oc);
        doTextSelected(txt_seqingbaoli);

        txt_wurumanma = (TextView) popupWindow.findId(R.id.txt_wurumanma);
        txt_wurumanma.setTag("2");
        txt_wurumanma.setOnClickListener(oc);

        txt_fandongzhengzhi = (TextView) popupWindow.findId(R.id.txt_fandongzhengzhi);
        txt_fandongzhengzhi.setTag("3");
        txt_fandongzhengzhi.setOnClickListener(oc);

        txt_guanggaoqizha = (TextView) popupWindow.findId(R.id.txt_guanggaoqizha);
        txt_guanggaoqizha.setTag("4");
        txt_guanggaoqizha.setOnClickListener(oc);

        txt_shiyongwaigua = (TextView) popupWindow.findId(R.id.txt_shiyongwaigua);
        txt_shiyongwaigua.setTag("5");
        txt_shiyongwaigua.setOnClickListener(oc);

        txt_jiamaominren = (TextView) popupWindow.findId(R.id.txt_jiamaominren);
        txt_jiamaominren.setTag("6");
        txt_jiamaominren.setOnClickListener(oc);

        txt_changshijianheipin = (TextView) popupWindow.findId(R.id.txt_changshijianheipin);
        txt_changshijianheipin.setTag("7");
        txt_changshijianheipin.setOnClickListener(oc);

        txt_other = (TextView) popupWindow.findId(R.id.txt_other);
        txt_other.setTag("8");
        txt_other.setOnClickListener(oc);

        all_txtview.add(txt_seqingbaoli);
        all_txtview.add(txt_wurumanma);
        all_txtview.add(txt_fandongzhengzhi);
        all_txtview.add(txt_guanggaoqizha);
        all_txtview.add(txt_shiyongwaigua);
        all_txtview.add(txt_jiamaominren);
        all_txtview.add(txt_changshijianheipin);
        all_txtview.add(txt_other);

        // Tapping the memo field schedules a scroll of the form's ScrollView to its bottom 300 ms
        // later.
        et_memo = (EditText) popupWindow.findId(R.id.et_memo);
        et_memo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Trace.d("ReportHelper setOnFocusChangeListener");
                scrollToBottom(scrollView, root_view);
            }
        });

        send_bt = (Button) popupWindow.findId(R.id.send_bt);
        send_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty memo is sent as an empty string.
                String memo_text = et_memo.getText().toString();
                String type = (String) current_selected_tv.getTag();
                doReport(report_uid, memo_text, type);
                // Dismissed right after the request starts; the reply is shown later by doReport's
                // own message calls.
                popupWindow.dismiss();
            }
        });

        Button btBack = (Button) popupWindow.findId(R.id.back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Assigned after the memo listener is set, which works because that listener reads these
        // fields only when it is clicked.
        scrollView = (ScrollView) popupWindow.findId(R.id.scroll_view);
        root_view = (RelativeLayout) popupWindow.findId(R.id.root_view);
    }

    /**
     * Puts the selector drawable at the right end of the label. setCompoundDrawables uses the
     * drawable's bounds as given, so they are set here to a 15 dp square converted to pixels, with
     * 50 px used if the conversion throws.
     */
    private void doTextSelected(View view) {
        if (view instanceof TextView) {
            TextView txt = (TextView) view;
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_dropmenu_selector);
            if (drawable != null) {
                int picWight = 50;
                try {
                    picWight = DisplayUtil.dip2px(15.0F);
                } catch (Exception e) {
                }
                drawable.setBounds(0, 0, picWight, picWight);
                txt.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Clears all four compound drawables, not only the right-hand mark.
     */
    private void doTextViewNoSelected(View view) {
        if (view instanceof TextView) {
            TextView txt = (TextView) view;
            txt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 举报用户
     *
     * @param uid 被举报的主播ID
     * @param memo 描述
     * @param type 举报类型
     */
    public static void doReport(final String uid, String memo, String type) {
        // Form fields: liveuid is the reported uid, type is the label tag "1" to "8", content is
        // the memo.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveuid", uid);
        map.put("type", type);
        map.put("content", memo);
        ApiHelper.serverApi().report(map).compose(Transformer.<BaseBean>switchSchedulers()).subscribe(new CommonSubscriber<BaseBean>() {
            @Override
            public void onSuccess(BaseBean callback) {
                // A stat of 200 shows the fixed thanks message; any other stat shows the server's
                // msg, and a failed request is shown as a toast.
                if (callback.getStat() == 200) {
                    Utils.showMessage("感谢您的举报,我们会尽快解决");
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

    /**
     * 延迟300毫秒后将ScrollView滚动到底部
     *
     * @param scroll ScrollView控件
     * @param inner ScrollView下的一个子控件
     */
    public void scrollToBottom(final View scroll, final View inner) {
        // Both parameters go unused; the runnable scrolls the scrollView field instead.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // fullScroll(FOCUS_DOWN) runs 300 ms after the tap and moves the ScrollView to the end of
        // its content.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 300);
    }
}
