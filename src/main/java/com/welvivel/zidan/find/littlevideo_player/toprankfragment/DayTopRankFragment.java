/*
 * Shows a daily contribution rank for a liveuid, loaded page by page from the server's dayRank
 * call into a pull-to-refresh list. onCreateView builds the list and a header for the total, then
 * shows a progress dialog, and onResume starts a refresh. Each refresh or load-more runs through
 * onRefresh, which keeps the page counter in step with what actually loaded. Results collect in
 * one list shared with TopRankAdapter, which is cleared on a first-page success and appended to on
 * later pages. A status of 500 opens the login page once per fragment instance.
 */
package com.welvivel.zidan.find.littlevideo_player.toprankfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.ReuseNetRequestUtil;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.MemberInfo;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankAdapter;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;
import com.welvivel.zidan.views.CustomProgressDialog;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DayTopRankFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private View view;
    private TopRankAdapter groupFragmentAdapter;
    private PullToRefreshView home_listview;
    private TextView msgInfoTv;
    private CustomProgressDialog progressDialog = null;
    private ArrayList<TopRankEntity> entities;
    /**
     * Holds the page number of the last request. It is incremented before a load-more and
     * decremented whenever a request fails, so the next load-more asks for the same page again.
     */
    private int currPage = 1;
    /**
     * This is set on the first 500 status, so later 500 responses do not open the login page
     * again.
     */
    private boolean has_ask_login = false ;
    /**
     * The liveuid sent to the server when the no-argument constructor is used and no uid was
     * given in the arguments.
     */
    private String uid = "10000";
    private TextView txt_total_coin ;

    public DayTopRankFragment() {
    }

    public DayTopRankFragment(String uid) {
        this.uid = uid;
        // Kept in the arguments too, so a fragment that the system recreates loads the same rank.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The stored argument takes precedence, and the current field value is the fallback
            // when the key is absent.
            uid = getArguments().getString("uid", uid);
        }
        // The view is inflated with a null parent, so the root element's layout parameters from
        // the XML are not applied by this call.
        view = inflater.inflate(R.layout.activity_toprank_layout, null);

        View topLayout = view.findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);
        msgInfoTv = view.findViewById(R.id.msgInfoTv);
        msgInfoTv.setOnClickListener(this);

        TextView txtTitle = view.findViewById(R.id.title);
        txtTitle.setText("魅力值贡献榜");
        Button back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        entities = new ArrayList<TopRankEntity>();
        home_listview = view.findViewById(R.id.pull_to_refresh_listview);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        home_listview.setOnItemLongClickListener(this);
        groupFragmentAdapter = new TopRankAdapter(getActivity());
        home_listview.setAdapter(groupFragmentAdapter);

        // The adapter is given this same list object; later loads change it in place and then call
        // notifyDataSetChanged.
        groupFragmentAdapter.setEntities(entities);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.gift_contributor_header , null) ;
        txt_total_coin = headerView.findViewById(R.id.txt_total_coin) ;
        // The header's txt_total_coin is filled in only by a successful first-page response.
        home_listview.addHeaderView(headerView);

        // The dialog stays up until the first onRefresh callback, success or failure, calls
        // stopProgressDialog.
        startProgressDialog();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back to the screen triggers
        // another refresh.
        home_listview.initRefresh(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.msgInfoTv:
                // msgInfoTv shows load errors, and tapping it opens the login page.
                LoginFragment.toLoginPage();
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes through the AdapterView's own adapter; a null item, or one without a uid,
        // is ignored.
        TopRankEntity data = (TopRankEntity) adapterView.getAdapter().getItem(position);
        if (data == null || data.getUid() == null) {
            return;
        }

        MemberInfo memberInfo = new MemberInfo(data.getUid(), data.getNickname(), data.getFace());

        PopupWindowUtil util = new PopupWindowUtil(home_listview);
        util.setContentView(R.layout.dialog_myroom_userinfo);
        util.setOutsideTouchable(true);
        util.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onRefresh(final int mode) {
        // 下拉刷新从第一页开始，否则加载下一页
        if (mode != 0) {
            // Any mode other than 0 counts as load-more: after page 3, the next request is for
            // page 4.
            currPage++;
        } else {
            currPage = 1;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("page", currPage + "");
        map.put("liveuid", uid);
        ApiHelper.serverApi().dayRank(map).compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<TopRankListEntity>() {
            @Override
            public void onSuccess(TopRankListEntity callback) {
                stopProgressDialog();
                // A null body is handled like a failure: the page counter is rolled back and the
                // footer is switched off.
                if (callback == null) {
                    currPage--;
                    msgInfoTv.setText(R.string.get_info_fail);
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.setVisibility(View.VISIBLE);
                    home_listview.onRefreshComplete(mode, false);
                    home_listview.enableFooter(false);
                    return;
                }
                if (callback.getStat() == 200) {
                    // The total is taken only from a response for page 1 and is formatted by
                    // Utils.formatterTotal.
                    if(currPage == 1){
                        txt_total_coin.setText("收入"+ Utils.formatterTotal(callback.total)+"魅力值");
                    }
                    msgInfoTv.setVisibility(View.GONE);
                    // Rows are cleared only once a first-page response succeeds, so the old rows
                    // stay on screen while the request is pending.
                    if (mode == 0) {
                        entities.clear();
                    }
                    if (callback.getList() != null) {
                        entities.addAll(callback.getList());
                    }
                    groupFragmentAdapter.setEntities(entities);
                    groupFragmentAdapter.notifyDataSetChanged();
                    home_listview.onRefreshComplete(mode, true);
                    // The footer is switched off only when a load-more returns no rows; a
                    // first-page load turns it back on even when it is empty.
                    if (mode != 0 && (callback.getList() == null || callback.getList().size() <= 0)) {
                        home_listview.enableFooter(false);
                    } else {
                        home_listview.enableFooter(true);
                    }
                    // An empty first page hides the list and shows the no-content view; any other
                    // page shows the list again.
                    if (mode == 0 && (callback.getList() == null || callback.getList().size() == 0)) {
                        view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
                        home_listview.setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
                        home_listview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any status other than 200 rolls the page counter back and shows the server's
                    // message; 500 also opens the login page the first time it is seen.
                    if(callback.getStat() == 500) {
                        if(!has_ask_login){
                            has_ask_login = true ;
                            LoginFragment.toLoginPage();
                        }
                    }
                    stopProgressDialog();
                    currPage--;
                    msgInfoTv.setText(callback.getMsg());
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.onRefreshComplete(mode, false);
                    home_listview.enableFooter(false);
                }
            }

            @Override
            public void onFails(String msg) {
                stopProgressDialog();
                // The counter is rolled back on every failure. A failed first-page load leaves
                // currPage at 0, so the next load-more asks for page 1.
                currPage--;
                // A network failure on the first page empties the shared list.
                if (mode == 0) {
                    entities.clear();
                    groupFragmentAdapter.notifyDataSetChanged();
                }
                home_listview.onRefreshComplete(mode, false);
                home_listview.enableFooter(false);
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            // The dialog is created lazily, and stopProgressDialog sets it back to null, so each
            // start after a stop builds a new dialog.
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void doDelete(final TopRankEntity qiuZuEntity) {
        ReuseNetRequestUtil.friendDelete(qiuZuEntity.getUid(), new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean callback) {
                if (callback.getStat() == 200) {
                    entities.remove(qiuZuEntity);
                    groupFragmentAdapter.notifyDataSetChanged();
                } else {
                    Utils.showMessage(callback.getMsg());
                }
                return null;
            }
        });
    }

    private void showPromptDialog(final TopRankEntity qiuZuEntity) {
        CustomDialog customDialog = new CustomDialog(getActivity(), new CustomDialogListener() {
            @Override
            public void onDialogClosed(int resultCode) {

                switch (resultCode) {
                    case 1:
                        doDelete(qiuZuEntity);
                        break;
                }

            }
        });
        customDialog.setCustomMessage("确认要删除此好友吗?");
        customDialog.setCancelable(true);
        customDialog.setType(2);
        customDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
