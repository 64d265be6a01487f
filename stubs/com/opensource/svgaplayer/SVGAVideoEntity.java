// Stands in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), which no registry serves: what this
// stand-in reads of an SVGA movie, its view box and timing. Its sprites and images are not read: nothing is rendered.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final float mViewBoxWidth;
    private final float mViewBoxHeight;
    private final int mFps;
    private final int mFrames;

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames) {
        mViewBoxWidth = viewBoxWidth;
        mViewBoxHeight = viewBoxHeight;
        mFps = fps;
        mFrames = frames;
    }

    public float getViewBoxWidth() {
        return mViewBoxWidth;
    }

    public float getViewBoxHeight() {
        return mViewBoxHeight;
    }

    public int getFPS() {
        return mFps;
    }

    public int getFrames() {
        return mFrames;
    }
}
