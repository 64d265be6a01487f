/*
 * Plays SVGA gift animations one at a time from a queue, or right away in parallel. addSvgPlay
 * enqueues and pokes a main-looper Handler. The Handler starts the queue head when nothing queued
 * is playing. The head stays in the queue while it plays and is only dequeued on finish, error or
 * bad input, after which SHOW_NEXT advances. Parallel plays bypass the queue and the isPlaying
 * flag, but they can still fire the listener when the queue is empty.
 */
package com.welvivel.zidan.avsdk.activity.live.svgplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;

import com.teltato.mugua.util.svgplay.SvgPlayQueue;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * @Description: Svg 礼物动画播放类
 */
public class SvgPlayManger {

    /**
     * FIFO of pending beans; while isPlaying is true, its head is the item on screen.
     */
    private SvgPlayQueue mPlayQueue;
    /**
     * Created lazily by getSVGAParser with the first bean's context, then reused.
     */
    private SVGAParser mSvgParser;
    private PlayListener mPlayListener;

    /**
     * Only enqueues and signals; playback starts from handleMessage on the main thread.
     */
    public void addSvgPlay(SvgPlayBean svgplayBean){
        mPlayQueue.enQueue(svgplayBean);
        mHandle.sendEmptyMessage(CHECK_PLAY_STATE);
    }

    /**
     * Starts at once without touching the queue, so it can overlap a queued animation.
     */
    public void playSvgParallel(SvgPlayBean svgplayBean){
        playSVG(svgplayBean, true);
    }

    public SvgPlayManger(){
        mPlayQueue = new SvgPlayQueue();
    }

    public void setPlayListener(PlayListener playListener){
        this.mPlayListener = playListener;
    }

    private final int CHECK_PLAY_STATE = 0X0;
    private final int SHOW_NEXT = 0X1;
    /**
     * True from the moment a queued item starts until its finish, error or URL failure callback;
     * it blocks the Handler from starting another queued item.
     */
    private boolean isPlaying = false;

    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case CHECK_PLAY_STATE:
                    // Starts the head only if nothing queued is playing and the queue is
                    // non-empty; the head is peeked, not removed.
                    if (!isPlaying && mPlayQueue.getQueueLength() > 0) {
                        playSVG(mPlayQueue.queuePeek(), false);
                    }
                case SHOW_NEXT:
                    if (!isPlaying && mPlayQueue.getQueueLength() > 0) {
                        playSVG(mPlayQueue.queuePeek(), false);
                    }
            }
        }
    };

    private String TAG = SvgPlayManger.class.getSimpleName();

    private void playSVG(SvgPlayBean queuePeek, boolean isParallel) {

        // Input without a source or a view is skipped. A queued item is dequeued and SHOW_NEXT is
        // sent so the queue does not stall; isPlaying was never set.
        if (TextUtils.isEmpty(queuePeek.getSvgUrlOrFilePath()) || queuePeek.getSvgaImageView() == null){
            if (!isParallel) {
                mPlayQueue.deQueue();
                mHandle.sendEmptyMessage(SHOW_NEXT);
            }
            return;
        }

        // 并行播放不占用队列的播放状态
        if (!isParallel) {
            isPlaying = true;
        }

        try {

            // Local items decode from the app assets and go through getSVGADrawable, so they can
            // show the reward text. URL items use a plain SVGADrawable.
            if (queuePeek.isLocalSvgFile()) {

                getSVGAParser(queuePeek.getContext()).decodeFromAssets(queuePeek.getSvgUrlOrFilePath(), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGAImageView svgaImageView = queuePeek.getSvgaImageView();
                        // The view is read again here because the bean may have lost its view
                        // while decoding.
                        if (svgaImageView != null) {
                            svgaImageView.setImageDrawable(getSVGADrawable(svgaVideoEntity, queuePeek));
                            svgaImageView.setCallback(new SVGACallback() {
                                @Override
                                public void onPause() {
                                }

                                @Override
                                public void onFinished() {
                                    // Frees the queue slot and advances. A parallel play skips
                                    // this, so it never removes the queued head.
                                    if (!isParallel) {
                                        isPlaying = false;
                                        mPlayQueue.deQueue();
                                        mHandle.sendEmptyMessage(SHOW_NEXT);
                                    }
                                    // Runs for parallel finishes too, so onFinish can fire
                                    // whenever the queue happens to be empty.
                                    if (mPlayQueue.isEmpty() && mPlayListener != null){
                                        mPlayListener.onFinish();
                                    }
                                }

                                @Override
                                public void onRepeat() {
                                }

                                @Override
                                public void onStep(int frame, double percentage) {
                                }
                            });
                            svgaImageView.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        // A decode failure releases the slot and moves on, the same way a finish
                        // does.
                        if (!isParallel) {
                            isPlaying = false;
                            mPlayQueue.deQueue();
                            mHandle.sendEmptyMessage(SHOW_NEXT);
                        }
                    }
                }, null);
            } else {
                // new URL throws MalformedURLException for a string that is not a valid URL, for
                // example a bare file name; the catch below handles it.
                getSVGAParser(queuePeek.getContext()).decodeFromURL(new URL(queuePeek.getSvgUrlOrFilePath()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {

                        // Unlike the asset path, no dynamic text is applied here even if
                        // awardMultiple is set.
                        if (queuePeek.getSvgaImageView() != null){
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            queuePeek.getSvgaImageView().setImageDrawable(drawable);
                            queuePeek.getSvgaImageView().setCallback(new SVGACallback() {
                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onFinished() {
                                    if (!isParallel) {
                                        isPlaying = false;
                                        mPlayQueue.deQueue();
                                        mHandle.sendEmptyMessage(SHOW_NEXT);
                                    }
                                    if (mPlayQueue.isEmpty() && mPlayListener != null){
                                        mPlayListener.onFinish();
                                    }
                                }

                                @Override
                                public void onRepeat() {

                                }

                                @Override
                                public void onStep(int frame, double percentage) {

                                }
                            });
                            queuePeek.getSvgaImageView().startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        if (!isParallel) {
                            isPlaying = false;
                            mPlayQueue.deQueue();
                            mHandle.sendEmptyMessage(SHOW_NEXT);
                        }
                    }
                }, null);
            }

        } catch (MalformedURLException e) {
            // Handled like a decode error: a queued item is dropped and the next one is requested.
            if (!isParallel) {
                isPlaying = false;
                mPlayQueue.deQueue();
                mHandle.sendEmptyMessage(SHOW_NEXT);
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawable for an asset-decoded animation, adding a text overlay when a reward
     * multiple is present.
     */
    private Drawable getSVGADrawable(SVGAVideoEntity svgaVideoEntity, SvgPlayBean svgPlayBean) {

        SVGADrawable svgaDrawable;
        // A null multiple gives the plain drawable. For a multiple of 10 the text "10倍大奖" is drawn
        // white, size 28, centred, on the element named by getImageKey().
        if (svgPlayBean.getAwardMultiple() != null) {
            SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(28);
            textPaint.setTextAlign(Paint.Align.CENTER);
            svgaDynamicEntity.setDynamicText(svgPlayBean.getAwardMultiple() + "倍大奖", textPaint, svgPlayBean.getImageKey());
            svgaDrawable = new SVGADrawable(svgaVideoEntity, svgaDynamicEntity);
        } else {
            svgaDrawable = new SVGADrawable(svgaVideoEntity);
        }

        return svgaDrawable;
    }

    /**
     * Any later bean's context is ignored once the parser exists.
     */
    private SVGAParser getSVGAParser(Context context){
        if (mSvgParser == null){
            mSvgParser = new SVGAParser(context);
        }
        return mSvgParser;
    }

    /**
     * 播放状态监听
     */
    public interface PlayListener{

        void onFinish();
    }

}
