/*
 * Plays a one-shot SVGA gift animation inside a given root view, then passes control on when it
 * ends. startAnimation records the gift's url and replacement image and shows the sender's
 * nickname. downloadSvgaFile then reuses a cached file or downloads it, and loadSvgaFile parses
 * the file and plays it once. endAnimation hides the view, clears the LuxuryGiftUtil showing flag
 * and calls doNextAnimation. The static preDownloadSvgaFile fetches a list of files one at a time,
 * driven by a shared subscription.
 */
package com.welvivel.zidan.avsdk.gift.luxurygift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.baselib.http.download.DownloadManager;
import com.android.baselib.util.FileUtil;
import com.android.baselib.util.log.LogUtil;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.talvalia.utils.Trace;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.msgentity.SendGiftEntity;
import com.welvivel.zidan.avsdk.badwordfilter.BadWordDownloadHelper;
import com.welvivel.zidan.avsdk.gift.entity.SvgaRepalceResEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 顶级礼物: SVGA的动画封装、复用、预下载、尝试重新下载等
 */
public class SvgaPlayerAnimation extends BaseAnimation {

    /**
     * The view with id svga inside rootView; it holds the drawable and reports when playback
     * finishes.
     */
    private final SVGAImageView svgaImageView;
    private View rootView;
    private SVGAParser mSvgParser;
    private String svgaUrl;
    private int mMultiple;
    private SvgaRepalceResEntity svgaRepalceResEntity;
    /**
     * Static, so it is shared by all pre-download runs; it is set to null on completion or error,
     * and download callbacks then stop requesting more urls.
     */
    private static Subscription mSubscription;
    /**
     * Set after the first parse failure so that only one re-download is attempted.
     */
    private boolean tryAgain;

    /**
     * rootview must contain the svga view and the sender-name TextView. The activity goes into the
     * context field inherited from BaseAnimation, which the parser uses later.
     */
    public SvgaPlayerAnimation(Activity mContext, View rootview) {
        this.context = mContext;
        this.rootView = rootview;
        svgaImageView = rootview.findViewById(R.id.svga);
    }

    public void startAnimation(SendGiftEntity sendGiftEntity) {
        this.svgaUrl = sendGiftEntity.svgaurl;
        this.mMultiple = sendGiftEntity.multiple;
        this.svgaRepalceResEntity = sendGiftEntity.getSvga_replace_res();
        // A null or empty url ends at once so the gift queue is not held up.
        if (TextUtils.isEmpty(svgaUrl)) {
            endAnimation();
            return;
        } else {
            TextView textView = rootView.findViewById(R.id.room_gift_car_one_send_person);
            // Appending an empty string turns a null nickname into the text "null" instead of
            // passing null.
            textView.setText(sendGiftEntity.getNickname() + "");
        }
        downloadSvgaFile();
    }

    private void downloadSvgaFile() {
        String fileTag = BadWordDownloadHelper.getFileTag(svgaUrl);
        // The cache name is the tag cut just after its first ".svga". For the tag "abc.svga?x=1",
        // indexOf gives 3, and substring(0, 8) yields "abc.svga". A tag without ".svga" gives -1 +
        // 5 = 4, which keeps the first four characters.
        String fileName = fileTag.substring(0, fileTag.indexOf(".svga") + 5);
        String filePath = DownloadManager.getDefaultDestFileDir() + fileName;
        // A file already on disk is played without downloading.
        if (FileUtil.isFileExists(filePath)) {
            loadSvgaFile(filePath);
        } else {
            // Both outcomes end in either playback or endAnimation, so the queue always moves on
            // after a download attempt.
            PRDownloader.download(svgaUrl, DownloadManager.getDefaultDestFileDir(), fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // loadSvgaFile catches only a missing file; any other exception here
                            // ends the animation instead of leaving it stuck.
                            try {
                                LogUtil.e("SVG文件下载完成：" + filePath);
                                loadSvgaFile(filePath);
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                                endAnimation();
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            LogUtil.e("SVG文件下载失败");
                            endAnimation();
                        }
                    });
        }
    }

    private SVGAParser getSVGAParser(Activity context) {
        if (mSvgParser == null) {
            mSvgParser = new SVGAParser(context);
        }
        return mSvgParser;
    }

    private void loadSvgaFile(String filePath) {
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            SVGAParser mSvgParser = new SVGAParser(context);
            mSvgParser.parse(inputStream, "cache", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // The view is shown only once parsing has succeeded, so it stays hidden during
                    // a download or a failed parse.
                    rootView.setVisibility(View.VISIBLE);
                    if (svgaRepalceResEntity != null) {
                        // The image at the replacement url is drawn in place of the layer named by
                        // its key.
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        dynamicEntity.setDynamicImage(svgaRepalceResEntity.getUrl(), svgaRepalceResEntity.getKey());
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        svgaImageView.setImageDrawable(drawable);
                    } else {
                        Trace.d("SVGAVideoEntity svgaRepalceResEntity");
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setImageDrawable(drawable);
                    }

                    // A single loop makes onFinished fire after one play, which then ends the
                    // animation.
                    svgaImageView.setLoops(1);
                    svgaImageView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            endAnimation();
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {
                        }
                    });
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    // Deletes the possibly damaged file so the retry fetches it fresh; ends only
                    // when no retry follows, so the queue moves on.
                    Trace.d("svga加载失败, 删除旧文件重新下载");
                    FileUtil.deleteFile(filePath);
                    // tryAgain is never cleared in this class, so only the first parse failure of
                    // an instance gets a retry; later failures end straight away.
                    if (!tryAgain) {
                        tryAgain = true;
                        downloadSvgaFile();
                    } else {
                        endAnimation();
                    }
                }
            }, true);
        } catch (FileNotFoundException e) {
            // A file missing at the path ends the animation so the queue proceeds.
            e.printStackTrace();
            endAnimation();
        }
    }

    private void endAnimation() {
        // Reached on an empty url, a download error, a missing file, a parse failure with no retry
        // left and the end of playback. The flag and cleanup are done before doNextAnimation is
        // called, so whatever that starts sees this gift as no longer showing.
        LuxuryGiftUtil.is_showing_luxury_gift = false;
        rootView.setVisibility(View.INVISIBLE);
        LuxuryGiftUtil.cleanLuxuryGiftUtil();
        doNextAnimation();
    }

    /**
     * 预下载svga文件,调用方可传入部分或全部svga链接
     */
    public static void preDownloadSvgaFile(final ArrayList<String> svgaUrlList) {
        // A null or empty list does nothing.
        if (svgaUrlList == null || svgaUrlList.size() <= 0) {
            Trace.d("svgaUrlList is null");
            return;
        }

        // Urls are emitted on an io thread and handled on the main thread. Each onNext requests
        // the next url only once its file exists or its download has ended, so downloads run one
        // after another.
        Flowable.fromIterable(svgaUrlList)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        mSubscription = subscription;
                        // Requests only the first url; the rest are pulled one by one from onNext
                        // and the download callbacks.
                        mSubscription.request(1);
                    }

                    @Override
                    public void onNext(String downloadUrl) {
                        // A null subscription means this run was stopped, so the url is skipped
                        // and nothing more is requested.
                        if (mSubscription == null) {
                            return;
                        }
                        String fileTag = BadWordDownloadHelper.getFileTag(downloadUrl);
                        String fileName = fileTag.substring(0, fileTag.indexOf(".svga") + 5);
                        String filePath = DownloadManager.getDefaultDestFileDir() + fileName;
                        if (FileUtil.isFileExists(filePath)) {
                            if (mSubscription != null) {
                                // A cached file moves straight on to the next url.
                                mSubscription.request(1);
                            }
                        } else {
                            PRDownloader.download(downloadUrl, DownloadManager.getDefaultDestFileDir(), fileName)
                                    .build()
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            try {
                                                if (mSubscription != null) {
                                                    mSubscription.request(1);
                                                }
                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                                if (mSubscription != null) {
                                                    mSubscription.request(1);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            if (mSubscription != null) {
                                                // A failed download still requests the next url, so
                                                // one bad link does not halt the rest of the list.
                                                mSubscription.request(1);
                                            }
                                            LogUtil.e("SvgaPlayerAnimation下载出错："
                                                    + error.getServerErrorMessage());
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Clearing the shared field stops any pending download callback from
                        // requesting more.
                        mSubscription = null;
                    }

                    @Override
                    public void onComplete() {
                        // All urls have been emitted; clearing the field stops later callbacks
                        // from requesting on a finished subscription.
                        mSubscription = null;
                    }
                });
    }
}
