// Stands in for DKVideoPlayer's RenderViewFactory (com.dueeeke.videoplayer.render), which no registry serves: makes
// the render view of each playback.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
