/*
 * Builds and runs the gift picker of a live room. It loads the gift catalogue from a cached copy
 * or from the server, then shows it eight gifts per page in a view pager with one dot per page. It
 * tracks which gift is chosen and posts the send request. initViews picks the data source, and
 * doGiftCallback then binds the views, the dots and the adapter in that order. The cell click
 * listeners and doSendGift share the selection held in old_chosen_Entity and old_chosen_iv. After
 * a continuous gift is sent, a 100 ms timer keeps the continue button up for about six seconds and
 * then flushes the collected gifts to the activity.
 */
package com.welvivel.zidan.avsdk.gift;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.viewanimator.ViewAnimator;
import com.talvalia.utils.JsonParser;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.activity.GuardHelper;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.gift.entity.GiftAllEntity;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;
import com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity;
import com.welvivel.zidan.share.ShareUtil;
import com.welvivel.zidan.tool.MyDownloadManager;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GiftPagerUtil implements ViewPager.OnPageChangeListener {

    public static final boolean isCycle = false;
    /**
     * 页面的个数
     */
    private int dotCount;
    /**
     * 小点图片数组
     */
    private ImageView[] imgDots;
    /**
     * 小点图片布局
     */
    private LinearLayout layout_dotView;
    private LoopViewPager viewPager;
    private TextView txt_account_balance;
    private Button btn_send;
    private Button btn_continue_send;

    /**
     * Cell that currently shows the selected state and the pulse animation;
     * doViewPagerItemSelected uses it to undo that state when another cell is chosen.
     */
    private View last_selected_item;
    /**
     * Running pulse animation on the icon of last_selected_item; it is cancelled before a new cell
     * starts pulsing.
     */
    private ViewAnimator last_viewAnimator;
    /**
     * Gift at index 0 of the catalogue. Its cell is auto-clicked when it is bound while nothing is
     * chosen yet.
     */
    private GiftEntity first_giftEntity;
    /**
     * Continuous gifts sent in the current combo window, at most one entry per gift id. When the
     * countdown ends, they are sent again with is_continue set to false and the list is cleared.
     */
    private ArrayList<GiftEntity> continuosGiftList = new ArrayList<>();
    /**
     * Countdown timer of the continuous-send window. It is replaced on each continuous send and
     * nulled when it finishes or clearTimer runs.
     */
    private Timer mTimer;
    /**
     * Milliseconds left in the combo window. Each continuous send resets it to 6000, and each
     * timer tick lowers it by 100.
     */
    private int handlerTime = 10000;
    /**
     * Maps gift id to the catalogue entry, rebuilt by setGiftEntityMap each time the catalogue is
     * loaded; getGiftName reads it.
     */
    private HashMap<Integer, GiftEntity> gift_map = new HashMap<Integer, GiftEntity>();
    private View mRootView;
    private FragmentActivity activity;
    private String mLocalGiftVersion;
    /**
     * 本地的礼物数据
     */
    private String mLocalGiftData;

    /**
     * Starts loading the gift data at once. v must contain the pager, dot layout, balance text and
     * the charge, send and continue buttons that initView looks up.
     */
    public GiftPagerUtil(FragmentActivity context, View v) {
        activity = context;
        mRootView = v;
        initViews();
    }

    private void initViews() {

        // Both values come from shared preferences and default to an empty string. The catalogue
        // JSON is kept under the key "local_gift_date".
        mLocalGiftVersion = (String) SPUtils.get("local_gift_version", ""); //本地的版本
        mLocalGiftData = (String) SPUtils.get("local_gift_date", ""); //本地的礼物数据

        if (mLocalGiftVersion == null || mLocalGiftData == null) {
            updateGift();
        } else {
            // Compares the server's catalogue version, kept under its own key, with the cached
            // one. For example, local "5" and server "6" triggers a fetch. Equal versions reuse
            // the cache only if the cached JSON is non-empty.
            String giftlastversion = (String) SPUtils.get("current_service_gift_version", "");
            if (!giftlastversion.equals(mLocalGiftVersion)) {
                Trace.d("更新礼物数据");
                updateGift();
            } else {
                if (!TextUtils.isEmpty(mLocalGiftData)) {
                    Trace.d("使用旧礼物数据");
                    doGiftCallback(mLocalGiftData);
                } else {
                    Trace.d("更新礼物数据333");
                    updateGift();
                }
            }
        }

    }

    /**
     * 获取资源
     */
    public static GiftEntity getEntifyFromId(int giftId) {
        // 从本地缓存中获取 礼物信息
        GiftEntity entity = null;
        if (!GiftAllEntity.getInstance().isLoaded) {
            String local_gift_date = (String) SPUtils.get("local_gift_date", "");
            GiftAllEntity.getInstance().initializeGifts(local_gift_date);
        }
        ArrayList<GiftEntity> gifts = GiftAllEntity.getInstance().getAllGifts();
        for (GiftEntity giftEntity : gifts) {
            if (giftId == giftEntity.getId()) {
                entity = giftEntity;
                break;
            }
        }

        return entity;
    }

    /**
     * Fetches the catalogue from the server, sending the cached version as "v" ("0" when nothing
     * is stored). On success the response string goes to doGiftCallback; errors are shown as
     * toasts.
     */
    public void updateGift() {
        String localVersion = (String) SPUtils.get("local_gift_version", "0");
        GiftAllEntity.getInstance();

        HashMap<String, String> map = new HashMap<>();
        map.put("v", localVersion);
        ApiHelper.serverApi()
                .getGiftData(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSuccess(String callback) {
                        // The response counts as a success when the text "200" appears anywhere
                        // after its first character. Otherwise a failure message is shown and the
                        // views stay unbound.
                        if (callback.indexOf("200") > 0) {
                            doGiftCallback(callback);
                        } else {
                            Utils.showMessage("获取礼物失败");
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Parses the catalogue into the shared GiftAllEntity and binds the UI. The order matters:
     * initView finds the pager and dot layout and computes dotCount, initDots needs those, and
     * setPage needs the pager.
     */
    private void doGiftCallback(String callback) {
        GiftAllEntity.getInstance().initializeGifts(callback);
        ArrayList<GiftEntity> entities = GiftAllEntity.getInstance().getAllGifts();
        setGiftEntityMap(entities);
        initView(entities);
        initDots();
        setPage(entities);

        // Queues a download for every gift that has a full-screen animation URL, so the asset is
        // fetched ahead of being played.
        for (GiftEntity o : entities) {
            String svgaurl = o.getSvgaurl();
            if (!TextUtils.isEmpty(svgaurl)) {
                // 下载全屏礼物资源
                MyDownloadManager.getInstance().addDownloadTask(o.getSvgaurl());
            }
        }
    }

    /**
     * Looks up the views under mRootView and wires the charge, send and continue buttons. It also
     * sets dotCount to the page count. It does nothing when there is no root view.
     */
    private void initView(ArrayList<GiftEntity> entities) {
        if (mRootView == null) return;
        layout_dotView = mRootView.findViewById(R.id.layout_dotView);
        viewPager = mRootView.findViewById(R.id.pager);
        // The pager reports page changes to this object so onPageSelected can move the highlighted
        // dot.
        viewPager.setOnPageChangeListener(this);
        LinearLayout btn_charge = (LinearLayout) mRootView.findViewById(R.id.btn_charge);
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadFileWebViewActivity.toPay(activity);
            }
        });
        txt_account_balance = mRootView.findViewById(R.id.txt_account_balance);
        // Shows the diamond balance held in the app's user info; updateDiamond and a successful
        // send refresh it later.
        txt_account_balance.setText("" + AULiveApplication.getUserInfo().getDiamond());
        btn_send = mRootView.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendGift();
            }
        });

        // The continue button is shown in place of the send button during a combo window, and it
        // sends the same chosen gift again.
        btn_continue_send = mRootView.findViewById(R.id.btn_continue_send);
        btn_continue_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendGift();
            }
        });

        // Page count is the gift count divided by 8, rounded up. For example, 19 gifts gives 19 /
        // 8 = 2, and the remainder 3 adds one more, so 3 pages. 16 gifts gives exactly 2.
        dotCount = entities.size() / 8;
        if (entities.size() % 8 != 0) {
            dotCount++;
        }
    }

    /**
     * 初始化页面上的点
     */
    private void initDots() {
        // Rebuilds the dots from scratch on every catalogue load. Old dots are removed first so a
        // reload does not leave extra dots. The first dot starts white to match page 0.
        imgDots = new ImageView[dotCount];
        // 删除所有的原点
        layout_dotView.removeAllViews();

        for (int i = 0; i < dotCount; i++) { // 循环加入点点
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_white);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_gray);
            }
            imgDots[i] = imageView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 7 pixels on the left and right space the dots apart; LayoutParams margins
            // are in pixels, not dp.
            params.setMargins(7, 0, 7, 0);
            imageView.setLayoutParams(params);
            layout_dotView.addView(imageView);// 加入LinearLayout
        }
    }

    private void setPage(ArrayList<GiftEntity> entities) {
        viewPager.setAdapter(new ViewPagerAdapter(activity, entities));
        viewPager.setVisibility(View.VISIBLE);
        // Keeps up to 15 pages on each side of the current one alive. With few pages this means
        // every page keeps its cells and their selection icons while the user swipes.
        viewPager.setOffscreenPageLimit(15);
    }

    @Override
    public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Makes the dot whose index equals the selected page white and every other dot gray. For
        // example, selecting page 1 of 3 gives gray, white, gray.
        for (int i = 0; i < dotCount; i++) {
            if (i == position) {
                imgDots[i].setBackgroundResource(R.drawable.dot_white);
            } else {
                imgDots[i].setBackgroundResource(R.drawable.dot_gray);
            }

        }

    }

    /**
     * 更新钻石显示
     */
    public void updateDiamond() {
        // The balance view exists only after the catalogue has been bound, so calls made before
        // that leave the display untouched.
        if (txt_account_balance != null) {
            txt_account_balance.setText("" + AULiveApplication.getUserInfo().getDiamond());
        }
    }

    //清空计时器
    public void clearTimer() {
        // Stops a pending combo countdown. The gifts collected in continuosGiftList are not
        // flushed here.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Serves one page per group of eight gifts, binding each cell with initPagerPage. Being an
     * inner class, it writes first_giftEntity on the outer object.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<GiftEntity> giftEntities;
        private Activity activity;

        public ViewPagerAdapter(Activity activity, ArrayList<GiftEntity> entities) {
            // Reads index 0 directly, so the list passed in must not be empty.
            first_giftEntity = entities.get(0);
            this.giftEntities = entities;
            this.activity = activity;

        }

        @Override
        public int getCount() {
            // Uses the same round-up division as dotCount, so the pages and the dots stay in step.
            int count = giftEntities.size() / 8;
            if (giftEntities.size() % 8 != 0) {
                count++;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the inflated page view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        /**
         * Removes the page view from the pager when the pager drops the page outside its offscreen
         * limit.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Trace.d("instantiateItem ---- ");

            // Inflates the eight-cell page with no parent; it is attached to the container below.
            View itemView = LayoutInflater.from(activity).inflate(
                    R.layout.room_gift_pager_page, null);

            View v1 = itemView.findViewById(R.id.gift1);
            View v2 = itemView.findViewById(R.id.gift2);
            View v3 = itemView.findViewById(R.id.gift3);
            View v4 = itemView.findViewById(R.id.gift4);

            View v5 = itemView.findViewById(R.id.gift5);
            View v6 = itemView.findViewById(R.id.gift6);
            View v7 = itemView.findViewById(R.id.gift7);
            View v8 = itemView.findViewById(R.id.gift8);

            // Cell k of a page shows gift position * 8 + k - 1 and is bound only if that index
            // exists. For example, with 19 gifts on page 2, cells 1 to 3 get indexes 16 to 18,
            // while cells 4 to 8 are not bound and keep the layout's state.
            int size = giftEntities.size();

            if (size >= position * 8 + 1) {
                initPagerPage(v1, giftEntities.get(position * 8 + 0));
            }
            if (size >= position * 8 + 2) {
                initPagerPage(v2, giftEntities.get(position * 8 + 1));
            }
            if (size >= position * 8 + 3) {
                initPagerPage(v3, giftEntities.get(position * 8 + 2));
            }
            if (size >= position * 8 + 4) {
                initPagerPage(v4, giftEntities.get(position * 8 + 3));
            }
            if (size >= position * 8 + 5) {
                initPagerPage(v5, giftEntities.get(position * 8 + 4));
            }
            if (size >= position * 8 + 6) {
                initPagerPage(v6, giftEntities.get(position * 8 + 5));
            }
            if (size >= position * 8 + 7) {
                initPagerPage(v7, giftEntities.get(position * 8 + 6));
            }
            if (size >= position * 8 + 8) {
                initPagerPage(v8, giftEntities.get(position * 8 + 7));
            }

            ((ViewPager) container).addView(itemView);
            return itemView;
        }

    }

    /**
     * Fills one gift cell with its icon, price, name, activity badge and type icon. It sets a
     * click listener that moves the selection to this gift. The first gift is selected
     * automatically when nothing is chosen yet.
     */
    public void initPagerPage(View gift_item, final GiftEntity giftEntity) {
        gift_item.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) gift_item.findViewById(R.id.img_gift_icon);
        String localVersion = (String) SPUtils.get("local_gift_version", "0");
        String default_couse = MainApiServer.GIFT_ROOT_URL + giftEntity.getId() + ".png?v=" + localVersion;
        // Icon source order: the gift's url, then its pic, then a server path built from the id
        // and the cached version. For example, id 12 with version "3" becomes GIFT_ROOT_URL +
        // "12.png?v=3".
        String img_url = giftEntity.getUrl() != null && !giftEntity.getUrl().equals("") ? giftEntity.getUrl() : (giftEntity.getPic() != null && giftEntity.getPic().length() > 0) ? giftEntity.getPic()
                : default_couse;
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(img_url), icon, AULiveApplication.getGlobalImgOptions());

        TextView txt_gift_value = gift_item.findViewById(R.id.txt_gift_value);
        txt_gift_value.setText("" + giftEntity.getPrice());
        txt_gift_value.setVisibility(View.VISIBLE);
        TextView experience = gift_item.findViewById(R.id.txt_experience);
        experience.setText(giftEntity.getName());
        ImageView act_img = (ImageView) gift_item.findViewById(R.id.act_img);

        if (act_img != null) {
            if (giftEntity.getAct() == 1) {
                act_img.setVisibility(View.VISIBLE);
            } else {
                act_img.setVisibility(View.GONE);
            }
        }

        // The badge's final visibility follows act_logo. A non-empty logo is loaded into the badge
        // with act_icon as placeholder and error image; otherwise the badge is hidden, whatever
        // the act flag set above.
        if (giftEntity.getAct_logo() != null && !giftEntity.getAct_logo().equals("")) {
            Glide.with(activity).load(giftEntity.getAct_logo())
                    .apply(new RequestOptions().placeholder(R.drawable.act_icon).error(R.drawable.act_icon))
                    .into(act_img);

            act_img.setVisibility(View.VISIBLE);
        } else {
            act_img.setVisibility(View.GONE);
        }


        final ImageView img_type = (ImageView) gift_item.findViewById(R.id.img_type);

        // Continuous gifts carry the continue icon while they are not chosen; the chosen gift gets
        // the highlighted variant on click.
        if (giftEntity.isContinuousSend()) {
            img_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_continue_gift));
        } else {
            switch (giftEntity.getType()) {
                case 2:
                    break;
                case 3:
                    break;
            }
        }

        // On click, the previously chosen cell's type icon is restored before the new choice is
        // stored. A continuous gift gets the continue icon back, and types 2 and 3 are cleared.
        // The new cell then gets the chosen icon and the pulse animation.
        gift_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (old_chosen_Entity != null) {
                    if (old_chosen_Entity.isContinuousSend()) {
                        old_chosen_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_continue_gift));
                    } else {
                        switch (old_chosen_Entity.getType()) {
                            case 2:
                                old_chosen_iv.setImageDrawable(null);
                                break;
                        }
                    }

                    switch (old_chosen_Entity.getType()) {
                        case 3:
                            old_chosen_iv.setImageDrawable(null);
                            break;
                    }
                }

                old_chosen_Entity = giftEntity;
                old_chosen_iv = img_type;
                img_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_continue_gift_chosen));
                doViewPagerItemSelected(view);
            }
        });

        // Auto-selects the first catalogue gift when its cell is bound and nothing is chosen, so
        // sending works without a tap.
        if (old_chosen_Entity == null && giftEntity == first_giftEntity) {
            gift_item.performClick();
        }
    }

    /**
     * Chosen gift and its type icon view, written by the cell click listener. doSendGift reads the
     * gift, and the next click restores the icon.
     */
    GiftEntity old_chosen_Entity;
    ImageView old_chosen_iv;

    /**
     * Moves the selected state and the pulse animation to item_v. Clicking the cell that is
     * already selected changes nothing.
     */
    public void doViewPagerItemSelected(View item_v) {
        if (last_selected_item == null || last_selected_item != item_v) {
            item_v.setSelected(true);
            if (last_selected_item != null) {
                last_selected_item.setSelected(false);
                View icon = last_selected_item.findViewById(R.id.img_gift_icon);
                // Cancelling leaves the old icon at whatever scale the pulse had reached, so a 1
                // ms animation brings it back to full size.
                if (last_viewAnimator != null) {
                    last_viewAnimator.cancel();
                    ViewAnimator.animate(icon)
                            .scale(1f, 1f)
                            .duration(1)
                            .start();
                }
            }

            last_selected_item = item_v;
            // Pulses the new icon between full size and 80% every 1.5 seconds, reversing without
            // end until another cell is chosen.
            last_viewAnimator = ViewAnimator.animate(item_v.findViewById(R.id.img_gift_icon))
                    .scale(1f, 0.8f)
                    .duration(1500)
                    .repeatMode(ValueAnimator.REVERSE)
                    .repeatCount(ValueAnimator.INFINITE)
                    .start();

        }
    }

    /**
     * Sends the chosen gift to the current room. On success it updates the balance and tells the
     * activity to show the gift. It also handles a server award and starts or restarts the combo
     * window for continuous gifts.
     */
    public void doSendGift() {
        if (old_chosen_Entity == null) {
            Utils.showMessage("请先选择礼物后在尝试");
            return;
        }

        // Nothing is sent unless there is a live room uid or a random-video uid to send to.
        if (AULiveApplication.currLiveUid == null && AULiveApplication.randonvideoUid == null) {
            return;
        }

        // The token is the MD5 of the same millisecond timestamp sent as "time", so both travel
        // together in the request.
        String time = System.currentTimeMillis() + "";
        String token = ShareUtil.md5(time);
        // The room id and the receiver id are both the live uid, or the random-video id when no
        // live uid is set.
        String roomid = AULiveApplication.currLiveUid != null ? AULiveApplication.currLiveUid : AULiveApplication.randonvideoUid;
        String liveuid = roomid;
        String giftid = old_chosen_Entity.getId() + "";
        long total = GuardHelper.CURRENT_TOTAL;

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", roomid);
        map.put("liveuid", liveuid); //送礼给主播 liveuid主播ID
        map.put("giftid", giftid);//giftid礼物ID
        map.put("time", time);
        map.put("token", token);
        // Passes GuardHelper.CURRENT_TOTAL through as one_total.
        map.put("one_total", "" + total);
        map.put("ispking", AULiveApplication.isPkingTime ? "1" : "0");//ispking 是否是pk时间，0不是，1是
        ApiHelper.serverApi()
                .sendGift(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<SendGiftEntity>() {
                    @Override
                    public void onSuccess(SendGiftEntity callback) {
                        if (callback.getStat() == 200) {
                            // The response arrives after the network call, so the chosen gift is
                            // checked again before it is used.
                            if (old_chosen_Entity == null) {
                                Utils.showMessage("你还没选择礼物");
                            } else {
                                // The server's diamond count and grade replace the local values,
                                // and the balance text shows the new diamond count.
                                AULiveApplication.getUserInfo().setDiamond("" + callback.getDiamond());
                                AULiveApplication.getUserInfo().setGrade("" + callback.getGrade());
                                txt_account_balance.setText("" + callback.getDiamond());
                                // A JSON round trip copies the chosen gift, so the server's id,
                                // type and payout fields are written on the copy and the catalogue
                                // entry stays unchanged.
                                String giftStr = JsonParser.serializeToJson(old_chosen_Entity);
                                GiftEntity giftEntity = JsonParser.deserializeByJson(giftStr, GiftEntity.class);
                                giftEntity.setId(callback.getGift_id());
                                giftEntity.setType(callback.getGift_type());
                                //packetid 红包ID，_recv_diamond收礼人收到钻石，_dayincome收礼人当日获得收益，_grade送礼人的等级
                                giftEntity.setPacketid(callback.getPacketid());
                                giftEntity.setRecv_diamond(callback.getRecv_diamond());
                                giftEntity.setDayincome(callback.getDayincome());
                                giftEntity.setGrade(callback.getGrade());
                                giftEntity.setTop_one(callback.getTop_one());

                                if (callback.getDayliushui() != null) {
                                    giftEntity.setDayliushui(callback.getDayliushui()); //充值后每天流水信息
                                }

                                giftEntity.setIs_continue(true);
                                // The server's gift id may differ from the chosen one. Its name
                                // from the catalogue replaces the copied name when one is found.
                                String gift_new_name = getGiftName(callback.getGift_id());
                                if (gift_new_name != null && !gift_new_name.equals("")) {
                                    giftEntity.setName(gift_new_name);
                                }

                                // Only one entry per gift id is kept in the combo list, so
                                // repeated sends of one gift flush as a single final message.
                                boolean is_contain = false;
                                for (GiftEntity old_sendGiftEntity : continuosGiftList) {
                                    if (old_sendGiftEntity.getId() == giftEntity.getId()) {
                                        is_contain = true;
                                    }
                                }

                                if (!is_contain && giftEntity.isContinuousSend()) {
                                    continuosGiftList.add(giftEntity);
                                }

                                if (activity instanceof AvActivity) {
                                    ((AvActivity) activity).sendGiftMsg(giftEntity, 0, 0);

                                }

                                // An award with a non-zero multiple produces a second gift
                                // message. It is built from another copy with the fixed id 5011
                                // and type 3, named by the award's message when that is non-empty.
                                if (callback.getAward() != null && callback.getAward().multiple != 0) {
                                    GiftEntity awardEntity = JsonParser.deserializeByJson(giftStr, GiftEntity.class);
                                    awardEntity.setId(5011);
                                    awardEntity.setType(3);
                                    awardEntity.setPacketid(callback.getPacketid());
                                    awardEntity.setRecv_diamond(callback.getRecv_diamond());
                                    awardEntity.setDayincome(callback.getDayincome());
                                    awardEntity.setGrade(callback.getGrade());

                                    String gift_award_name = callback.getAward().getMsg();
                                    if (gift_award_name != null && !gift_award_name.equals("")) {
                                        awardEntity.setName(gift_award_name);
                                    }

                                    // The award is packed as a gift chat message carrying the
                                    // sender's face, nickname, uid and noble data plus the award
                                    // multiple.
                                    final com.welvivel.zidan.avsdk.activity.msgentity.SendGiftEntity sendGiftEntity = new com.welvivel.zidan.avsdk.activity.msgentity.SendGiftEntity();
                                    sendGiftEntity.setFace(AULiveApplication.getUserInfo().getFace());
                                    sendGiftEntity.setGift_id(awardEntity.getId());
                                    sendGiftEntity.setNickname(AULiveApplication.getUserInfo().getNickname());
                                    sendGiftEntity.setGift_type(awardEntity.getType());
                                    sendGiftEntity.setType("gift");
                                    sendGiftEntity.setGift_name(awardEntity.getName());
                                    sendGiftEntity.setUid(AULiveApplication.getUserInfo().getUid());
                                    sendGiftEntity.setGrade("" + awardEntity.getGrade());
                                    sendGiftEntity.packetid = awardEntity.getPacketid();
                                    sendGiftEntity.recv_diamond = awardEntity.getRecv_diamond();
                                    sendGiftEntity.dayincome = awardEntity.getDayincome();
                                    sendGiftEntity.price = awardEntity.getPrice();
                                    sendGiftEntity.setGoodid(AULiveApplication.getUserInfo().goodid);
                                    sendGiftEntity.noble = AULiveApplication.getUserInfo().noble;
                                    sendGiftEntity.multiple = callback.getAward().multiple;


                                    if (callback.getDayliushui() != null) {
                                        sendGiftEntity.setDayliushui(callback.getDayliushui()); //充值后每天流水信息
                                    }

                                    if (activity instanceof AvActivity) {
                                        // The message is handed to the activity's custom-message
                                        // handler on the UI thread, just as a received gift
                                        // message would be.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final String contentJson = JsonParser.serializeToJson(sendGiftEntity);
                                                CustomizeChatRoomMessage msg = new CustomizeChatRoomMessage();
                                                msg.type = "gift";
                                                msg.data = contentJson;
                                                ((AvActivity) activity).handleCustomMsg(msg);
                                            }
                                        });
                                    }
                                }

                                // For a continuous gift, the send button is swapped for the
                                // continue button. Any running countdown is cancelled and a new
                                // 6-second window starts.
                                if (old_chosen_Entity.isContinuousSend()) {
                                    btn_send.setVisibility(View.GONE);
                                    btn_continue_send.setVisibility(View.VISIBLE);
                                    viewPager.setClickable(false);
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    handlerTime = 6000;
                                    mTimer = new Timer();
                                    // Ticks every 100 ms after a 100 ms delay. Each tick runs on
                                    // the timer thread, so view changes are posted to the UI
                                    // thread.
                                    mTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (handlerTime > 0) {
                                                handlerTime -= 100;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Shows the remaining time in tenths of a second.
                                                        // For example, after the first tick handlerTime is
                                                        // 5900 and the button reads "(59)".
                                                        btn_continue_send.setText("(" + handlerTime / 100 + ")");
                                                    }
                                                });
                                            } else {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // When the window ends, each collected gift is sent
                                                        // once more with is_continue set to false. The
                                                        // buttons, their label and the pager's clickability
                                                        // are then restored.
                                                        if (activity instanceof AvActivity) {
                                                            for (GiftEntity giftEntity : continuosGiftList) {
                                                                giftEntity.setIs_continue(false);
                                                                ((AvActivity) activity).sendGiftMsg(giftEntity, 0, 0);
                                                            }
                                                        }
                                                        continuosGiftList.clear();
                                                        btn_continue_send.setVisibility(View.GONE);
                                                        btn_send.setVisibility(View.VISIBLE);
                                                        btn_continue_send.setText("连发5S");
                                                        viewPager.setClickable(true);
                                                    }
                                                });
                                                // The timer cancels itself from inside its own task
                                                // once the window is over, and the field is cleared
                                                // so the next send creates a new timer.
                                                mTimer.cancel();
                                                mTimer = null;
                                            }
                                        }
                                    }, 100, 100);
                                }
                            }
                        } else {
                            ToastUtils.show(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });

    }

    /**
     * Returns the catalogue name for a gift id, or an empty string when the id is not in gift_map.
     */
    private String getGiftName(int gift_id) {
        if (gift_map == null) {
            return "";
        }
        if (gift_map.get(gift_id) == null) {
            return "";
        } else {
            return gift_map.get(gift_id).getName();
        }
    }

    /**
     * 初始化礼物map
     */
    private void setGiftEntityMap(ArrayList<GiftEntity> global_giftEntities) {
        // Cleared first so ids dropped from a newer catalogue do not linger. A later entry with
        // the same id replaces an earlier one.
        gift_map.clear();
        for (GiftEntity giftEntity : global_giftEntities) {
            gift_map.put(giftEntity.getId(), giftEntity);
        }
    }

    /**
     * Posts a send request for the given gift id to the current live room, with only room,
     * receiver and gift id as parameters. On success it updates the user's diamonds and grade and
     * passes a fresh gift to the activity.
     */
    public static void doHostSendRedbag(final AvActivity avActivity, String giftid) {

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", AULiveApplication.currLiveUid);
        map.put("liveuid", AULiveApplication.currLiveUid); //送礼给主播 liveuid主播ID
        map.put("giftid", giftid);//giftid礼物ID
        ApiHelper.serverApi()
                .sendGift(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<SendGiftEntity>() {
                    @Override
                    public void onSuccess(SendGiftEntity callback) {
                        if (callback.getStat() == 200) {
                            AULiveApplication.getUserInfo().setDiamond("" + callback.getDiamond());
                            AULiveApplication.getUserInfo().setGrade("" + callback.getGrade());
                            GiftEntity giftEntity = new GiftEntity();
                            giftEntity.setId(callback.getGift_id());
                            giftEntity.setType(callback.getGift_type());
                            //packetid 红包ID，_recv_diamond收礼人收到钻石，_dayincome收礼人当日获得收益，_grade送礼人的等级
                            giftEntity.setPacketid(callback.getPacketid());
                            giftEntity.setRecv_diamond(callback.getRecv_diamond());
                            giftEntity.setDayincome(callback.getDayincome());
                            giftEntity.setGrade(callback.getGrade());
                            // The gift shown is built from the response alone, with a fixed name
                            // and a fixed price of 200.
                            giftEntity.setName("红包");
                            giftEntity.setPrice(200);

                            if (callback.getDayliushui() != null) {
                                giftEntity.setDayliushui(callback.getDayliushui()); //充值后每天流水信息
                            }
                            avActivity.sendGiftMsg(giftEntity, 0, 0);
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
