/*
 * Fragment that shows a pull-to-refresh list of short videos, with a rotating banner in the list
 * header. onCreateView builds the list and starts a mode 0 refresh. onRefresh then fetches one
 * page, sending the page number and a time cursor. Results go into the shared entities list, which
 * is handed to LittleVideoBigPicAdapter. Only a mode 0 response updates the banner, through
 * initComtent. Tapping a row opens LittleVideoPlayer, passing the row's fields as intent extras.
 */
package com.welvivel.zidan.find.littlevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity;
import com.welvivel.zidan.avsdk.home.LoopPageAdapter;
import com.welvivel.zidan.avsdk.home.entity.AdvEntity;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LittleVideoListFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshView home_listview;
	private ArrayList<AVEntity> entities;
	private ArrayList<AdvEntity> advEntities;
	private CustomProgressDialog progressDialog = null;
	private LittleVideoBigPicAdapter groupFragmentAdapter;
	/**
	 * Page number sent to the server: reset to 1 on a mode 0 refresh, raised by one for any other
	 * mode, and lowered by one after a failed request.
	 */
	private int currPage = 1;
	private TextView msgInfoTv;
	/**
	 * Paging cursor sent as "time": 0 on a mode 0 refresh, otherwise the time of the last item
	 * received so far.
	 */
	private long last_time;
	/**
	 * Makes a stat 500 response open the login page at most once for this fragment instance.
	 */
	private boolean has_ask_login = false;
	private String uid = AULiveApplication.getUserInfo().getUid();
	private View listHeadView;
	private RollPagerView mRollViewPager;
	private LoopPageAdapter loopPageAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_atten_list_layout, null);
		view.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
		// The message text doubles as a button that opens the login page.
		msgInfoTv.setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText("短视频");
		Button backBtn = (Button) view.findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		entities = new ArrayList<AVEntity>();
		home_listview = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		listHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_viewpager_item, null);
		// The header holds the banner pager; onRefresh shows or hides its frame depending on
		// whether ads came back.
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		groupFragmentAdapter = new LittleVideoBigPicAdapter(getActivity());
		home_listview.setAdapter(groupFragmentAdapter);

		startProgressDialog();
		// Triggers the first load as a full refresh, so page 1 is requested with time 0.
		home_listview.initRefresh(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.msgInfoTv:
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (BtnClickUtils.isFastDoubleClick()) {
			return;
		}
		// The item is read through the parent's adapter, because the list positions count the
		// header row too.
		AVEntity entity = (AVEntity) parent.getAdapter().getItem(position);
		// header rows carry no entity
		if (entity == null) {
			return;
		}

		Activity act = getActivity();
		// A row whose uid equals the signed-in user's phone value shows a notice and opens
		// nothing.
		if (entity != null
				&& entity.uid
						.equals(AULiveApplication.getMyselfUserInfo().getUserPhone())) {
			Utils.showCroutonText("不能邀请自己");
			return;
		}
		// Most extras are fixed values. LittleVideoPlayer reads EXTRA_IS_RECORD_ID as a string and
		// uses it to report the play.
		act.startActivity(new Intent(act, LittleVideoPlayer.class)
				.putExtra("GET_UID_KEY", entity.uid)
				.putExtra("IS_CREATER_KEY", false)
				.putExtra("EXTRA_SELF_IDENTIFIER_FACE", entity.face)
				.putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", entity.nickname)
				.putExtra("EXTRA_RECIVE_DIAMOND", 0)
				.putExtra("EXTRA_IS_ON_SHOW", true)
				.putExtra("EXTRA_ONLINE_NUM", 1000)
				.putExtra("EXTRA_IS_MANAGER", false)
				.putExtra("EXTRA_IS_GAG", true)
				.putExtra("EXTRA_IS_SUPER_MANAGER", false)
				.putExtra("EXTRA_play_url_KEY", entity.url)
				.putExtra("EXTRA_MSG_SEND_GRADE_CONTROL", 0)
				.putExtra("EXTRA_IS_RECORD_ID", entity.getId())
				.putExtra("GET_GRADE_KEY", entity.grade));
	}

	@Override
	public void onRefresh(final int mode) {
		// Example: a pull-down (mode 0) sends page 1 with time 0. The next load-more sends page 2
		// with the time of the last item from page 1.
		if (mode != 0) {
			currPage += 1;
		} else {
			currPage = 1;
		}
		if (mode == 0) {
			last_time = 0;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("page", "" + currPage);
		params.put("time", "" + last_time);
		ApiHelper.serverApi().shipin(params) //

				.compose(Transformer.switchSchedulers()) //
				.subscribe(new CommonSubscriber<AVListEntity>() {
					@Override
					public void onFails(String msg) {
						stopProgressDialog();
						// Undoes the page increment, so a retried load-more asks for the same page
						// again. A failed full refresh also empties the list.
						currPage--;
						if (mode == 0) {
							entities.clear();
							groupFragmentAdapter.notifyDataSetChanged();
						}
						home_listview.onRefreshComplete(mode, false);
						home_listview.enableFooter(false);
						msgInfoTv.setText(R.string.get_info_fail);
						msgInfoTv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(AVListEntity callback) {
						// Only stat 200 counts as success. Any other stat falls to the error
						// branch, and 500 additionally asks the user to log in.
						if (callback.getStat() == 200) {
							msgInfoTv.setVisibility(View.GONE);
							if (mode == 0) {
								entities.clear();
							}
							if (callback.getList() != null) {
								ArrayList<AVEntity> list = callback.getList();
								// The banner is refreshed only with the first page; load-more
								// responses leave it unchanged.
								if (mode == 0) {
									if (callback.getAdv() != null
											&& callback.getAdv().size() > 0) {
										advEntities = callback.getAdv();
										listHeadView
												.findViewById(
														R.id.viewpager_frameLayout)
												.setVisibility(View.VISIBLE);
										initComtent(listHeadView, advEntities);
									} else {
										listHeadView
												.findViewById(
														R.id.viewpager_frameLayout)
												.setVisibility(View.GONE);
									}
								}
								if (list != null && list.size() > 0) {
									// The cursor moves only when items arrive, so an empty page
									// keeps the previous cursor.
									last_time = list.get(list.size() - 1).time;
									entities.addAll(list);
								}
								// The same entities list is passed each time, and the notify call
								// redraws the rows that were appended.
								groupFragmentAdapter.setEntities(entities);
								groupFragmentAdapter.notifyDataSetChanged();
								home_listview.onRefreshComplete(mode, true);

								// An empty load-more response turns off the footer and ends
								// paging. Every other response keeps the footer on.
								if (mode != 0
										&& (callback.getList() == null || callback
												.getList().size() <= 0)) {
									home_listview.enableFooter(false);
								} else {
									home_listview.enableFooter(true);
								}
								// The "no content" view appears only when a full refresh returns
								// neither videos nor ads.
								if (mode == 0
										&& (callback.getList() == null || callback
												.getList().size() == 0)
										&& (callback.getAdv() == null || callback
												.getAdv().size() == 0)) {
									view.findViewById(R.id.ll_fav_nocontent)
											.setVisibility(View.VISIBLE);
									home_listview.setVisibility(View.VISIBLE);
								} else {
									view.findViewById(R.id.ll_fav_nocontent)
											.setVisibility(View.GONE);
									home_listview.setVisibility(View.VISIBLE);
								}
							} else {
								// A success status with a null list is handled like an error
								// response.
								if (callback.getStat() == 500
										&& !has_ask_login) {
									has_ask_login = true;
									LoginFragment.toLoginPage();
								}
								stopProgressDialog();
								currPage--;
								msgInfoTv.setText(callback.getMsg());
								msgInfoTv.setVisibility(View.VISIBLE);
								home_listview.onRefreshComplete(mode, false);
								home_listview.enableFooter(false);
							}
						} else {
							if (callback.getStat() == 500
									&& !has_ask_login) {
								has_ask_login = true;
								LoginFragment.toLoginPage();
							}
							stopProgressDialog();
							currPage--;
							msgInfoTv.setText(callback.getMsg());
							msgInfoTv.setVisibility(View.VISIBLE);
							home_listview.onRefreshComplete(mode, false);
							home_listview.enableFooter(false);
						}
					}
				});
	}

	private void startProgressDialog() {
	}

	private void stopProgressDialog() {
	}

	/**
	 * Reloads from page 1, but only once at least one item has been loaded.
	 */
	public void canReflesh() {
		if (entities != null && entities.size() > 0) {
			home_listview.initRefresh(0);
		}
	}

	private void initComtent(View listHeadView, ArrayList<AdvEntity> actives) {
		// 发现轮播
		if (mRollViewPager == null) {
			mRollViewPager = (RollPagerView) listHeadView
					.findViewById(R.id.vp_guide);
			// 设置播放时间间隔
			mRollViewPager.setPlayDelay(4000);
			// 设置动画时长
			mRollViewPager.setAnimationDurtion(500);
			// 设置适配器
			loopPageAdapter = new LoopPageAdapter(getActivity(), actives,
					mRollViewPager);
			mRollViewPager.setAdapter(loopPageAdapter);
			// 圆点与图片的展示
			mRollViewPager.setHintView(new IconHintView(getActivity(),
					R.drawable.dot_gray, R.drawable.dot_white));
		}
		loopPageAdapter.setEntities(actives);
		loopPageAdapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Mirrors the visibility into isVisible and calls onVisible or onInvisible, both empty
		// hooks for subclasses to override.
		if (isVisibleToUser) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected boolean isVisible;

	/**
	 * 可见
	 */
	protected void onVisible() {

	}

	/**
	 * 不可见
	 */
	protected void onInvisible() {

	}

}
