// Stands in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku), which no registry serves: a view on which
// danmaku (images, here drawn texts) cross from right to left.
package master.flame.danmaku.controller;

import android.graphics.Bitmap;

public interface IDanmakuView {
    void setVisibility(int visibility);

    /** Sends a danmaku across the view; the view keeps the bitmap, so it must not be recycled afterwards. */
    void addDanmaku(Bitmap bitmap);

    /** Removes every danmaku, both those crossing the view and those waiting for room. */
    void clearDanmakusOnScreen();
}
