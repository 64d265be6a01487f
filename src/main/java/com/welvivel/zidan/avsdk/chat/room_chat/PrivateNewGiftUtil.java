/*
 * Runs a bottom-sheet gift picker for a private chat with the user in live_uid: the first
 * showGiftPopuWindow call inflates the sheet and calls initGiftsData, which builds the category
 * tabs, the paged grid and every button listener, and later calls only show the same dialog again.
 * Picking a gift fills the two static selection sets, and every send goes through doSendGift,
 * which routes the last tab to the backpack API and all other tabs to the regular gift API. A
 * successful reply updates the shared user info and the balance and grade labels, builds a
 * GiftEntity with cloneGiftEntity, posts an IM rich message through sendGiftPicture, and starts a
 * six-second continue-send countdown. countDownFinish ends that countdown and restores the send
 * button.
 */
package com.welvivel.zidan.avsdk.chat.room_chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.talvalia.utils.SharedPreferenceTool;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.activity.GuardHelper;
import com.welvivel.zidan.avsdk.activity.entity.TabEntity;
import com.welvivel.zidan.avsdk.activity.msgentity.SendGiftEntity;
import com.welvivel.zidan.avsdk.gift.adapter.GiftAdapterHelper;
import com.welvivel.zidan.avsdk.gift.adapter.GiftContentAdapter;
import com.welvivel.zidan.avsdk.gift.adapter.GiftCountAdapter;
import com.welvivel.zidan.avsdk.gift.entity.BackBagGift;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;
import com.welvivel.zidan.avsdk.roombanner.BannerIndicator;
import com.welvivel.zidan.entity.RoomGift;
import com.welvivel.zidan.share.ShareUtil;
import com.welvivel.zidan.tool.BottonDialogUtil;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.v2.utils.GradeUtil;
import com.welvivel.zidan.v2.view.tablayout.CommonTabLayout;
import com.welvivel.zidan.v2.view.tablayout.listener.CustomTabEntity;
import com.welvivel.zidan.v2.view.tablayout.listener.OnTabSelectListener;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.IMCenter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements GiftPageAdapterListener so that the adapters built by GiftAdapterHelper report gift
 * and count clicks back here.
 */
public class PrivateNewGiftUtil implements GiftAdapterHelper.GiftPageAdapterListener {
    private Activity activity;
    /**
     * Preferences key whose value, with a default of "0", is read once in the constructor into
     * oldVersion and appended as "?v=" to the fallback gift image URL.
     */
    public static final String GIF_MALL_VERSION_KEY = "GIF_MALL_VERSION_KEY";
    /**
     * Created on the first showGiftPopuWindow call and then reused, so the views and listeners are
     * built once per instance.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private CommonTabLayout tabLayout;
    private GiftAdapterHelper mGiftAdapterHelper;
    private GiftContentAdapter giftContentAdapter;
    private GiftCountAdapter mGiftCountAdapter;

    private LinearLayout mCharge;
    private LinearLayout mChargeNew;
    private Button mSendGiftCount;
    private Button confirmSend;
    private Button mContinueSend;
    private RecyclerView giftContent;
    private CommonTabLayout giftCountChildTabLayout;
    private TextView diamondCount;
    private TextView diamondCountNew;
    private TextView chargeText;
    private TextView chargeHint;

    private ImageView chargeIcon;
    /**
     * Static, so every instance shares it and it outlives the dialog. It holds the index of the
     * chosen entry in the selected gift's multiples list, and callers read only its first element.
     */
    public static Set<Integer> selectGiftCountSet = new HashSet<Integer>();
    /**
     * Holds the adapter position of the selected gift. Every writer clears it before adding, so it
     * keeps at most one element, and readers use iterator().next().
     */
    public static Set<Integer> selectItemGiftSet = new HashSet<Integer>();
    /**
     * Count options of the last clicked gift, as strings. showGiftCountPopuWindow turns them into
     * tab titles.
     */
    private ArrayList<String> mulitps;

    private ImageView ivGradeImgView;
    private ImageView showNobleImgView;
    private TextView chaExpreTv;
    private ProgressBar gradeProgressBar;
    public String live_uid;
    /**
     * Drives the continue-send countdown in 100 ms ticks on its own thread. It is replaced on
     * every successful send and cancelled by countDownFinish or on dismiss.
     */
    private Timer mTimer;

    /**
     * Maps gift id to the type-1 GiftEntity sent during the current countdown, keeping the first
     * entity per id. Each entry gets is_continue set to false before the map is cleared.
     */
    private HashMap<Integer, GiftEntity> continuosGiftList;
    /**
     * Remaining countdown time in milliseconds. Each successful send resets it to 6000 before the
     * timer starts, so the initial 10000 is never counted down.
     */
    private int handlerTime = 10 * 1000;

    private LinkedList<SendGiftEntity> sendgiftList = new LinkedList<SendGiftEntity>();

    private LayoutInflater inflater;
    public String room_id;
    /**
     * Auto-send interval started by a long press on the continue button. It is disposed on
     * ACTION_UP or ACTION_CANCEL, or when the selected gift is not type 1.
     */
    private Disposable mAutoSendEventSubscribe;
    private BannerIndicator bannerIndicator;

    /**
     * Version string appended as "?v=" to fallback gift image URLs.
     */
    private String oldVersion;

    private Gson mGson;

    /**
     * Set to true on every countdown tick that still has time left, and to false in
     * countDownFinish. onGiftItemClickListener reads it.
     */
    private boolean isContinuousSending;   //连送状态

    /**
     * Set only on the regular-gift path of doSendGift and cleared in both of its callbacks. While
     * it is set, extra taps and auto-send ticks return without sending.
     */
    private boolean isRequestSendGift;   //是否正在发送礼物

    /**
     * Only stores the arguments and reads oldVersion. No views exist until showGiftPopuWindow
     * runs.
     */
    public PrivateNewGiftUtil(Activity activity, String room_id, String live_uid) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.room_id = room_id;
        this.live_uid = live_uid;
        oldVersion = SharedPreferenceTool.getInstance().getString(
                GIF_MALL_VERSION_KEY, "0");
    }

    /**
     * A dialog that already exists is just shown again, so initGiftsData runs once per instance.
     */
    public void showGiftPopuWindow() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.show();
            return;
        }
        // Inflated with a null parent because the dialog becomes the owner of the view through
        // setContentView.
        View view = inflater.inflate(R.layout.room_gift_popuwindow, null);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tabLayout);
        giftContent = (RecyclerView) view.findViewById(R.id.gift_content);
        chargeHint = (TextView) view.findViewById(R.id.charge_hint);
        chargeIcon = (ImageView) view.findViewById(R.id.charge_icon);
        diamondCount = (TextView) view.findViewById(R.id.diamondCount);
        diamondCountNew = (TextView) view.findViewById(R.id.diamondCountNew);
        chargeText = (TextView) view.findViewById(R.id.chargeText);
        confirmSend = (Button) view.findViewById(R.id.confirm_send);
        mCharge = (LinearLayout) view.findViewById(R.id.charge);
        mChargeNew = (LinearLayout) view.findViewById(R.id.chargeLayout);
        mContinueSend = (Button) view.findViewById(R.id.btn_continue_send);
        mSendGiftCount = (Button) view.findViewById(R.id.gift_count);
        bannerIndicator = (BannerIndicator) view.findViewById(R.id.bannercontainer);
        showNobleImgView = (ImageView) view.findViewById(R.id.showNobleImgView);
        giftCountChildTabLayout = (CommonTabLayout) view.findViewById(R.id.giftCountChildTabLayout);
        ivGradeImgView = (ImageView) view.findViewById(R.id.levelImgView);
        chaExpreTv = (TextView) view.findViewById(R.id.expreValueTv);
        gradeProgressBar = (ProgressBar) view.findViewById(R.id.gradeProgressBar);
        mBottomSheetDialog = new BottomSheetDialog(activity, R.style.TransBottomSheetDialogStyle);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setContentView(view);
        //拿到bottomSheet的父布局，并设置透明色
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        //阻止BottomSheetDialog滑动退出时滑动触发退出
        BottonDialogUtil.prohibitBottonDialogScrollDismiss(mBottomSheetDialog);
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // Cancelling or dismissing the sheet resets the selection and ends any countdown. The
        // dialog object is kept for the next show.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dissmisGiftPopuWindow();
            }
        });
        // Width fills the screen and the height is fixed at 305 dp, converted to pixels.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(305f));
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // Runs after show, and only on the first call, because later calls return early above.
        initGiftsData();
    }

    /**
     * Clears the selected gift, hides the count controls and stops the countdown when the sheet
     * closes. selectGiftCountSet is not touched here.
     */
    private void dissmisGiftPopuWindow() {
        if (null != selectItemGiftSet && !selectItemGiftSet.isEmpty()) {
            selectItemGiftSet.clear();
        }
        if (null != selectItemGiftSet && !selectItemGiftSet.isEmpty()) {
            selectItemGiftSet.clear();
        }
        if (null != mSendGiftCount && mSendGiftCount.getVisibility() == View.VISIBLE) {
            mSendGiftCount.setVisibility(View.GONE);
        }
        if (null != giftCountChildTabLayout && giftCountChildTabLayout.getVisibility() == View.VISIBLE) {
            giftCountChildTabLayout.setVisibility(View.GONE);
        }
        // The timer is cancelled first so that no later tick posts a label update, then
        // countDownFinish restores the confirm button on the UI thread.
        if (mTimer != null) {
            mTimer.cancel();
            countDownFinish();
        }
        // Redraws the grid so that no cell still shows as selected.
        if(giftContentAdapter!=null)
        {
            giftContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the tab titles, the paged gift grid, the balance and grade labels, and every button
     * listener. It runs once, from the first showGiftPopuWindow call.
     */
    private void initGiftsData() {
        mGiftAdapterHelper = new GiftAdapterHelper();
        mGiftAdapterHelper.setOnGiftPageAdapterListener(this);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // Tab titles come from a string array. Everywhere in the code, the tab at position
        // getTabCount() - 1 is treated as the backpack.
        String[] titles = activity.getResources().getStringArray(
                R.array.roomAudienceGiftItemSort);

        for (String title : titles) {
            mTabEntities.add(new TabEntity(title));
        }
        tabLayout.setTabData(mTabEntities);
        // Any exception from setCurrentTab is caught and ignored.
        try {
            tabLayout.setCurrentTab(0);
        } catch (Exception e) {
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every tab switch hides the count controls and clears both selection sets, so a
                // position from the previous list is never used with the new data.
                mSendGiftCount.setVisibility(View.GONE);
                mSendGiftCount.setHint("数量");
                giftCountChildTabLayout.setVisibility(View.GONE);
                if (null != selectGiftCountSet && 0 != selectGiftCountSet.size()) {
                    selectGiftCountSet.clear();
                }
                if (null != selectItemGiftSet && 0 != selectItemGiftSet.size()) {
                    selectItemGiftSet.clear();
                }
                chargeHint.setText("");

                // The backpack tab replaces the adapter data asynchronously with the server's
                // list, in loadBackBag.
                if (position == tabLayout.getTabCount() - 1) {
                    Trace.d("giftMap.get integer is bag");
                    giftContent.setVisibility(View.VISIBLE);
                    loadBackBag();

                } else {
                    //根据标题，切换对应分类的礼物
                    if (null != giftContentAdapter) {
                        String textContent = tabLayout.getTitleView(position).getText().toString();
                        if (null != textContent && !TextUtils.isEmpty(textContent)) {
                            // The tab title is mapped to a category key through GiftTitleMapping,
                            // and the adapter's classify map groups gifts by that key.
                            Integer integer = GiftAdapterHelper.GiftTitleMapping.get(textContent);
                            HashMap<Integer, List<RoomGift.GiftsBean>> giftMap = giftContentAdapter.getGiftClassifyMap();
                            List<RoomGift.GiftsBean> giftbeans = giftMap.get(integer);
                            Trace.d("giftMap.get integer:" + integer);
                            // For a category with no list, the adapter gets only the first gift of
                            // category 2 (when there is one) and the grid is hidden. For example,
                            // a title mapping to 7 with no entry while category 2 holds [A, B, C]
                            // leaves the data as [A] and the grid INVISIBLE.
                            if (giftbeans == null) {
                                List<RoomGift.GiftsBean> giftbeans2;
                                giftbeans2 = giftMap.get(2);
                                if (null != giftbeans2 && giftbeans2.size() > 0) {
                                    List<RoomGift.GiftsBean> data = giftbeans2.subList(0, 1);
                                    giftContentAdapter.setNewData(data);
                                }

                                giftContent.setVisibility(View.INVISIBLE);
                                Trace.d("giftMap.get integer:" + integer + " giftbeans is null");
                            } else {
                                giftContent.setVisibility(View.VISIBLE);
                                giftContentAdapter.setNewData(giftbeans);
                            }

                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        giftContentAdapter = mGiftAdapterHelper.generateGiftContentAdapter();

        int rows = 2;
        int columns = 4;
        // Two rows by four columns give eight cells per page. For example, 19 gifts fill three
        // pages, and onPageSizeChanged passes that count to the indicator.
        final PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(rows, columns, 1);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        giftContent.setHasFixedSize(true);
        // 按页对齐滑动
        pageSnapHelper.attachToRecyclerView(giftContent);
        // 滚动到下一页(格子)
        layoutManager.smoothNextPage();
        // 滚动到上一页(格子)
        layoutManager.smoothPrePage();
        // 如果为 true 则滑动过程中会自动选中格子
        layoutManager.setChangeSelectInScrolling(true);
        giftContent.setLayoutManager(layoutManager);

        giftContent.setAdapter(giftContentAdapter);
        // Keeps the banner indicator's page count and current dot in step with the grid.
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                //设置指示器的页数
                bannerIndicator.setNumber(pageSize);
            }

            @Override
            public void onPageSelect(int pageIndex) {
                //改变指示器的当前页
                bannerIndicator.setPosition(pageIndex);
            }
        });
        // The balance is parsed from the cached user info string as a long and then formatted.
        // Both balance labels show the same value.
        diamondCount.setText("" + Utils.formatterTotal(
                Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
        ));
        diamondCountNew.setText("" + Utils.formatterTotal(
                Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
        ));
        ivGradeImgView.setImageResource(GradeUtil.INSTANCE.getGradeRes(AULiveApplication.getUserInfo().getGrade()));
        // The experience still needed for the next grade is shown only when it is positive.
        // percent fills the grade progress bar.
        if (null != AULiveApplication.next_cha && AULiveApplication.next_cha > 0) {
            chaExpreTv.setText("还差" + AULiveApplication.next_cha + "升级");
            chaExpreTv.setVisibility(View.VISIBLE);
        } else {
            chaExpreTv.setVisibility(View.GONE);
        }
        gradeProgressBar.setProgress(AULiveApplication.percent);

        // Both charge views open the pay page. showNobleImgView opens the noble page.
        mCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadFileWebViewActivity.toPay(activity);
            }
        });

        showNobleImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadFileWebViewActivity.toNoble(activity);
            }
        });

        mChargeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadFileWebViewActivity.toPay(activity);
            }
        });

        // The confirm and continue buttons share doSendGift, which picks the backpack or regular
        // path from the current tab.
        confirmSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendGift();
            }
        });
        mContinueSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendGift();
            }
        });

        // Returns false so the click and long-click listeners still fire. This listener only stops
        // auto-send when the finger lifts or the gesture is cancelled.
        mContinueSend.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mAutoSendEventSubscribe != null && !mAutoSendEventSubscribe.isDisposed()) {
                        mAutoSendEventSubscribe.dispose();
                    }
                    break;
            }
            return false;
        });

        mContinueSend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ticks every 400 ms on the main thread. Each tick resends the selected gift
                // through doSendGift, so the isRequestSendGift guard drops ticks while a regular
                // request is in flight.
                mAutoSendEventSubscribe = Observable.interval(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // With no selected gift a tick does nothing, and the interval
                                // keeps running until release.
                                if (selectItemGiftSet != null && selectItemGiftSet.iterator().hasNext()) {
                                    Integer integer = selectItemGiftSet.iterator().next();
                                    RoomGift.GiftsBean giftEntity = giftContentAdapter.getData().get(integer);
                                    // Auto-send stops with a toast as soon as the selected gift's
                                    // type is not 1.
                                    if (giftEntity.getType() != 1) {
                                        if (!mAutoSendEventSubscribe.isDisposed()) {
                                            mAutoSendEventSubscribe.dispose();
                                        }
                                        ToastUtils.show("当前礼物不是连送礼物");
                                        return;
                                    }
                                    doSendGift();
                                }
                            }
                        });
                // Returning false leaves the long press unconsumed, so the button's click listener
                // can still fire on release.
                return false;
            }
        });
        // getSelectGiftCount returns 0 unless this adapter and its getmRoomGift() are non-null.
        mGiftCountAdapter = mGiftAdapterHelper.generateGiftCountAdapter();

        // Tapping the count button rebuilds the count tabs from mulitps.
        mSendGiftCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftCountPopuWindow();
            }
        });

    }

    /**
     * Sends the selected backpack item. It needs a non-empty adapter list, a selected position and
     * a non-null room_id.
     */
    private void doSendBackbagGift() {
        List<RoomGift.GiftsBean> data = giftContentAdapter.getData();
        if (data == null || data.size() == 0 || (!selectItemGiftSet.iterator().hasNext())) {
            Toast.makeText(activity, "请选择您需要赠送的礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == selectItemGiftSet) {
            Toast.makeText(activity, "请选择您需要赠送的礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == room_id) {
            return;
        }
        RoomGift.GiftsBean giftsBean = data.get(selectItemGiftSet.iterator().next());
        int sendGiftCount = 1;
        // A gift without multiples always sends 1. Otherwise the count comes from the selected
        // multiples entry, and getSelectGiftCount gives 0 when nothing is selected. For example,
        // multiples ["1","10","99"] with index 1 selected gives 10.
        if (null == giftsBean.getMultiples()) {
            sendGiftCount = 1;
        } else {
            sendGiftCount = getSelectGiftCount(giftsBean);
        }
        // Request parameters: one_total comes from GuardHelper.CURRENT_TOTAL, and ispking is 1
        // during PK time, else 0.
        HashMap<String, String> map = new HashMap<>();
        map.put("giftid", "" + giftsBean.getId());
        map.put("liveuid", live_uid);
        map.put("one_total", "" + GuardHelper.CURRENT_TOTAL);
        map.put("award", "" + giftsBean.getAward());
        map.put("ispking", "" + (AULiveApplication.isPkingTime ? 1 : 0));
        map.put("num", "" + sendGiftCount);
        map.put("uid", AULiveApplication.getUserInfo().getUid());
        final int finalSendGiftCount = sendGiftCount;
        ApiHelper.serverApi().sendBackbagGift(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity>() {
                    @Override
                    public void onSuccess(com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity callback) {
                        // Only stat 200 counts as success. Any other stat just shows the server's
                        // msg.
                        if (callback.getStat() == 200) {
                            if (giftContent != null && giftContentAdapter != null && !selectItemGiftSet.isEmpty()) {
                                // The reply carries the item's remaining total. When it is 0, the
                                // item is removed and the selection cleared. Otherwise the cell
                                // label and the stored total are updated; for example, 5 held and
                                // 1 sent shows 4.
                                int total = callback.getTotal();
                                if (total == 0) {
                                    giftContentAdapter.remove(selectItemGiftSet.iterator().next());
                                    selectItemGiftSet.clear();
                                } else {
                                    // findViewByPosition returns null for a cell that is off
                                    // screen. Then only the data and the adapter refresh change.
                                    View view = giftContent.getLayoutManager().findViewByPosition(Integer.valueOf(selectItemGiftSet.iterator().next()));
                                    if (view != null) {
                                        TextView lastCount = view.findViewById(R.id.lastGiftCount);
                                        lastCount.setText(String.format(ResUtils.getString(R.string.room_gift_backbag_lastCount), total));
                                    }
                                    giftContentAdapter.getData().get(selectItemGiftSet.iterator().next()).setTotal(total);
                                    giftContentAdapter.notifyDataSetChanged();
                                    if (view != null) {
                                        TextView txt_gift_value = view.findViewById(R.id.txt_gift_value);
                                        txt_gift_value.setVisibility(View.GONE);
                                    }
                                }

                            }

                            Trace.d("sendgift recv_uid:" + callback.getRecv_uid() + " currliveuid:" + live_uid);
                            // The new diamond balance and grade are written into the shared user
                            // info before the labels are redrawn from it.
                            AULiveApplication.getUserInfo().setDiamond("" + callback.getDiamond());
                            AULiveApplication.getUserInfo().setGrade("" + callback.getGrade());
                            diamondCount.setText("" + Utils.formatterTotal(
                                    Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
                            ));
                            diamondCountNew.setText("" + Utils.formatterTotal(
                                    Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
                            ));
                            ivGradeImgView.setImageResource(GradeUtil.INSTANCE.getGradeRes(AULiveApplication.getUserInfo().getGrade()));
                            // The remaining-experience label is updated only for a positive value
                            // and is left unchanged otherwise.
                            if (null != callback.getNext_cha() && callback.getNext_cha() > 0) {
                                chaExpreTv.setText("还差" + callback.getNext_cha() + "升级");
                                chaExpreTv.setVisibility(View.VISIBLE);
                            }
                            gradeProgressBar.setProgress(callback.getPercent());
                            // Merges the clicked gift's fields with the server's reply into the
                            // entity used for the message.
                            GiftEntity giftEntity = cloneGiftEntity(giftsBean, callback);
                            if (continuosGiftList == null) {
                                continuosGiftList = new HashMap<Integer, GiftEntity>();
                            }
                            // Only type-1 gifts are recorded for the countdown, and the first
                            // entity per id is kept.
                            if (!continuosGiftList.containsKey(giftEntity.getId())
                                    && giftEntity.getType() == 1) {
                                continuosGiftList.put(giftEntity.getId(), giftEntity);
                            }
                            // Counts above 2 mark a multiple send carrying the count. Counts of 1
                            // or 2 do not. Both cases set is_continue to true.
                            if (finalSendGiftCount > 2) {
                                giftEntity.setSendMultiple(true);
                                Trace.d("setSendMultipleCount sendGiftCount" + finalSendGiftCount);
                                giftEntity.setSendMultipleCount(finalSendGiftCount);
                                giftEntity.setSendMultipleNum(finalSendGiftCount);
                                giftEntity.setIs_continue(true);
                            } else {
                                giftEntity.setSendMultiple(false);
                                giftEntity.setIs_continue(true);
                            }
                            if (null != callback.getSetimage()) {
                                giftEntity.setSvga_replace_res(callback.getSetimage());
                            }
                            Trace.d("doSendBackbagGift sendGiftPicture");
                            // Uses the gift's own picture when it has one. Otherwise the URL is
                            // GIFT_ROOT_URL + id + ".png?v=" + oldVersion; for example, id 12 with
                            // version "0" ends in "12.png?v=0".
                            if (null != giftEntity.getPic() && giftEntity.getPic().length() > 0) {
                                sendGiftPicture(live_uid, giftEntity.getPic(),
                                        callback.getGift_id(), finalSendGiftCount, giftEntity);
                            } else {
                                sendGiftPicture(live_uid, MainApiServer.GIFT_ROOT_URL + callback.getGift_id() + ".png?v=" + oldVersion,
                                        callback.getGift_id(), finalSendGiftCount, giftEntity);
                            }
                            // After a send the count and confirm buttons are hidden and the
                            // continue button shows the countdown.
                            mSendGiftCount.setVisibility(View.GONE);
                            confirmSend.setVisibility(View.INVISIBLE);
                            mContinueSend.setVisibility(View.VISIBLE);

                            // Cancels any running countdown so that only one timer ticks, and each
                            // send restarts the countdown at six seconds.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            handlerTime = 6 * 1000;
                            mTimer = new Timer();
                            // Starts after 100 ms and ticks every 100 ms. Each tick subtracts 100
                            // and posts "(n)", where n is the remaining tenths of a second: 6000
                            // becomes 5900 and shows "(59)". After 60 ticks the value is 0, and
                            // the next tick calls countDownFinish.
                            mTimer.schedule(new TimerTask() {
                                public void run() {
                                    if (handlerTime > 0) {
                                        isContinuousSending = true;
                                        handlerTime -= 100;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mContinueSend.setText("(" + (handlerTime / 100) + ")");
                                            }
                                        });
                                    } else {
                                        countDownFinish();
                                    }

                                }
                            }, 100, 100);
                        } else {
                            ToastUtils.show(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        // A failure only shows the message. The selection and the countdown stay
                        // as they were.
                        ToastUtils.show(msg);
                    }
                });

    }

    /**
     * Loads the user's backpack into the content adapter. A null reply or a null list leaves the
     * current data in place.
     */
    private void loadBackBag() {
        ApiHelper.serverApi().getBackbag()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<BackBagGift>() {
                    @Override
                    public void onSuccess(BackBagGift backBagGift) {
                        if (backBagGift != null && backBagGift.getList() != null) {
                            LogUtil.i("BackBag：" + backBagGift.toString());
                            giftContentAdapter.setNewData(backBagGift.getList());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        // Shows the failure message only when it is non-empty.
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    /**
     * Builds the count tabs from mulitps and does nothing when mulitps is null or empty.
     */
    private void showGiftCountPopuWindow() {


        if (null != mulitps && mulitps.size() > 0) {
            try {
                // Any exception from setCurrentTab(0) is caught and ignored. The tab data is
                // replaced right after.
                giftCountChildTabLayout.setCurrentTab(0);
            } catch (Exception e) {
            }
            ArrayList<CustomTabEntity> tabData = new ArrayList<>();
            for (int i = 0; i < mulitps.size(); i++) {
                tabData.add(new TabEntity(mulitps.get(i)));
            }
            giftCountChildTabLayout.setTabData(tabData);
            // The button shows the first option until a tab is picked.
            mSendGiftCount.setText("" + tabData.get(0).getTabTitle());
            Trace.d("giftCountChildTabLayout init title:" + mSendGiftCount.getText());
            giftCountChildTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Picking a count tab writes its title into the button and its index into
                    // selectGiftCountSet, replacing any earlier index.
                    mSendGiftCount.setText(""
                            + giftCountChildTabLayout.getTitleView(position).getText());
                    selectGiftCountSet.clear();
                    selectGiftCountSet.add(position);
                    Trace.d("giftCountChildTabLayout title:" + giftCountChildTabLayout.getTitleView(position).getText() + " " +
                            "position:" + position + " poisition:" + tabData.get(position));
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }
    }

    /**
     * 消耗普通礼物发送
     */
    private void doSendGift() {
        // On the last (backpack) tab the send goes to doSendBackbagGift instead.
        if (tabLayout.getCurrentTab() == tabLayout.getTabCount() - 1) {
            doSendBackbagGift();
            return;
        }
        List<RoomGift.GiftsBean> data = giftContentAdapter.getData();
        // Needs a non-empty list and a selected position. Otherwise it shows a toast and returns.
        if (data == null || data.size() == 0 || (!selectItemGiftSet.iterator().hasNext())) {
            ToastUtils.show("请选择您需要赠送的礼物");
            return;
        }
        if (null == selectItemGiftSet) {
            ToastUtils.show("请选择您需要赠送的礼物");
            return;
        }
        if (null == live_uid) {
            return;
        }
        // A regular request already in flight makes this call return without sending. The flag is
        // set before the request and cleared in both callbacks.
        if (isRequestSendGift) {
            return;
        }
        isRequestSendGift = true;
        RoomGift.GiftsBean giftsBean = data.get(selectItemGiftSet.iterator().next());
        int sendGiftCount = 1;
        // The count is read from the button text only for continuous-type gifts, and is 1
        // otherwise. For example, button text "10" on a continuous gift sends 10.
        if (giftsBean.getType() != RoomGift.GiftsBean.GIFT_TYPE_CONTINUOUS || mSendGiftCount.getText() == null || mSendGiftCount.getText().length() <= 0) {
            sendGiftCount = 1;
        } else {
            Trace.d("mSendGiftCount.getText().toString():" + mSendGiftCount.getText().toString());
            sendGiftCount = Integer.parseInt(mSendGiftCount.getText().toString());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("liveuid", live_uid);
        map.put("giftid", "" + giftsBean.getId());
        map.put("one_total", "" + GuardHelper.CURRENT_TOTAL);
        map.put("ispking", "" + (AULiveApplication.isPkingTime ? 1 : 0));
        // Counts above 1 send num and price. A single gift instead sends roomid (set to live_uid),
        // the current time in milliseconds, and token, which is ShareUtil.md5 of that time string.
        if (sendGiftCount > 1) {
            map.put("num", "" + sendGiftCount);
            map.put("price", "" + giftsBean.getPrice());
        } else {
            String timestamp = System.currentTimeMillis() + "";
            String md5 = ShareUtil.md5(timestamp);
            map.put("roomid", live_uid);
            map.put("time", timestamp);
            map.put("token", md5);
        }
        final int finalSendGiftCount = sendGiftCount;
        ApiHelper.serverApi().sendGift(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity>() {
                    @Override
                    public void onSuccess(com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity callback) {
                        // Cleared before any early return so that the next tap can send again.
                        isRequestSendGift = false;
                        if (callback.getStat() != 200) {
                            Utils.showMessage(callback.getMsg());
                            return;
                        }
                        if (giftsBean == null) {
                            Utils.showMessage("你还没选择礼物");
                            return;
                        }
                        // Same bookkeeping as the backpack path: balance, grade, progress, entity,
                        // message and countdown. The item's remaining total is not touched here.
                        AULiveApplication.getUserInfo().setDiamond("" + callback.getDiamond());
                        AULiveApplication.getUserInfo().setGrade("" + callback.getGrade());
                        diamondCount.setText("" + Utils.formatterTotal(
                                Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
                        ));
                        diamondCountNew.setText("" + Utils.formatterTotal(
                                Long.parseLong(AULiveApplication.getUserInfo().getDiamond())
                        ));
                        ivGradeImgView.setImageResource(GradeUtil.INSTANCE.getGradeRes(AULiveApplication.getUserInfo().getGrade()));
                        Trace.d("callback.getExt_cha:" + callback.getNext_cha());
                        if (null != callback.getNext_cha() && callback.getNext_cha() > 0) {
                            chaExpreTv.setText("还差" + callback.getNext_cha() + "升级");
                            chaExpreTv.setVisibility(View.VISIBLE);
                        }
                        gradeProgressBar.setProgress(callback.getPercent());
                        GiftEntity giftEntity = cloneGiftEntity(giftsBean, callback);
                        if (continuosGiftList == null) {
                            continuosGiftList = new HashMap<Integer, GiftEntity>();
                        }
                        if (!continuosGiftList.containsKey(giftEntity.getId()) && giftEntity.getType() == 1) {
                            continuosGiftList.put(giftEntity.getId(), giftEntity);
                        }
                        if (finalSendGiftCount > 2) {
                            giftEntity.setSendMultiple(true);
                            giftEntity.setSendMultipleCount(finalSendGiftCount);
                            giftEntity.setSendMultipleNum(finalSendGiftCount);
                            giftEntity.setIs_continue(true);
                        } else {
                            giftEntity.setSendMultiple(false);
                            giftEntity.setIs_continue(true);
                        }
                        if (null != callback.getSetimage()) {
                            giftEntity.setSvga_replace_res(callback.getSetimage());
                        }
                        Trace.d("doSendGift sendGiftPicture");
                        if (null != giftEntity.getPic() && giftEntity.getPic().length() > 0) {
                            sendGiftPicture(live_uid, giftEntity.getPic(),
                                    callback.getGift_id(), finalSendGiftCount, giftEntity);
                        } else {
                            sendGiftPicture(live_uid, MainApiServer.GIFT_ROOT_URL + callback.getGift_id() + ".png?v=" + oldVersion,
                                    callback.getGift_id(), finalSendGiftCount, giftEntity);
                        }
                        mSendGiftCount.setVisibility(View.GONE);
                        confirmSend.setVisibility(View.INVISIBLE);
                        mContinueSend.setVisibility(View.VISIBLE);
                        // Restarts the six-second countdown from the start, replacing any running
                        // timer.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        handlerTime = 6 * 1000;
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            public void run() {
                                if (handlerTime > 0) {
                                    isContinuousSending = true;
                                    handlerTime -= 100;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContinueSend.setText("(" + (handlerTime / 100) + ")");
                                        }
                                    });
                                } else {
                                    countDownFinish();
                                }

                            }
                        }, 100, 100);
                    }

                    @Override
                    public void onFails(String msg) {
                        // A failed request also clears the in-flight flag, so the user can retry.
                        isRequestSendGift = false;
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * 倒计时完成，恢复之前的界面UI
     */
    private void countDownFinish()
    {
        // Posted to the UI thread because the Timer thread also calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isContinuousSending = false;

                // Reads the selected gift. Both branches hide the count button.
                if (selectItemGiftSet != null && selectItemGiftSet.size() != 0 && selectItemGiftSet.iterator().hasNext()) {
                    int i_item = selectItemGiftSet.iterator().next();
                    RoomGift.GiftsBean giftEntity = giftContentAdapter.getData().get(i_item);
                    if (giftEntity.getType() == RoomGift.GiftsBean.GIFT_TYPE_CONTINUOUS) {
                        mSendGiftCount.setVisibility(View.GONE);
                    } else {
                        mSendGiftCount.setVisibility(View.GONE);
                    }
                }
                // Every gift sent during the countdown is marked as no longer continuing, then the
                // map is emptied.
                if (null != continuosGiftList) {
                    for (Integer integer : continuosGiftList.keySet()) {
                        GiftEntity giftEntity = continuosGiftList.get(integer);
                        giftEntity.setIs_continue(false);
                        Trace.d("countDownFinish sendgiftpic");
                    }
                    continuosGiftList.clear();
                }
                // When the sheet is not showing, the count tabs are hidden as well.
                if (null != mBottomSheetDialog && !mBottomSheetDialog.isShowing()) {
                    mSendGiftCount.setVisibility(View.GONE);
                    giftCountChildTabLayout.setVisibility(View.GONE);
                }
                mContinueSend.setVisibility(View.GONE);
                confirmSend.setVisibility(View.VISIBLE);
                // The timer is cancelled and dropped here only once time has run out. A call made
                // with time left relies on its caller having cancelled the timer.
                if (mTimer != null && handlerTime <= 0) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });
    }

    /**
     * Returns an empty entity when either argument is null. Otherwise the bean's fields are copied
     * first and the reply then overrides id and type; for example, bean type 0 with reply
     * gift_type 1 gives type 1.
     */
    private GiftEntity cloneGiftEntity(RoomGift.GiftsBean giftsBean, com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity callback) {
        GiftEntity giftEntity = new GiftEntity();
        if (callback == null || giftsBean == null) {
            return giftEntity;
        }
        giftEntity.setGid(giftsBean.getGid());
        giftEntity.setId(giftsBean.getId());
        giftEntity.setNum(giftsBean.getNum());
        giftEntity.setPrice(giftsBean.getPrice());
        // The entity's award is taken from the bean's getDraw(), not from its getAward().
        giftEntity.setAward(giftsBean.getDraw());
        giftEntity.setSvgaurl(giftsBean.getSvgaurl());
        giftEntity.setType(giftsBean.getType());
        // Name, multiples and picture are copied only when present, so the new entity's defaults
        // stay for missing values.
        if (giftsBean.getName() != null && !TextUtils.isEmpty(giftsBean.getName())) {
            giftEntity.setName(giftsBean.getName());
        }
        if (giftsBean.getMultiples() != null) {
            giftEntity.setMultiples(giftsBean.getMultiples());
        }
        giftEntity.setId(callback.getGift_id());
        giftEntity.setId(callback.getGift_id());
        giftEntity.setType(callback.getGift_type());
        giftEntity.setPacketid(callback.getPacketid());
        giftEntity.setRecv_diamond(callback.getRecv_diamond());
        giftEntity.setDayincome(callback.getDayincome());
        giftEntity.setGrade(callback.getGrade());
        giftEntity.setTop_one(callback.getTop_one());
        if (callback.getDayliushui() != null) {
            giftEntity.setDayliushui(callback.getDayliushui());
        }
        if (giftsBean.getPic() != null && giftsBean.getPic().length() > 0) {
            giftEntity.setPic(giftsBean.getPic());
        }
        return giftEntity;
    }

    /**
     * Keeps a single selected gift: a different position replaces the old one, and clicking the
     * same position keeps it.
     */
    @Override
    public void onGiftItemClickListener(BaseQuickAdapter adapter, View view, int position) {
        Trace.d("onGiftItemClickListener newgiftutil:" + position + " selectGiftCountSet:" + selectItemGiftSet);
        if (null != selectItemGiftSet && !selectItemGiftSet.contains(position)) {
            selectItemGiftSet.clear();
            selectItemGiftSet.add(position);
        }
        adapter.notifyDataSetChanged();
        if (adapter instanceof GiftContentAdapter) {
            RoomGift.GiftsBean giftsBean = ((GiftContentAdapter) adapter).getData().get(position);
            if (null == giftsBean) {
                return;
            }
            // A gift with count options starts from its first option, shows the count tabs and
            // resets the count index to DefaultSelectGiftCountItem. For example, ["1","10","66"]
            // sets the text to "1".
            mulitps = giftsBean.getMultiples();
            if (null != mulitps && mulitps.size() > 0) {
                mSendGiftCount.setText("" + mulitps.get(0));
                showGiftCountPopuWindow();
                if (isContinuousSending) {
                    mSendGiftCount.setVisibility(View.GONE);
                } else {
                    mSendGiftCount.setVisibility(View.GONE);
                }

                giftCountChildTabLayout.setVisibility(View.VISIBLE);
                if (null != selectGiftCountSet) {
                    selectGiftCountSet.clear();
                    selectGiftCountSet.add(DefaultSelectGiftCountItem);
                    mSendGiftCount.setText("" + getSelectGiftCount(giftsBean));
                }
            } else {
                // A gift without count options clears the count, ends every continuing entry and
                // brings back the confirm button. The countdown timer itself keeps running.
                mSendGiftCount.setText("");
                if (null != selectGiftCountSet) {
                    selectGiftCountSet.clear();
                }
                if (null != continuosGiftList) {
                    for (Integer integer : continuosGiftList.keySet()) {
                        GiftEntity giftEntity = continuosGiftList.get(integer);
                        giftEntity.setIs_continue(false);
                        Trace.d("onGiftItemClickListener: sendGiftPicture");
                    }
                    continuosGiftList.clear();
                }
                mSendGiftCount.setVisibility(View.GONE);
                mSendGiftCount.setHint("数量");
                giftCountChildTabLayout.setVisibility(View.GONE);
                mContinueSend.setVisibility(View.GONE);
                confirmSend.setVisibility(View.VISIBLE);
            }
            // A non-empty description is shown in chargeHint. Otherwise chargeHint is made
            // INVISIBLE, which keeps its space.
            if (null != giftsBean.getDescription() && !TextUtils.isEmpty(giftsBean.getDescription())) {
                chargeHint.setVisibility(View.VISIBLE);
                chargeHint.setText(giftsBean.getDescription());
            } else {
                chargeHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Single selection in the count adapter, and the button text becomes the clicked item's value.
     */
    @Override
    public void onGiftSendCountClickListener(BaseQuickAdapter adapter, View view, int position) {
        if (null != selectGiftCountSet && !selectGiftCountSet.contains(position)) {
            selectGiftCountSet.clear();
            selectGiftCountSet.add(position);
        }
        adapter.notifyDataSetChanged();
        if (adapter instanceof GiftCountAdapter) {
            mSendGiftCount.setText("" + adapter.getItem(position));
        }
    }

    /**
     * A static int with no initializer, so it is 0 unless it is set elsewhere, meaning the first
     * count option is selected by default.
     */
    private static int DefaultSelectGiftCountItem;

    /**
     * Turns the selected count index into a number. It returns 0 when nothing is selected, when
     * the count adapter or its room gift is null, when multiples is null, or when the lookup or
     * parse throws. For example, index 2 in ["1","10","66"] gives 66.
     */
    private int getSelectGiftCount(RoomGift.GiftsBean giftsBean) {   //取选中的礼物数量
        if (null == selectGiftCountSet || selectGiftCountSet.size() == 0) {
            return 0;
        }
        if (null == mGiftCountAdapter || mGiftCountAdapter.getmRoomGift() == null) {
            return 0;
        }
        ArrayList<String> mulitps = giftsBean.getMultiples();
        if (null != mulitps) {
            try {
                return Integer.parseInt(mulitps.get(selectGiftCountSet.iterator().next()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Builds a rich message whose text embeds the count, the gift name and price × count, with
     * pic_url as the image; for example, price 10 sent 3 times adds 30. Only success and error
     * show a toast.
     */
    private void sendGiftPicture(String targetId, String pic_url, int gift_id, int giftCount, GiftEntity giftEntity) {
        String actName = giftEntity.getName();
        int actPrice = giftEntity.getPrice();
        RichContentMessage content = new RichContentMessage("赠送礼物", "送你" + giftCount + "个" + actName + ",增加" + (actPrice * giftCount) + "魅力值", pic_url);

        // Sent as a private conversation to targetId, which both callers pass as live_uid.
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);

        IMCenter.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                ToastUtils.show("发送成功");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtils.show("发送失败");
            }
        });
    }

}
