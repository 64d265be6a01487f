// Stand-in for the KSY media player SDK (com.ksyun.media.player): a player with the native player's
// states and callbacks, but no decoder and no frames.
package com.ksyun.media.player.misc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Reads a frame of a media file through the platform's retriever. */
public class KSYProbeMediaInfo {

    /**
     * The frame at timeMs, scaled to width x height when both are positive; null when the file
     * can't be read.
     */
    public Bitmap getVideoThumbnailAtTime(String path, long timeMs, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000);
            if (frame != null && width > 0 && height > 0) {
                return Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // The retriever holds nothing more to free.
            }
        }
    }
}
