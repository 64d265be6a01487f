// Stands in for the danmu helper DanmuControl (dammu.danmu), which no registry serves: hands images to the danmaku
// view from any thread. Each image is copied at once, so the caller may reuse or recycle its bitmap, and goes to the
// view on the main thread; an id already sent is not sent again.
package dammu.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmuControl {
    private final Handler mMainHandler;
    private final Set<Integer> mSentIds = new HashSet<>();
    private volatile IDanmakuView mDanmakuView;

    public DanmuControl(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    public void addVideoDanmu(Bitmap bitmap, int id) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        synchronized (mSentIds) {
            if (!mSentIds.add(id)) {
                return;
            }
        }
        final Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDanmakuView view = mDanmakuView;
                if (view != null && copy != null) {
                    view.addDanmaku(copy);
                }
            }
        });
    }
}
