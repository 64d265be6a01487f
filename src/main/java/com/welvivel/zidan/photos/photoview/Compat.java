/*
 * Posts a runnable about one 60 fps frame later: 1000 / 60 uses integer division, giving 16 ms.
 */
package com.welvivel.zidan.photos.photoview;

import android.view.View;

public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
