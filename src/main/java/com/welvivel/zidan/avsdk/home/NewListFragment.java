/*
 * Shows live rooms in a three-column grid, fetched from the server page by page, with
 * pull-to-refresh and load-more. Both triggers run through onRefresh. Mode 0 resets the page and
 * time cursor; it runs for a header refresh and once when the view is created. Any other mode
 * fetches the next page. Loaded rooms collect in entities, which the adapter displays and which
 * goes with a sticky event to the room a tap opens. Failed requests roll paging back and show a
 * message line that opens login when tapped.
 */
package com.welvivel.zidan.avsdk.home;

import android.content.Context;
import android.content.Intent;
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
import com.talvalia.utils.MobileConfig;
import com.talvalia.utils.PixelDpHelper;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.roomfliphelper.LiveListEvent;
import com.welvivel.zidan.avsdk.home.news.NewListAdapter;
import com.welvivel.zidan.avsdk.home.news.SpacesItemDecoration;
import com.welvivel.zidan.pull.widget.MyClassicHeader;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.NoBugGridrLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class NewListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{
    private NewListAdapter pullToRefreshAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Set on each item tap to the tapped room, then read at once to build the room launch.
     */
    private AVEntity mChoseAdvEntity = null;

    /**
     * Server page number: 1 after a header refresh, one higher per load-more, and restored when
     * the request fails.
     */
    private int currPage = 1;

    private TextView msgInfoTv;
    /**
     * Makes a stat 500 reply open the login page only once for the life of this fragment instance.
     */
    private boolean has_ask_login = false;

    private SmoothRefreshLayout mSwipeRefreshLayout;
    private View view;
    protected boolean isVisible;
    private ArrayList<AVEntity> entities;
    /**
     * Read once when the fragment object is built, so requests from this instance keep sending
     * that uid even if the logged-in user changes later.
     */
    private String uid = AULiveApplication.getUserInfo().getUid();

    private MobileConfig config;
    /**
     * Time cursor sent with each request: the time of the last item of the latest non-empty page,
     * reset to 0 on header refresh.
     */
    private long last_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_atten_list_layout_coordinatelayout, null);
        Trace.d("NewListFragment onCreateView");

        msgInfoTv = view.findViewById(R.id.msgInfoTv);
        msgInfoTv.setOnClickListener(this);
        TextView t1=view.findViewById(R.id.title);
        t1.setText("最新列表");
        Button back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        entities = new ArrayList<>();

        mSwipeRefreshLayout = view.findViewById(R.id.easylayout);
        mSwipeRefreshLayout.setHeaderView(new MyClassicHeader(getContext()));

        mSwipeRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                doHeaderReflesh();
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new NoBugGridrLayoutManager(getContext(), 3));

        mRecyclerView.addItemDecoration(new SpacesItemDecoration(PixelDpHelper.dip2px(getContext(), 5.0F), PixelDpHelper.dip2px(getContext(), 5.0F)));

        pullToRefreshAdapter = new NewListAdapter(entities);
        //添加监听加载更多
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        //加载动画
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        mRecyclerView.setAdapter(pullToRefreshAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Ignores a tap that BtnClickUtils judges too soon after the previous one, so a
                // double tap does not open the room twice.
                if (BtnClickUtils.isFastDoubleClick()) {
                    return;
                }
                mChoseAdvEntity = (AVEntity) adapter.getItem(position);
                // A room whose uid equals the current user's phone value shows a notice and opens
                // nothing.
                if (mChoseAdvEntity != null && mChoseAdvEntity.uid.equals(AULiveApplication.getMyselfUserInfo().getUserPhone())) {
                    Utils.showCroutonText("不能加入自己创建的房间");
                    return;
                }
                AULiveApplication.getMyselfUserInfo().setIsCreater(false);
                Trace.d("NewFragment onItemClick");
                LiveListEvent event = new LiveListEvent();
                // The event carries the fragment's own list object, not a copy, so the opened room
                // gets every loaded room; as a sticky event it is kept for subscribers that
                // register after it is sent.
                event.liveList = entities;

                EventBusUtil.sendStickyEvent(event);
                LiveFragment.enterRoom(NewListFragment.this.getContext(), mChoseAdvEntity.face, mChoseAdvEntity.nickname, mChoseAdvEntity.grade, mChoseAdvEntity.uid, AULiveApplication.getMyselfUserInfo().getUserPhone(), mChoseAdvEntity.url);

            }
        });

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.newlist_footer, null);
        pullToRefreshAdapter.addFooterView(footerView);

        config = MobileConfig.getMobileConfig(getContext());

        // Loads page 1 as soon as the view exists, without waiting for a pull.
        doHeaderReflesh();
        return view;
    }
    public void doHeaderReflesh() {
        // Load-more stays off until doLoadDataComplete(0) runs after the reply, so the adapter
        // does not ask for more while page 1 is being fetched.
        pullToRefreshAdapter.setEnableLoadMore(false);
        onRefresh(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.msgInfoTv:
                // The message line shows fetch errors; tapping it opens the login page.
                LoginFragment.toLoginPage();
                break;
            default:
                break;
        }
    }

    //进入房间
    public static void enterRoom(final Context m_context, final String face, final String nickname , final String grade, final String liveuid, final String userid, final String url) {
        // Opens the live room as a viewer: IS_CREATER_KEY is false, and the room's uid, avatar,
        // nickname, grade and play url go in as extras.
        m_context.startActivity(new Intent(m_context, AvActivity.class).putExtra("GET_UID_KEY", liveuid).putExtra("IS_CREATER_KEY", false).putExtra("EXTRA_SELF_IDENTIFIER_FACE", face).putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", nickname).putExtra("EXTRA_play_url_KEY", url).putExtra("GET_GRADE_KEY", grade));

    }




    @Override
    public void onLoadMoreRequested() {
        // onRefresh treats any non-zero mode as the next page; passing 1 lets its mode == 1
        // branches settle the adapter's load-more state.
        onRefresh(1);
    }

    @Override
    public void onRefresh(final int mode) {
        // The old page and time are kept so each failure path can undo the change below. For
        // example, page 3 becomes 4 for load-more, and a failed reply puts it back to 3.
        final int prevPage = currPage;
        final long prevTime = last_time;
        if (mode != 0) {
            currPage++;
        } else {
            currPage = 1;
        }
        if (mode == 0) {
            last_time = 0;
        }
        HashMap<String, String> coponHashMap = new HashMap<>();
        coponHashMap.put("page_remove", "" + currPage);
        coponHashMap.put("liveuid", uid);
        coponHashMap.put("time", "" + last_time);
        coponHashMap.put("app_version", "" + config.getPkgVerCode());
        coponHashMap.put("app_pkgname", config.getPackageName());
        String channel =  MobileConfig.getAppMetaData(getContext(), "UMENG_CHANNEL");
        coponHashMap.put("app_channel", channel);
        ApiHelper.serverApi().homeNews(coponHashMap).compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<AVListEntity>() {
            @Override
            public void onSuccess(AVListEntity callback) {
                // A null body counts as a failure: page and cursor are restored, the generic
                // failure text is shown, and a load-more is marked failed.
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
                // 200 is the only success code here; any other stat goes to the error branch with
                // the server's message.
                if (callback.getStat() == 200) {
                    msgInfoTv.setVisibility(View.GONE);

                    if (mode == 0) {
                        // For a header refresh the old rows are cleared before the new page is
                        // added, so an empty page 1 leaves the grid empty.
                        entities.clear();
                        pullToRefreshAdapter.notifyDataSetChanged();
                    }

                        ArrayList<AVEntity> list = callback.getList();
                        if (list != null && list.size() > 0) {

                            // The cursor moves only when the page has items; an empty page keeps
                            // the previous time.
                            last_time = list.get(list.size() - 1).time;
                            entities.addAll(list);
                            if (mode == 0) {
                                pullToRefreshAdapter.setNewData(entities);

                            } else {
                                pullToRefreshAdapter.notifyDataSetChanged();
                            }
                        }
                        if(list == null || list.size() == 0) {
                            pullToRefreshAdapter.notifyDataSetChanged();
                        }
                        doLoadDataComplete(mode);
                        // Mode 0 leaves load-more to doLoadDataComplete. Mode 1 with items marks
                        // this load complete. Mode 1 with no items ends paging, so no further
                        // load-more is requested.
                        if (mode == 0 || (callback.getList() != null && callback.getList().size() > 0)) {
                            if (mode == 1) {
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                        } else {
                            pullToRefreshAdapter.loadMoreEnd(true);
                        }

                        // The empty-state view appears only after a header refresh where both the
                        // room list and the adv list are empty; the grid itself stays visible
                        // either way.
                        if (mode == 0 && ((callback.getList() == null || callback.getList().size() == 0) && (callback.getAdv() == null || callback.getAdv().size() == 0))) {
                            //无数据
                            view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Stat 500 opens login at most once per fragment; the page and cursor are
                        // still rolled back and the server's message is shown.
                        if (callback.getStat() == 500 && has_ask_login == false) {
                            has_ask_login = true;
                            LoginFragment.toLoginPage();
                        }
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
                // Request failure reported by CommonSubscriber: the same rollback as an error
                // reply, but a load-more ends with loadMoreComplete rather than loadMoreFail.
                currPage = prevPage;
                last_time = prevTime;
                doLoadDataComplete(mode);
                if (mode == 1) {
                    pullToRefreshAdapter.loadMoreComplete();
                }
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
            }
        });
    }


    public void doLoadDataComplete(int mode) {
        // Only a header refresh re-enables load-more and stops the pull header. A load-more reply
        // leaves both alone and is settled by its own loadMore call in onRefresh.
        if (mode == 0) {
            pullToRefreshAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.refreshComplete();
        }

    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }
}
