/*
 * Supplies confetti pieces for a confetti view. Each call picks a random bitmap, looks up a target
 * size by index and returns a scaled copy wrapped as a bitmap confetto. Sizes are given in dp and
 * converted to pixels when an ElementSize is built.
 */
package com.welvivel.zidan.avsdk.gift.luxurygift;

import android.graphics.Bitmap;

import com.android.baselib.config.AppConfig;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.talvalia.utils.PixelDpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class NewYearDogAnimation extends BaseAnimation implements ConfettoGenerator {
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private int size;
    private HashMap<Integer, ElementSize> maps = new HashMap<>();

    @Override
    public Confetto generateConfetto(Random random) {

        // The last five bitmaps are never picked, and the list must hold more than five because
        // nextInt needs a positive bound. With 8 bitmaps, i falls in 0..2.
        int i = random.nextInt(bitmaps.size() - 5);
        Bitmap bitmap = bitmaps.get(i);
        // An index beyond the size table falls back to the size under key 0, while the bitmap
        // already chosen stays the same.
        if (i >= maps.size()) {
            i = 0;
        }
        int x = maps.get(i).x;
        int y = maps.get(i).y;
        return new BitmapConfetto(Bitmap.createScaledBitmap(bitmap, x, y, false));
    }

    private class ElementSize {
        int x;
        int y;

        public ElementSize(int x, int y) {
            this.x = PixelDpHelper.dip2px(AppConfig.getApplicationContext(), x);
            this.y = PixelDpHelper.dip2px(AppConfig.getApplicationContext(), y);
        }
    }
}
