package com.welvivel.zidan.avsdk.activity.live.svgplay;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;

/**
 * One SVGA animation waiting to play: where it comes from (an asset name when {@link #isLocalSvgFile()}, else a URL)
 * and the view it plays in. The view is held weakly, so a queued animation whose screen is gone reads it as null and
 * is dropped. An award animation also carries its multiple, written into the image {@code imageKey}.
 */
public class SvgPlayBean {
    private final Context context;
    private final WeakReference<SVGAImageView> svgaImageView;
    private final String svgUrlOrFilePath;
    private final boolean localSvgFile;
    private final Integer awardMultiple;
    private final String imageKey;

    /** {@code awardMultiple} and {@code imageKey} are null for an animation that is not an award. */
    public SvgPlayBean(SVGAImageView svgaImageView, String svgUrlOrFilePath, boolean localSvgFile,
                       Integer awardMultiple, String imageKey) {
        this.context = svgaImageView.getContext().getApplicationContext();
        this.svgaImageView = new WeakReference<>(svgaImageView);
        this.svgUrlOrFilePath = svgUrlOrFilePath;
        this.localSvgFile = localSvgFile;
        this.awardMultiple = awardMultiple;
        this.imageKey = imageKey;
    }

    public Context getContext() {
        return context;
    }

    public SVGAImageView getSvgaImageView() {
        return svgaImageView.get();
    }

    public String getSvgUrlOrFilePath() {
        return svgUrlOrFilePath;
    }

    public boolean isLocalSvgFile() {
        return localSvgFile;
    }

    public Integer getAwardMultiple() {
        return awardMultiple;
    }

    public String getImageKey() {
        return imageKey;
    }
}
