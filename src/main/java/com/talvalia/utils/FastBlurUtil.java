package com.talvalia.utils;

import android.graphics.Bitmap;

/**
 * A quick blur for backgrounds: the picture is shrunk by SCALE, then box-blurred across and down
 * with the given radius (in pixels of the small picture). The result stays small; the ImageView
 * that shows it stretches it.
 */
public class FastBlurUtil {

    static final int SCALE = 8;

    public static Bitmap toBlur(Bitmap source, int radius) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] turned = new int[pixels.length];
            blurRowsTurned(pixels, turned, width, height, radius);
            blurRowsTurned(turned, pixels, height, width, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each row over 2r+1 pixels (edges repeat) and writes it as a column of out, so a
     * second call with width and height swapped blurs the columns and turns the picture back.
     */
    private static void blurRowsTurned(int[] in, int[] out, int width, int height, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                int enter = in[row + Math.min(x + r + 1, width - 1)];
                int leave = in[row + Math.max(x - r, 0)];
                a += (enter >>> 24) - (leave >>> 24);
                red += ((enter >> 16) & 0xFF) - ((leave >> 16) & 0xFF);
                green += ((enter >> 8) & 0xFF) - ((leave >> 8) & 0xFF);
                blue += (enter & 0xFF) - (leave & 0xFF);
            }
        }
    }
}
