/*
 * Shows one award notice at a time as a banner with the sender's avatar, name, message text, gift
 * picture and a multiplier badge, on one of two randomly chosen backgrounds. A caller first passes
 * a queue to setAwardGiftList, which fills the views from the head of that queue. The caller then
 * calls showGiftView for each entry, which refills the views and plays the entrance animation.
 * When the entrance animation, or the fade-out started by setGoneAnimator, ends, the view hides
 * itself and asks the registered AwardNextListener for the next award, so the listener drives the
 * sequence.
 */
package com.welvivel.zidan.avsdk.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.SystemMsgEntity;
import com.welvivel.zidan.tool.AwardNextListener;

import java.util.LinkedList;

public class AwardGiftView extends LinearLayout {
    private ImageView mSimplePhoto;
    private TextView mGiftInfo;
    private TextView mGiftDesc;
    private ImageView mGiftPic;
    private StrokeTextView mCountText;
    /**
     * Notified each time either animation finishes; if it stays null, the banner just hides and
     * nothing further is requested.
     */
    private AwardNextListener listener;
    private AvActivity avActivity;
    private Context mContext;

    private LinearLayout awardBgLL;//背景
    private ImageView awardFaceKuangImgView;//头像框

    public void setListener(AwardNextListener listener) {
        this.listener = listener;
    }

    /**
     * The other two constructors chain into this one, so the layout is inflated and the child
     * views are looked up once per instance.
     */
    public AwardGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public AwardGiftView(Context context) {
        this(context, null);
    }

    public AwardGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with true attaches the inflated layout under this LinearLayout, so the
        // findViewById calls below search inside it.
        layoutInflater.inflate(R.layout.room_award_gift_new, this, true);
        mSimplePhoto = (ImageView) findViewById(R.id.award_img_creator_icon);
        mGiftInfo = (TextView) findViewById(R.id.award_txt_gift_info);
        mGiftDesc = (TextView) findViewById(R.id.award_txt_gift_desc);
        mGiftPic = (ImageView) findViewById(R.id.award_img_gift_icon);
        mGiftPic.setVisibility(View.VISIBLE);
        mCountText = (StrokeTextView) findViewById(R.id.award_txt_times);

        awardBgLL = findViewById(R.id.awardBgLl);
        awardFaceKuangImgView = findViewById(R.id.awardFaceKuangImgView);
    }

    /**
     * Only the head of the list is shown, and it is not removed; LinkedList.getFirst throws
     * NoSuchElementException on an empty list.
     */
    public void setAwardGiftList(LinkedList<SystemMsgEntity> awardGiftList, AvActivity avActivity) {
        this.avActivity = avActivity;
        showAwardEnity(awardGiftList.getFirst());
    }

    private void showAwardEnity(SystemMsgEntity tem_entity) {
        // Math.random() is in [0, 1), so doubling and truncating gives 0 or 1, each about half the
        // time; for example, 0.73 becomes 1.46 and is cast to 1, which picks the second background
        // and frame pair.
        int num = (int) (0 + Math.random() * 2);
        if (num == 0) {
            awardBgLL.setBackgroundResource(R.drawable.lxn_award_bg_b);
            awardFaceKuangImgView.setImageResource(R.drawable.lxn_award_face_kuang_b);
        } else {
            awardBgLL.setBackgroundResource(R.drawable.lxn_award_bg_r);
            awardFaceKuangImgView.setImageResource(R.drawable.lxn_award_face_kuang_r);
        }
        String imgUrl;

        imgUrl = Utils.getImgUrl(tem_entity.sender_face);
        ImageLoader.getInstance().displayImage(imgUrl, mSimplePhoto, AULiveApplication.getGlobalImgOptions());
        mGiftInfo.setText(tem_entity.sender);
        // Both branches show system_content, but a positive award_diamond also forces the
        // description to white; otherwise the colour set earlier stays, such as white from a
        // previous diamond award.
        if (tem_entity.award_diamond > 0) {
            String system_content = tem_entity.system_content;
            mGiftDesc.setTextColor(Color.WHITE);
            int award_diamond = tem_entity.award_diamond;
            mGiftDesc.setText(tem_entity.system_content);

        } else {
            mGiftDesc.setText(tem_entity.system_content);
        }

        String imgUrl1;
        // The gift picture is found by id: for gift id 12 this builds GIFT_ROOT_URL followed by
        // "12.png", and the result goes through Utils.getImgUrl before loading.
        imgUrl1 = MainApiServer.GIFT_ROOT_URL + tem_entity.getGift_id() + ".png";
        setTimes(tem_entity.getMultiple());
        imgUrl = Utils.getImgUrl(imgUrl1);
        ImageLoader.getInstance().displayImage(imgUrl, mGiftPic, AULiveApplication.getGlobalImgOptions());
    }

    /**
     * Puts X in front of the multiple, so 3 shows as X3; zero or negative values are shown as
     * given.
     */
    public void setTimes(int times) {
        mCountText.setText("X" + times);
    }


    /**
     * Hides the banner by moving it up by the pixel value DensityUtils.dip2px returns for -100 dp
     * while fading alpha from 1 to 0, with both animations in one 1000 ms set.
     */
    public void setGoneAnimator() {

        // Passing true makes both child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, DensityUtils.dip2px(mContext, -100.0F));
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before the listener runs, so the next showGiftView call can
                // make it visible again; the gift picture is also made visible for that next
                // entry.
                AwardGiftView.this.setVisibility(View.GONE);
                mGiftPic.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.showNextAward();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animationSet);

    }

    /**
     * The content is filled in before the animation starts, so the first animated frame already
     * shows the new award.
     */
    public void showGiftView(SystemMsgEntity systemMsgEntity) {
        AwardGiftView.this.setVisibility(View.VISIBLE);
        showAwardEnity(systemMsgEntity);
        mCountText.setVisibility(View.VISIBLE);
        showTranslateAnim();
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            setGoneAnimator();
        }
    };

    /**
     * Plays the award_gift_show entrance animation. When it ends, the banner hides at once and the
     * listener is asked for the next award, so this path never goes through setGoneAnimator.
     */
    public void showTranslateAnim() {
        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.award_gift_show);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AwardGiftView.this.setVisibility(View.GONE);
                if (listener != null) {
                    listener.showNextAward();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AwardGiftView.this.startAnimation(translateAnimation);
        // Visibility is forced after startAnimation so the animation can be seen even if the
        // banner was GONE, for example right after the previous award ended.
        if (AwardGiftView.this.getVisibility() != View.VISIBLE) {
            AwardGiftView.this.setVisibility(View.VISIBLE);
        }
    }

}
