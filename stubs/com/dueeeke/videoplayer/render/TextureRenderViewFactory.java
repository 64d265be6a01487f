// Stands in for DKVideoPlayer's TextureRenderViewFactory (com.dueeeke.videoplayer.render), which no registry serves:
// the render views that VideoView uses unless told otherwise.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public class TextureRenderViewFactory extends RenderViewFactory {
    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
