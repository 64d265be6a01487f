// Stands in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which no registry serves: reads an SVGA movie
// from the app's assets, a URL or a stream on a background thread and calls back on the main thread, with the movie
// (its view box, fps and frame count) or with onError when the data can't be read as one. Both forms of the format
// are read: a zlib-deflated protobuf MovieEntity (2.x), and a zip holding movie.binary (that protobuf) or movie.spec
// (JSON, 1.x).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Decodes SVGA movies on one shared daemon worker thread and posts each outcome to the main looper
 * as onComplete or onError. Because there is only one worker, decodes run one at a time in the
 * order asked, and a slow download delays every decode behind it. Only the view box, fps and frame
 * count are kept; the movie's images, sprites and sounds are dropped, unlike SVGAPlayer. An
 * IOException while opening or reading, format errors included, ends as onError.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Would hear the movie's sounds; this stand-in plays none, so it has nothing to call. */
    public interface PlayCallback {
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "svga-parser");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public SVGAParser(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback, PlayCallback playCallback) {
        WORKER.execute(() -> {
            try (InputStream in = mContext.getAssets().open(name)) {
                deliver(read(in), callback);
            } catch (IOException e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback, PlayCallback playCallback) {
        WORKER.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(read(in), callback);
            } catch (IOException e) {
                deliver(null, callback);
            }
        });
    }

    /** cacheKey names the movie for a cache, which this stand-in does not keep. */
    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                      final boolean closeInputStream) {
        WORKER.execute(() -> {
            SVGAVideoEntity video;
            try {
                video = read(inputStream);
            } catch (IOException e) {
                video = null;
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // The movie has been read or has failed already.
                    }
                }
            }
            deliver(video, callback);
        });
    }

    private static void deliver(final SVGAVideoEntity video, final ParseCompletion callback) {
        MAIN.post(() -> {
            if (video != null) {
                callback.onComplete(video);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity read(InputStream in) throws IOException {
        byte[] data = readAll(in);
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return readZip(data);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("not SVGA data", e);
        } finally {
            inflater.end();
        }
        return readMovieEntity(out.toByteArray());
    }

    private static SVGAVideoEntity readZip(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            // Takes whichever of movie.binary and movie.spec comes first in the zip, whereas
            // SVGAPlayer unpacks the whole zip and prefers movie.binary when both are present.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("movie.binary")) {
                    return readMovieEntity(readAll(zip));
                }
                if (entry.getName().equals("movie.spec")) {
                    try {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return checked((float) viewBox.getDouble("width"), (float) viewBox.getDouble("height"),
                                movie.getInt("fps"), movie.getInt("frames"));
                    } catch (JSONException e) {
                        throw new IOException("bad movie.spec", e);
                    }
                }
            }
        }
        throw new IOException("no movie in the SVGA zip");
    }

    /** MovieEntity field 2 is MovieParams: viewBoxWidth (1, float), viewBoxHeight (2, float), fps (3), frames (4). */
    private static SVGAVideoEntity readMovieEntity(byte[] data) throws IOException {
        Fields movie = new Fields(data, 0, data.length);
        while (movie.next()) {
            if (movie.field == 2 && movie.type == 2) {
                float width = 0;
                float height = 0;
                int fps = 0;
                int frames = 0;
                Fields params = new Fields(data, movie.start, movie.start + movie.length);
                while (params.next()) {
                    if (params.field == 1 && params.type == 5) {
                        width = params.float32();
                    } else if (params.field == 2 && params.type == 5) {
                        height = params.float32();
                    } else if (params.field == 3 && params.type == 0) {
                        fps = (int) params.varint;
                    } else if (params.field == 4 && params.type == 0) {
                        frames = (int) params.varint;
                    }
                }
                return checked(width, height, fps, frames);
            }
        }
        throw new IOException("no movie params");
    }

    private static SVGAVideoEntity checked(float width, float height, int fps, int frames) throws IOException {
        if (fps <= 0 || frames <= 0) {
            throw new IOException("movie without frames");
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    /** Walks the fields of one protobuf message. */
    private static final class Fields {
        private final byte[] mData;
        private final int mEnd;
        private int mPos;
        int field;
        int type;
        long varint;
        int start;
        int length;

        Fields(byte[] data, int start, int end) {
            mData = data;
            mPos = start;
            mEnd = end;
        }

        boolean next() throws IOException {
            if (mPos >= mEnd) {
                return false;
            }
            long tag = readVarint();
            field = (int) (tag >>> 3);
            type = (int) (tag & 7);
            start = mPos;
            length = 0;
            switch (type) {
                case 0:
                    varint = readVarint();
                    break;
                case 1:
                    mPos += 8;
                    break;
                case 2:
                    length = (int) readVarint();
                    start = mPos;
                    mPos += length;
                    break;
                case 5:
                    mPos += 4;
                    break;
                default:
                    throw new IOException("bad protobuf wire type " + type);
            }
            if (length < 0 || mPos > mEnd) {
                throw new IOException("truncated protobuf");
            }
            return true;
        }

        private long readVarint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64 && mPos < mEnd; shift += 7) {
                byte b = mData[mPos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad protobuf varint");
        }

        float float32() {
            int bits = (mData[start] & 0xff) | (mData[start + 1] & 0xff) << 8 | (mData[start + 2] & 0xff) << 16
                    | (mData[start + 3] & 0xff) << 24;
            return Float.intBitsToFloat(bits);
        }
    }
}
