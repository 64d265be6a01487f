/*
 * Shows a paged list of comments for one dynamic, whose id newInstance stores in the fragment
 * arguments. onCreateView builds the list, adapter and footer, then loads page one at once. The
 * adapter's load-more callback and the refresh layout's listener both end in onRefresh, where mode
 * 0 reloads and any other mode fetches the next page. currPage moves forward before each request
 * and is rolled back on every failure path, so the next load asks for the same page again. A
 * status of 500 opens the login page at most once per fragment instance.
 */
package com.welvivel.zidan.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talvalia.utils.BtnClickUtils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.ReuseNetRequestUtil;
import com.welvivel.zidan.dynamic.adapter.DynamicCommentAdapter;
import com.welvivel.zidan.pull.widget.MyClassicHeader;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.CustomProgressDialog;
import com.welvivel.zidan.views.RecyclerViewNoBugLinearLayoutManager;
import com.welvivel.zidan.xiangmu.entity.CommentEntity;
import com.welvivel.zidan.xiangmu.entity.CommentListEntity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class DynamicCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Key under which newInstance stores the dynamic id; onCreateView reads it back from the
     * arguments.
     */
    public static String dynamic_id_key = "dynamic_id_key";
    public static final DynamicCommentFragment newInstance(String dynamic_id) {
        DynamicCommentFragment f = new DynamicCommentFragment();
        // The 2 is only the bundle's initial capacity; one entry is stored.
        Bundle bundle = new Bundle(2);
        bundle.putString(dynamic_id_key, dynamic_id);
        f.setArguments(bundle);
        return f;
    }

    private RecyclerView mRecyclerView;
    private SmoothRefreshLayout mSwipeRefreshLayout;

    private View listHeadView;

    /**
     * Rows given to the adapter when it is built and again through setNewData. onRefresh clears
     * and appends to this list, then notifies the adapter.
     */
    private ArrayList<CommentEntity> entities;
    private DynamicCommentAdapter pullToRefreshAdapter;
    private View view;
    private TextView msgInfoTv;
    private String dynamic_id;


    private CustomProgressDialog progressDialog = null;
    /**
     * 1-based number of the last page asked for; onRefresh sets or raises it before the request
     * and lowers it again on failure.
     */
    private int currPage = 1;
    /**
     * Set the first time a 500 status opens the login page, so later 500s in this fragment do not
     * open it again.
     */
    private boolean has_ask_login = false;
    private String uid = AULiveApplication.getUserInfo().getUid();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_atten_list_layout_new, null);
        dynamic_id = getArguments().getString(dynamic_id_key, "");
        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
        msgInfoTv.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("最热列表");
        Button back = (Button) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        entities = new ArrayList<CommentEntity>();

        mSwipeRefreshLayout = view.findViewById(R.id.easylayout);
        mSwipeRefreshLayout.setHeaderView(new MyClassicHeader(getContext()));
        mSwipeRefreshLayout. setOnRefreshListener (new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                doHeaderReflesh();
            }
        });
        // Both calls switch pulling off, so reloads here come from onCreateView and from calls to
        // doHeaderReflesh.
        mSwipeRefreshLayout.setEnablePullToRefresh(false);
        mSwipeRefreshLayout.setDisableRefresh(true);

        listHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.list_viewpager_item, null);

        mRecyclerView = view.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager=new RecyclerViewNoBugLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);


        pullToRefreshAdapter = new DynamicCommentAdapter(entities, getActivity());
        // Registers this fragment as the load-more listener tied to mRecyclerView, so nearing the
        // list end calls onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(pullToRefreshAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                if (BtnClickUtils.isFastDoubleClick()){
                    return;
                }


            }
        });

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.newlist_footer, null);
        pullToRefreshAdapter.addFooterView(footer);
        // The first page is requested as soon as the view is built, before it is returned.
        doHeaderReflesh();
        return view;
    }

    public void doHeaderReflesh(){
        // Load-more is off during a reload so the next page cannot be fetched into a list about to
        // be cleared; doLoadDataComplete(0) turns it back on.
        pullToRefreshAdapter.setEnableLoadMore(false);
        onRefresh(0);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onLoadMoreRequested() {
        // Mode 1 asks onRefresh for the page after currPage.
        this.onRefresh(1);
    }

    // mode 0 reloads from the first page, any other mode loads the next page
    @Override
    public void onRefresh(final int mode) {

        // Example: with pages 1 and 2 loaded, currPage is 2; a load-more sets it to 3 and a
        // failure puts it back to 2; a reload sets it to 1.
        currPage = mode == 0 ? 1 : (currPage + 1);

        ReuseNetRequestUtil.commDynamic(currPage + "", dynamic_id,
                callback -> {
                    // A null response counts as failure: the error text shows, the page is rolled
                    // back, and a load-more is marked failed.
                    if (callback == null) {
                        currPage--;
                        msgInfoTv.setText(R.string.get_info_fail);
                        msgInfoTv.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        doLoadDataComplete(mode);
                        if (mode == 1) {
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        return null;
                    }
                    if (callback.getStat() != 200) {
                        // A 500 status opens the login page only the first time; every non-200
                        // status still rolls the page back.
                        if (callback.getStat() == 500 && !has_ask_login) {
                            has_ask_login = true;
                            LoginFragment.toLoginPage();
                        }
                        currPage--;
                        // A failed reload empties the old rows, while a failed load-more keeps the
                        // rows already shown.
                        if (mode == 0) {
                            entities.clear();
                            pullToRefreshAdapter.notifyDataSetChanged();
                        }
                        msgInfoTv.setText(callback.getMsg());
                        msgInfoTv.setVisibility(View.VISIBLE);

                        doLoadDataComplete(mode);
                        if (mode == 1) {
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        return null;
                    }
                    // Always true at this point, since every other status returned above.
                    if (callback.getStat() == 200) {
                        msgInfoTv.setVisibility(View.GONE);

                        // A reload clears before appending, so the list ends up holding page 1
                        // only.
                        if (mode == 0) {
                            entities.clear();
                            pullToRefreshAdapter.notifyDataSetChanged();
                        }


                        if (callback.getList() != null) {
                            ArrayList<CommentEntity> list = callback.getList();


                            if (list != null && list.size() > 0) {
                                entities.addAll(list);
                                // A reload hands the refilled list to the adapter through
                                // setNewData; a later page only needs a notify.
                                if (mode == 0) {
                                    pullToRefreshAdapter.setNewData(entities);
                                } else {
                                    pullToRefreshAdapter.notifyDataSetChanged();
                                }

                            }

                            // An empty page still notifies, so a clear done above for a reload
                            // shows on screen.
                            if (list == null || list.size() == 0) {
                                pullToRefreshAdapter.notifyDataSetChanged();
                            }

                            doLoadDataComplete(mode);
                            // An empty later page ends load-more; a non-empty one completes it. A
                            // reload skips both, because doLoadDataComplete has just re-enabled
                            // load-more.
                            if (mode != 0 && (callback.getList() == null || callback.getList().size() <= 0)) {
                                pullToRefreshAdapter.loadMoreEnd(true);
                            } else if (mode == 1) {
                                pullToRefreshAdapter.loadMoreComplete();
                            }

                            // An empty first page shows the no-content view; any other result
                            // hides it. The list stays visible either way.
                            if (mode == 0 && (callback.getList() == null || callback.getList().size() == 0)) {
                                view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A 200 status with no list is handled like a failure: login check,
                            // page rolled back and message shown, but old rows are kept and a
                            // load-more is completed rather than failed.
                            if (callback.getStat() == 500) {
                                if (!has_ask_login) {
                                    has_ask_login = true;
                                    LoginFragment.toLoginPage();
                                }
                            }
                            currPage--;
                            msgInfoTv.setText(callback.getMsg());
                            msgInfoTv.setVisibility(View.VISIBLE);

                            doLoadDataComplete(mode);
                            if (mode == 1) {
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                        }
                    }
                    return null;
                },callable -> {
                    // A request error on the first page empties the loaded rows. Any request
                    // error rolls the page back.
                    currPage--;
                    if (mode == 0) {
                        entities.clear();
                    }
                    // The adapter is notified in both modes, and a failed load-more is completed
                    // rather than marked failed.
                    pullToRefreshAdapter.notifyDataSetChanged();
                    doLoadDataComplete(mode);
                    if (mode == 1) {
                        pullToRefreshAdapter.loadMoreComplete();
                    }
                    msgInfoTv.setText(R.string.get_info_fail);
                    msgInfoTv.setVisibility(View.VISIBLE);
                    return null;
                });
    }

    /**
     * Only reload results are closed here: load-more is re-enabled after doHeaderReflesh turned it
     * off, and the refresh header is stopped. Load-more results are closed by the adapter calls in
     * onRefresh.
     */
    public void doLoadDataComplete(int mode) {
        if (mode == 0) {
            pullToRefreshAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.refreshComplete();
        }
    }


}
