/*
 * Shows a pull-to-refresh list of live rooms loaded from the homeHot server call, with an optional
 * ad carousel as the list header. Creating the view and pulling down both run doHeaderReflesh,
 * which calls onRefresh(0): the page goes back to 1 and the time cursor to 0. The adapter's load
 * more calls onRefresh(1), which moves to the next page and sends the time of the last row
 * received. Responses change the shared entities list that the adapter shows; a null or non-200
 * response restores the previous page and cursor. Tapping a row posts the whole list as a sticky
 * LiveListEvent, then opens the room through enterRoom.
 */
package com.welvivel.zidan.avsdk.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.event.EventBusUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.UserInfo;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.roomfliphelper.LiveListEvent;
import com.welvivel.zidan.avsdk.home.adapter.PullToRefreshAdapter;
import com.welvivel.zidan.avsdk.home.entity.AdvEntity;
import com.welvivel.zidan.pull.widget.MyClassicHeader;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

@Deprecated
public class LiveFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The row tapped most recently; each item click overwrites it.
     */
    private AVEntity mChoseLiveVideoInfo = null;
    /**
     * The same list object is given to the adapter, to setNewData and to LiveListEvent, so all
     * three see the same rows: a refresh clears it and each response appends to it.
     */
    private ArrayList<AVEntity> entities;
    private RecyclerView mRecyclerView;
    private PullToRefreshAdapter pullToRefreshAdapter;
    /**
     * Set only in onResume, and read by the item click handler.
     */
    private UserInfo mSelfUserInfo;
    protected boolean isVisible;
    private TextView msgInfoTv;
    private View view;
    private SmoothRefreshLayout mSwipeRefreshLayout;
    private RollPagerView mRollViewPager;
    private ArrayList<AdvEntity> advEntities;
    private View listHeadView;
    private LoopPageAdapter loopPageAdapter;
    /**
     * Page number sent as page_remove: it is reset to 1 on refresh and raised by one for each load
     * more.
     */
    private int currPage = 1;
    /**
     * Makes a stat 500 response open the login page at most once for this fragment instance.
     */
    private boolean has_ask_login = false;
    /**
     * Read once, when the fragment is constructed, and sent as liveuid with every request.
     */
    private String uid = AULiveApplication.getUserInfo().getUid();
    /**
     * Time of the last row received, sent as the time parameter; a refresh sets it back to 0.
     */
    private long last_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_atten_list_layout_coordinatelayout, null);
        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
        msgInfoTv.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("最热列表");

        Button back = (Button) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        entities = new ArrayList<>();

        mSwipeRefreshLayout = view.findViewById(R.id.easylayout);

        mSwipeRefreshLayout.setHeaderView(new MyClassicHeader(getContext()));
        // A pull gesture runs the same path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                doHeaderReflesh();
            }
        });

        //设置广告vp开始
        listHeadView = LayoutInflater.from(getActivity())
                .inflate(R.layout.list_viewpager_item, null);
        // Stays null until the first response that has ads; initComtent takes null to mean the
        // carousel still needs its one-time setup.
        mRollViewPager = null;
        //设置广告vp结束
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(
                new RecyclerViewNoBugLinearLayoutManager(getContext()));
        pullToRefreshAdapter = new PullToRefreshAdapter(entities);
        // Load-more requests from the adapter arrive through onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(5);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Drops a tap that BtnClickUtils reports as a fast repeat, so one double tap
                // cannot open the room twice.
                if (BtnClickUtils.isFastDoubleClick()) {
                    return;
                }

                mChoseLiveVideoInfo = (AVEntity) adapter.getItem(position);
                if (mChoseLiveVideoInfo != null && mChoseLiveVideoInfo.uid != null) {
                    // A row is the user's own room when its uid equals the user's phone number;
                    // such a row only shows a message.
                    if (mChoseLiveVideoInfo.uid.equals(mSelfUserInfo.getUserPhone())) {
                        //创建者不能加入自己的房间
                        Utils.showCroutonText("不能加入自己创建的房间");
                        return;
                    }
                }

                // Marks the user as a viewer before entering someone else's room.
                mSelfUserInfo.setIsCreater(false);

                LiveListEvent event = new LiveListEvent();
                event.liveList = entities;
                // Sent as a sticky event before the room opens, so a subscriber that registers
                // later still gets the current list.
                EventBusUtil.sendStickyEvent(event);

                enterRoom(getActivity(), mChoseLiveVideoInfo.face, mChoseLiveVideoInfo.nickname,
                        mChoseLiveVideoInfo.grade, mChoseLiveVideoInfo.uid, mSelfUserInfo.getUserPhone(),
                        mChoseLiveVideoInfo.url);
            }
        });

        // Added here; a mode 0 load that returns no ads removes it through removeAllHeaderView,
        // and one that returns ads puts it back.
        pullToRefreshAdapter.addHeaderView(listHeadView);

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.newlist_footer, null);
        pullToRefreshAdapter.addFooterView(footer);
        // The first load starts while the view is being created, so the list fills without a pull.
        doHeaderReflesh();
        return view;
    }

    /**
     * Turns load more off while the refresh runs, so no page request can overlap it;
     * doLoadDataComplete(0) turns it back on.
     */
    public void doHeaderReflesh() {
        pullToRefreshAdapter.setEnableLoadMore(false);
        onRefresh(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so it follows the current login.
        mSelfUserInfo = AULiveApplication.getMyselfUserInfo();
    }


    @Override
    public void onClick(View v) {
        // The message text opens the login page and the back button closes the host activity.
        switch (v.getId()) {
            case R.id.msgInfoTv:
                LoginFragment.toLoginPage();
                break;

            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Opens AvActivity as a viewer of liveuid's room, passing the host's face, nickname, grade and
     * play URL as intent extras; IS_CREATER_KEY is always false.
     */
    public static void enterRoom(final Context m_context, final String face, final String nickname, final String grade,
                                 final String liveuid, final String userid, final String url) {
        final Intent intent = new Intent(m_context, AvActivity.class)
                .putExtra("GET_UID_KEY", liveuid)
                .putExtra("IS_CREATER_KEY", false)
                .putExtra("EXTRA_SELF_IDENTIFIER_FACE", face)
                .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", nickname)
                .putExtra("EXTRA_play_url_KEY", url)
                .putExtra("GET_GRADE_KEY", grade);
        m_context.startActivity(intent);
    }

    /**
     * On load more requested.
     */
    @Override
    public void onLoadMoreRequested() {
        onRefresh(1);
    }

    public static void doPreLoad(String str) {

    }


    @Override
    public void onRefresh(final int mode) {
        // mode 0: 初始化/下拉刷新，其他: 加载更多
        final int prevPage = currPage;
        final long prevTime = last_time;
        // Example: with currPage at 3, mode 1 requests page 4, while mode 0 requests page 1
        // whatever the current page is.
        currPage = mode != 0 ? currPage + 1 : 1;
        if (mode == 0) {
            last_time = 0;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_remove", currPage + "");
        params.put("liveuid", uid);
        params.put("time", last_time+"");

        ApiHelper.serverApi().homeHot(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<AVListEntity>(){

                    @Override
                    public void onSuccess(AVListEntity callback) {
                        // A null body restores the page and cursor, shows the fetch-failed text
                        // and ends the refresh; a load more is marked failed.
                        if (callback == null) {
                            currPage = prevPage;
                            last_time = prevTime;
                            msgInfoTv.setText(R.string.get_info_fail);
                            msgInfoTv.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            doLoadDataComplete(mode);
                            if (mode == 1) {
                                pullToRefreshAdapter.loadMoreFail();
                            }
                            return;
                        }

                        if (callback.getStat() == 200) {
                            msgInfoTv.setVisibility(View.GONE);
                            if (mode == 0) {
                                // Clearing before the append lets a refresh replace the rows
                                // rather than add to them.
                                entities.clear();
                                pullToRefreshAdapter.notifyDataSetChanged();
                            }

                                ArrayList<AVEntity> res = callback.getList();

                                if (mode == 0) {//初始化进来
                                    // When is_show_live is 0 the ads are dropped, so the branch
                                    // below hides and removes the header.
                                    if (AULiveApplication.is_show_live == 0) {//is_show_live 为 0 时清空广告数据
                                        callback.setAdv(null);
                                    }
                                    if (callback.getAdv() != null
                                            && callback.getAdv().size() > 0) {
                                        advEntities = callback.getAdv();
                                        // Puts the header back in case an earlier refresh with no
                                        // ads removed it.
                                        pullToRefreshAdapter.setHeaderView(listHeadView);
                                        listHeadView.findViewById(R.id.viewpager_frameLayout)
                                                .setVisibility(View.VISIBLE);
                                        initComtent(listHeadView, advEntities);
                                    } else {
                                        listHeadView.findViewById(R.id.viewpager_frameLayout)
                                                .setVisibility(View.GONE);
                                        pullToRefreshAdapter.removeAllHeaderView();
                                    }
                                }
                                if (res != null && res.size() > 0) {
                                    // The last row's time becomes the next cursor: if that row has
                                    // time 1500, the next load more sends time=1500.
                                    last_time = res.get(res.size() - 1).time;
                                    entities.addAll(res);
                                    if (mode == 0) {
                                        // A refresh hands the list to the adapter again; a load
                                        // more only needs a notify.
                                        pullToRefreshAdapter.setNewData(entities);
                                    } else {
                                        pullToRefreshAdapter.notifyDataSetChanged();
                                    }
                                }
                                // An empty result still notifies, so rows cleared by a refresh
                                // disappear from the screen.
                                if (res == null || res.size() == 0) {//返回的数组为空
                                    pullToRefreshAdapter.notifyDataSetChanged();
                                }
                                doLoadDataComplete(mode);
                                //非初始化请求 && 无数据返回
                                if (mode != 0 && (callback.getList() == null || callback.getList()
                                        .size() <= 0)) {
                                    // A load more with no rows ends paging; a load more with rows
                                    // just completes, so the next one can fire.
                                    pullToRefreshAdapter.loadMoreEnd(true);
                                } else if (mode == 1) {
                                    pullToRefreshAdapter.loadMoreComplete();
                                }

                                // The no-content view appears only when a refresh returns neither
                                // rows nor ads; the recycler stays visible either way.
                                if ((mode == 0) &&
                                        ((callback.getList() == null || callback.getList().size() == 0) &&
                                                (callback.getAdv() == null || callback.getAdv().size() == 0))) {
                                    view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {

                                // Stat 500 opens the login page once; the shared rollback below
                                // still runs.
                                if (callback.getStat() == 500) {
                                    if (!has_ask_login) {
                                        has_ask_login = true;
                                        LoginFragment.toLoginPage();
                                    }
                                }

                                // Any other stat restores the page and cursor and shows the
                                // server's message.
                                currPage = prevPage;
                                last_time = prevTime;
                                msgInfoTv.setText(callback.getMsg());
                                msgInfoTv.setVisibility(View.VISIBLE);
                                doLoadDataComplete(mode);
                                if (mode == 1) {
                                    pullToRefreshAdapter.loadMoreComplete();
                                }
                            }
                    }

                    @Override
                    public void onFails(String msg) {
                        // A failed refresh empties the rows already shown; a failed load more keeps
                        // them.
                        currPage--;
                        if (mode == 0) {
                            entities.clear();
                        }
                        // Notified in both modes, so a list cleared by a failed refresh disappears
                        // on screen.
                        pullToRefreshAdapter.notifyDataSetChanged();
                        doLoadDataComplete(mode);
                        // A failed load more is reported as complete, so the adapter can ask
                        // again.
                        if (mode == 1) {
                            pullToRefreshAdapter.loadMoreComplete();
                        }
                        msgInfoTv.setText(R.string.get_info_fail);
                        msgInfoTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Acts only for mode 0: it turns load more back on after doHeaderReflesh and stops the pull
     * header; load-more results are closed by the callers.
     */
    public void doLoadDataComplete(int mod) {
        if (mod == 0) {
            pullToRefreshAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.refreshComplete();
        }
    }

    /**
     * The first call finds the carousel view and sets it up once (4000 ms auto play, 500 ms slide,
     * gray and white dot hint); every call then swaps in the new ad list and notifies.
     */
    private void initComtent(View iv, ArrayList<AdvEntity> advEntities) {
        try {
            if (mRollViewPager == null) {
                mRollViewPager = (RollPagerView) iv.findViewById(R.id.vp_guide);
                mRollViewPager.setPlayDelay(4 * 1000);
                mRollViewPager.setAnimationDurtion(500);
                loopPageAdapter = new LoopPageAdapter(getActivity(), advEntities, mRollViewPager);
                mRollViewPager.setAdapter(loopPageAdapter);
                // The hint view needs a Context, so it is set only while attached to an activity.
                if (getActivity() != null) {
                    mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.GRAY, Color.WHITE));
                }
            }
            // Runs on the first call too, giving the list just passed to the constructor again.
            loopPageAdapter.setEntities(advEntities);
            loopPageAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible mirrors the last visibility hint.
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


}
