package com.welvivel.zidan.avsdk.activity;

import com.android.baselib.util.DisplayUtil;

import java.io.Serializable;

/**
 * A room activity (banner or game): its page, title, banner image ({@code img}) and icon ({@code pic}). {@code height}
 * is how tall its page opens: a value between 0 and 1 is a share of the screen height, any other value is pixels
 * (0 opens it full screen). A {@code transparent} activity opens over the room in a see-through page.
 */
public class ActEntity implements Serializable {
    private String title;
    private String url;
    private String img;
    private String pic;
    private float height;
    private boolean transparent;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getPic() {
        return pic;
    }

    public float getHeight() {
        return height;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /** The page height in pixels: {@code height} of the screen height when it is a share, else {@code height}. */
    public int getShowHeight() {
        if (height > 0 && height < 1) {
            return (int) (DisplayUtil.getScreenHeight() * height);
        }
        return (int) height;
    }
}
