// Stands in for BGABanner's BGALocalImageSize (cn.bingoogolapple.bgabanner), which the only served version lacks: the
// bounds within which BGABanner decodes its local images. An image larger than maxWidth x maxHeight is decoded at a
// halved size, again and again, as long as the result stays at least minWidth x minHeight.
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final int mMinWidth;
    private final int mMinHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mMinWidth = minWidth;
        mMinHeight = minHeight;
    }

    /** The power-of-two sample size for an image of width x height. */
    int sampleSize(int width, int height) {
        int sample = 1;
        while ((width / sample > mMaxWidth || height / sample > mMaxHeight)
                && width / (sample * 2) >= mMinWidth && height / (sample * 2) >= mMinHeight) {
            sample *= 2;
        }
        return sample;
    }
}
