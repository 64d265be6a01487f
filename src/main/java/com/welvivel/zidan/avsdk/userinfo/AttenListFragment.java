/*
 * Shows a paged, pull-to-refresh list of the users that one uid follows, fetched from the atten
 * endpoint and drawn through DialgoListAdapter. The uid is the logged-in user's unless one is
 * given to the constructor or through the "uid" argument. As the refresh listener, onRefresh
 * treats mode 0 as a reload from page 1 and any other mode as a request for the next page. The
 * shared entities list and the currPage counter carry state between calls, and each answer updates
 * the list, footer, message view and empty-state view. Tapping a row opens that user's home page.
 */
package com.welvivel.zidan.avsdk.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;
import com.welvivel.zidan.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AttenListFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View view;
    private PullToRefreshView home_listview;
    private DialgoListAdapter groupFragmentAdapter;
    private TextView msgInfoTv;
    private CustomProgressDialog progressDialog = null;
    private ArrayList<UserInfoDialogEntity> entities;
    private int currPage = 1;
    private String uid;
    private boolean is_use_in_homepage = false;

    /**
     * With no argument (and no uid in the arguments) the list belongs to the logged-in user.
     */
    public AttenListFragment() {
        // AULiveApplication.getUserInfo() must be non-null here, because its uid is read at once.
        uid = AULiveApplication.getUserInfo().getUid();
    }

    public AttenListFragment(String uid) {
        this.uid = uid;
        is_use_in_homepage = true;
        // Kept in the arguments too, so a fragment that the system recreates lists the same user.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When arguments are present, their uid wins; the field's current value is the fallback if
        // the key is absent.
        if (getArguments() != null) {
            uid = getArguments().getString("uid", uid);
            is_use_in_homepage = true;
        }
        view = inflater.inflate(R.layout.fragment_atten_list_layout, null);
        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
        msgInfoTv.setOnClickListener(this);
        TextView title = (TextView) view
                .findViewById(R.id.title);
        title.setText("关注列表");

        view.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);

        Button back = (Button) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        // The adapter is handed this same list instance, so later edits to entities followed by
        // notifyDataSetChanged are what the list shows.
        entities = new ArrayList<UserInfoDialogEntity>();
        home_listview = (PullToRefreshView) view
                .findViewById(R.id.pull_to_refresh_listview);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        home_listview.setOnItemLongClickListener(this);
        groupFragmentAdapter = new DialgoListAdapter(
                getActivity());
        home_listview.setAdapter(groupFragmentAdapter);
        groupFragmentAdapter.setEntities(entities);
        // The first answer or failure of onRefresh dismisses this dialog.
        startProgressDialog();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with mode 0, the mode onRefresh treats as a reload from page 1.
        home_listview.initRefresh(0);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            getActivity().finish();
        } else if (id == R.id.msgInfoTv) {
            // The message view acts as a button: tapping whatever error it shows goes to the login
            // page.
            LoginFragment.toLoginPage();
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent's adapter and cast to UserInfoDialogEntity for its
        // uid.
        UserInfoDialogEntity qiuZuEntity = (UserInfoDialogEntity) (parent
                .getAdapter().getItem(position));
        UserHomeActivity.toUserHomePage(getActivity(), qiuZuEntity.getUid());
    }

    @Override
    public void onRefresh(final int mode) {
        // currPage moves before the request and goes back one on every failure path, so a retry
        // asks for the same page. Example: on page 3 a load-more asks for page 4, and a failure
        // returns currPage to 3. A failed refresh leaves it at 0, so the next load-more asks for
        // page 1.
        if (mode != 0) {
            currPage++;
        } else {
            currPage = 1;
        }

        HashMap<String,String> params =new HashMap<>();
        // The page goes as a decimal string, and the listed user goes as liveuid.
        params.put("page",""+ currPage);
        params.put("liveuid",uid);
        ApiHelper.serverApi()
                .atten(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfoDialogListEntity>() {
                    @Override
                    public void onSuccess(UserInfoDialogListEntity baseBean) {
                        stopProgressDialog();
                        // A null body counts as a failure: the page is rolled back, the error text
                        // is shown and the footer is disabled, but the list stays visible.
                        if (baseBean == null) {
                            {
                                currPage--;
                                msgInfoTv
                                        .setText(R.string.get_info_fail);
                                msgInfoTv.setVisibility(View.VISIBLE);
                                home_listview.setVisibility(View.VISIBLE);
                                home_listview.onRefreshComplete(mode, false);
                                home_listview.enableFooter(false);
                            }
                            return;
                        }
                        if (baseBean.getStat() == 200) {
                            msgInfoTv.setVisibility(View.GONE);
                            // Mode 0 replaces the loaded items; other modes append the new page
                            // after them.
                            if (mode == 0) {
                                entities.clear();
                            }

                            if (baseBean.getList() != null) {
                                entities.addAll(baseBean.getList());
                            }

                            groupFragmentAdapter.setEntities(entities);
                            groupFragmentAdapter.notifyDataSetChanged();

                            home_listview.onRefreshComplete(mode, true);
                            // A load-more that returns no items means there are no further pages,
                            // so the footer is turned off; every other success turns it on.
                            if (mode != 0
                                    && (baseBean.getList() == null || baseBean.getList()
                                    .size()<=0))
                                home_listview.enableFooter(false);
                            else
                                home_listview.enableFooter(true);

                            // The empty-state view appears only when a refresh returns no items;
                            // any other answer shows the list again.
                            if (mode == 0
                                    && (baseBean.getList() == null || baseBean
                                    .getList().size() == 0)) {
                                view.findViewById(R.id.ll_fav_nocontent).setVisibility(
                                        View.VISIBLE);
                                home_listview.setVisibility(View.GONE);

                            } else {
                                view.findViewById(R.id.ll_fav_nocontent).setVisibility(
                                        View.GONE);
                                home_listview.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Status 500 opens the login page at most once per fragment instance,
                            // guarded by has_ask_login. The generic error handling below runs
                            // either way.
                            if (baseBean.getStat() == 500) {
                                //登录过期
                                if (!has_ask_login) {
                                    has_ask_login = true;
                                    LoginFragment.toLoginPage();
                                }
                            }

                            stopProgressDialog();
                            currPage--;
                            msgInfoTv.setText(baseBean.getMsg());
                            msgInfoTv.setVisibility(View.VISIBLE);
                            home_listview.onRefreshComplete(mode, false);
                            home_listview.enableFooter(false);
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        // This is the only place the dialog is dismissed when the request fails,
                        // since onSuccess never runs on that path.
                        stopProgressDialog();
                        currPage--;
                        // A network failure on the first page drops all loaded items.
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

    /**
     * Set on the first status-500 answer and never reset, so later ones do not reopen the login
     * page.
     */
    private boolean has_ask_login = false;

    /**
     * 初始化progressDialog
     */
    private void startProgressDialog() {
        // The dialog is created lazily and cleared on stop, so each start after a stop builds a
        // new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 停止progressDialog
     */

    private void stopProgressDialog() {
        // Because the field is cleared, any call after the first does nothing; the status-error
        // path reaches this twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so it does nothing and no item click follows it.
        return true;
    }

    /**
     * Asks for confirmation and calls doDelete only when the dialog closes with type 1; any other
     * close type leaves the entry alone.
     */
    private void showPromptDialog(final TopRankEntity qiuZuEntity) {
        CustomDialog promptDialog = new CustomDialog(getActivity(), new CustomDialogListener() {
            @Override
            public void onDialogClosed(int closeType) {
                if (closeType == 1) {
                    doDelete(qiuZuEntity);
                }
            }
        });
        promptDialog.setCustomMessage("确认要删除此好友吗?");
        promptDialog.setCancelable(true);
        promptDialog.setType(2);
        promptDialog.show();
    }

    /**
     * Sends the uid under "user" to friendDelete. On status 200 the given object is removed from
     * entities and the list is redrawn; otherwise the server message or the failure text is shown.
     */
    private void doDelete(final TopRankEntity qiuZuEntity) {
        HashMap<String,String > params =new HashMap<>();
        params.put("user",qiuZuEntity.getUid());

        ApiHelper.serverApi()
                .friendDelete(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if (baseBean.getStat() == 200) {
                            entities.remove(qiuZuEntity);
                            groupFragmentAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showMessage(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        ToastUtils.show(message);
                    }
                });
    }
}
