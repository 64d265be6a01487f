/*
 * Plays a downloaded SVGA file once over the root view, then hands control back to UserDriveUtil.
 * startAnimation sets the nickname and resolves a cached file path. The file is downloaded first
 * if it is not already on disk, then parsed. The parsed entity is played with one loop. Every end
 * path goes through endAnimation: an empty URL, a failed download, a missing file, a second parse
 * failure, or playback finishing. endAnimation hides the view, clears
 * UserDriveUtil.is_showing_drive and asks for the next drive.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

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
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.badwordfilter.BadWordDownloadHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DriveSvgaPlayerAnimation {
    private final SVGAImageView svgaImageView;
    private AvActivity context;
    private View rootView;
    private String svgaUrl;
    /**
     * Set after the first parse failure, which allows at most one delete-and-redownload cycle.
     */
    private boolean tryAgain;

    public DriveSvgaPlayerAnimation(AvActivity mContext, View rootview) {
        context = mContext;
        rootView = rootview;
        svgaImageView = rootview.findViewById(R.id.svga);
    }

    public void startAnimation(String url, String nickname) {
        svgaUrl = url;
        // An empty or null URL ends the show at once, so the queue moves on.
        if (TextUtils.isEmpty(url)) {
            endAnimation();
            return;
        } else {
            TextView tv_nickname = rootView.findViewById(R.id.room_gift_car_one_send_person);
            // Appending an empty string turns a null nickname into the text "null" instead of
            // passing null.
            tv_nickname.setText(nickname + "");
        }
        downloadSvgaFile(svgaUrl);
    }

    /**
     * Works out the local path from the URL's file tag. It loads the file directly when it exists
     * and otherwise downloads it into the default directory under that name.
     */
    public void downloadSvgaFile(final String svgaUrl) {
        String fileTag = BadWordDownloadHelper.getFileTag(svgaUrl);
        // Keeps the tag up to and including ".svga". For example, a tag of "abc.svga?x" gives
        // "abc.svga". The tag must contain ".svga" for the name to end there.
        String fileName = fileTag.substring(0, fileTag.indexOf(".svga") + 5);
        final String filePath = DownloadManager.getDefaultDestFileDir() + fileName;
        if (FileUtil.isFileExists(filePath)) {
            loadSvgaFile(filePath);
        } else {
            PRDownloader.download(svgaUrl, DownloadManager.getDefaultDestFileDir(), fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // A failure during loading is caught and ends the show, so the drive
                            // flag is always released.
                            try {
                                LogUtil.e("SVG文件下载完成：" + filePath);
                                loadSvgaFile(filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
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

    private void loadSvgaFile(final String filePath) {
        try {
            // A missing file is caught below and ends the show.
            FileInputStream fileInputStream = new FileInputStream(filePath);
            SVGAParser parser = new SVGAParser(context);
            parser.parse(fileInputStream, "cache", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // The root view becomes visible only after a successful parse, so a failed
                    // load never shows an empty frame.
                    rootView.setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgaImageView.setImageDrawable(drawable);
                    // Exactly one loop, so onFinished fires once and ends the show.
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
                    // Deletes the bad file and downloads it once more; ends the show if no retry is left.
                    // tryAgain is never reset, so this object retries only once in its lifetime.
                    Trace.d("svga加载失败, 删除旧文件重试一次");
                    // The file is deleted on every parse failure, so a later run downloads it
                    // fresh.
                    FileUtil.deleteFile(filePath);
                    if (!tryAgain) {
                        tryAgain = true;
                        downloadSvgaFile(svgaUrl);
                    } else {
                        endAnimation();
                    }
                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            endAnimation();
        }
    }

    private void endAnimation() {
        // INVISIBLE keeps the view's layout space while it is hidden.
        rootView.setVisibility(View.INVISIBLE);
        UserDriveUtil.is_showing_drive = false;
        UserDriveUtil.getInstance(context).hasAnyDrive();
    }
}
