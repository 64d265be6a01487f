/*
 * Shows announcement entities one at a time over a view found under the given root. Each one gets
 * a 300 ms fade-in, then a scrolling marquee in the custom text view, then an 800 ms fade-out,
 * after which the next queued entity plays. The static flag is_showing_enter_room_effects marks
 * one in progress: doXiaoLaBaEffects plays an entity at once when the flag is false and otherwise
 * appends it to a FIFO list, and hasAnyXiaoLaBa takes the next entry when a fade-out ends.
 * doXiaolaba separately posts a memo to the server and, on status 200, stores the returned diamond
 * and grade on the cached user info.
 */
package com.welvivel.zidan.avsdk.activity.xiaolaba;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity;
import com.welvivel.zidan.tool.SoloRequestListener;

import java.util.HashMap;
import java.util.LinkedList;

public class XiaoLaBaHelper {

    /**
     * Static, so it is shared by every helper instance. sendAnimator sets it, and the fade-out end
     * clears it, as does a missing view.
     */
    public static boolean is_showing_enter_room_effects = false;
    private CustomTextView tv_marquee;
    private RelativeLayout rl_marquee;
    private AvActivity avActivity=null;

    /**
     * rootView must contain the tv_marquee and rl_marquee ids, since init looks both up right
     * away.
     */
    public XiaoLaBaHelper(final View rootView, AvActivity avActivity) {
        this.ll_contain=rootView;
        this.avActivity=avActivity;
        init();
    }

    private View ll_contain;

    private void init() {
        tv_marquee = ll_contain.findViewById(R.id.tv_marquee);
        rl_marquee = ll_contain.findViewById(R.id.rl_marquee);
    }


    //缓存进场效果LinkList
    private LinkedList<XiaoLaBaEntity> cache_xiaolaba_List = new LinkedList<>();
    //进场效果开始
    public synchronized void doXiaoLaBaEffects(XiaoLaBaEntity xiaoLaBaEntity) {
        // sendAnimator raises the flag synchronously, so a second entity arriving while the first
        // is on screen goes to the queue and keeps its arrival order.
        if(!is_showing_enter_room_effects) {
            //没有正在进场效果,做动画
            Trace.d(">>>>!showing");
            sendAnimator(xiaoLaBaEntity);
        }else {
            Trace.d(">>>>showing");
            addCacheXiaoLaBa(xiaoLaBaEntity);
        }
    }

    //进场效果结束
    public void hasAnyXiaoLaBa() {
        // With an empty queue nothing happens and the flag stays false. Otherwise the oldest entry
        // is played, which raises the flag again, so playback chains until the queue drains.
        if(cache_xiaolaba_List.size()>0){
            Trace.d(">>>>da"+cache_xiaolaba_List.size());
            XiaoLaBaEntity xiaoLaBaEntity = cache_xiaolaba_List.removeFirst();
            sendAnimator(xiaoLaBaEntity);
        }
    }
    /**
     * Entries are appended with no duplicate check and no size limit.
     */
    public void addCacheXiaoLaBa(XiaoLaBaEntity xiaoLaBaEntity) {
        Trace.d(">>>>addlaba");
        cache_xiaolaba_List.addLast(xiaoLaBaEntity);
    }

    public static final int XIAOLABA_LENGTH=30;
    private void sendAnimator(final XiaoLaBaEntity xiaoLaBaEntity) {
        // When is_creater is false, the container's tap listener is replaced for each entity, so a
        // tap always refers to the entity currently shown.
        if(!avActivity.is_creater)
            ll_contain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigLaBaHelper.doLaBaClick(xiaoLaBaEntity, avActivity);
                }
            });

        Trace.d(">>>>sendanimator price:"+xiaoLaBaEntity.gift_price);
        is_showing_enter_room_effects = true;
        // If the text view is missing, the flag is cleared again and the entity is dropped without
        // being shown.
        if (ll_contain == null ||tv_marquee == null) {
            Trace.d(">>>>marquee null");
            is_showing_enter_room_effects = false;
            return;
        }

        //根据金额显示不同效果
        if (xiaoLaBaEntity.gift_price >= 8010000) {
            rl_marquee.setBackgroundResource(R.drawable.laba_fly_4);
        } else if (xiaoLaBaEntity.gift_price >= 4010000 && xiaoLaBaEntity.gift_price < 8010000) {
            rl_marquee.setBackgroundResource(R.drawable.laba_fly_3);
        } else if (xiaoLaBaEntity.gift_price >= 2010000 && xiaoLaBaEntity.gift_price < 4010000) {
            rl_marquee.setBackgroundResource(R.drawable.laba_fly_2);
        } else {
            rl_marquee.setBackgroundResource(R.drawable.laba_fly_1);
        }

        Trace.d("xiaoLaBaEntity.target:" + xiaoLaBaEntity.target + " xiaoLaBaEntity.sender:" + xiaoLaBaEntity.sender + " xiaoLaBaEntity.gift_name:" + xiaoLaBaEntity.gift_name);
        // Custom coloring is turned on only when target, sender and gift_name are all non-empty,
        // and the three strings are then handed to the text view. If any one is empty, custom
        // coloring is turned off.
        if (!TextUtils.isEmpty(xiaoLaBaEntity.target) && !TextUtils.isEmpty(xiaoLaBaEntity.sender) && !TextUtils.isEmpty(xiaoLaBaEntity.gift_name)) {
            tv_marquee.setIsCustomColor(true);
            tv_marquee.setSplitString(xiaoLaBaEntity.target, xiaoLaBaEntity.sender, xiaoLaBaEntity.gift_name);
        } else {
            tv_marquee.setIsCustomColor(false);
        }
        // Starts the chain: fade-in, then Marquee, then the fade-out started from the scroll's
        // over-listener.
        alphaAnim(xiaoLaBaEntity);
    }

    private void alphaAnim(final XiaoLaBaEntity xiaoLaBaEntity) {
        // Fades the container from transparent to opaque over 300 ms and makes it visible at the
        // start. Only when the fade ends does the scroll begin.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_contain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Marquee(xiaoLaBaEntity.system_content);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_contain.startAnimation(animation);
    }

    private void translateAnim(final XiaoLaBaEntity xiaoLaBaEntity) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_marquee.getLayoutParams();
        param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tv_marquee.setLayoutParams(param);

        tv_marquee.setText(xiaoLaBaEntity.system_content);
        tv_marquee.init();
        tv_marquee.setIsScroll(true);//设置可以滚动
        tv_marquee.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        animation.setDuration(10500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_contain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_contain.setVisibility(View.INVISIBLE);
                is_showing_enter_room_effects = false;
                hasAnyXiaoLaBa();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        ll_contain.startAnimation(animation);

    }

    private void Marquee(final String system_content) {
        // Posting with a 0 ms delay runs the block on a later pass of the view's message queue,
        // after the fade-in's end callback has returned.
        ll_contain.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_marquee.getLayoutParams();
                // Width MATCH_PARENT gives the scrolling text the full container width.
                param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                tv_marquee.setLayoutParams(param);

                tv_marquee.setText(system_content);
                tv_marquee.setVisibility(View.VISIBLE);
                tv_marquee.init();
                tv_marquee.setIsScroll(true);//设置可以滚动

                // The over-listener is registered before startScroll, so the end of the scroll is
                // what triggers the fade-out.
                tv_marquee.setOverListener(new SoloRequestListener() {
                    @Override
                    public void onSuccess() {
                        // Hides the text first, then fades the container out over 800 ms. Only at
                        // the end of that fade is the container hidden, the flag cleared and the
                        // next entity pulled.
                        tv_marquee.setVisibility(View.INVISIBLE);
                        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                        animation.setDuration(800);
                        ll_contain.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ll_contain.setVisibility(View.INVISIBLE);
                                // Clearing the flag before hasAnyXiaoLaBa lets a later
                                // doXiaoLaBaEffects call play right away when the queue is empty.
                                is_showing_enter_room_effects = false;
                                hasAnyXiaoLaBa();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                tv_marquee.startScroll();
            }
        }, 0);
    }

    public  void doXiaolaba(String memo) {
        HashMap<String, String> map=new HashMap<>();
        // The live room id comes from the application-wide currLiveUid, not from this helper.
        map.put("liveuid", AULiveApplication.currLiveUid);
        map.put("memo", memo);
        ApiHelper.serverApi()
                .xiaolaba(map)
                .compose(Transformer.<SendGiftEntity>switchSchedulers())
                .subscribe(new CommonSubscriber<SendGiftEntity>() {
                    @Override
                    public void onSuccess(SendGiftEntity callback) {
                        // On status 200 the diamond and grade are stored as strings through
                        // concatenation. Status 520 and every other status just show the server's
                        // message, and onFails ignores transport errors.
                        if (callback.getStat() == 200) {
                            AULiveApplication.getUserInfo().setDiamond(""+callback.getDiamond());
                            AULiveApplication.getUserInfo().setGrade(""+callback.getGrade());
                        } else  if (callback.getStat() == 520) {
                            Utils.showMessage(callback.getMsg());
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {

                    }
                });
    }

}
