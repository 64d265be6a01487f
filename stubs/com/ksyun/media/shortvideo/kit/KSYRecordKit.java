// Stand-in for the KSY short-video SDK's record kit (com.ksyun.media.shortvideo.kit), a camera and encoder: the
// preview on the GLSurfaceView shows no frames, and each take is written as a small MP4-style file (an ftyp box and a
// free box holding the take's length in ms), as no camera is read.
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Records takes into the files it is given while the preview runs, and joins the takes into one file. */
public class KSYRecordKit {

    public interface OnMergeFinishedListener {
        /** On the main thread: the joined file, or null when a take could not be read or the file written. */
        void onFinished(String path);
    }

    private static final byte[] FTYP = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm'};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> takes = new ArrayList<>();
    private GLSurfaceView preview;
    private boolean previewing;
    private String recording;
    private long startedAt;

    public KSYRecordKit(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
        preview = view;
    }

    public void startCameraPreview() {
        previewing = preview != null;
    }

    /** Also ends a running take. */
    public void stopCameraPreview() {
        stopRecord();
        previewing = false;
    }

    /** Starts a take into path; false without a preview or while a take runs. */
    public boolean startRecord(String path) {
        if (!previewing || recording != null) {
            return false;
        }
        recording = path;
        startedAt = SystemClock.uptimeMillis();
        return true;
    }

    /** Ends the take and writes its file; a take that can't be written is dropped. */
    public void stopRecord() {
        if (recording == null) {
            return;
        }
        ByteArrayOutputStream free = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(free);
            out.writeInt(16);
            out.writeBytes("free");
            out.writeLong(SystemClock.uptimeMillis() - startedAt);
            write(recording, Collections.singletonList(free.toByteArray()));
            takes.add(recording);
        } catch (IOException e) {
            new File(recording).delete();
        }
        recording = null;
    }

    public boolean isRecording() {
        return recording != null;
    }

    /** The files of the takes kept, oldest first. */
    public List<String> getRecordedFiles() {
        return new ArrayList<>(takes);
    }

    /** Drops the last take kept and deletes its file. */
    public void deleteLastRecordFile() {
        if (!takes.isEmpty()) {
            new File(takes.remove(takes.size() - 1)).delete();
        }
    }

    /** Joins the takes kept, in order, into path on a worker thread. */
    public void mergeFiles(String path, OnMergeFinishedListener listener) {
        List<String> files = getRecordedFiles();
        new Thread(() -> {
            String joined = path;
            try {
                List<byte[]> boxes = new ArrayList<>();
                for (String take : files) {
                    byte[] data = Files.readAllBytes(new File(take).toPath());
                    int ftyp = ByteBuffer.wrap(data).getInt();
                    boxes.add(Arrays.copyOfRange(data, ftyp, data.length));
                }
                write(path, boxes);
            } catch (IOException | RuntimeException e) {
                joined = null;
            }
            String result = joined;
            main.post(() -> listener.onFinished(result));
        }, "KSYRecordKit-merge").start();
    }

    /** Ends the take and the preview. */
    public void release() {
        stopCameraPreview();
    }

    private static void write(String path, List<byte[]> boxes) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(FTYP);
        for (byte[] box : boxes) {
            file.write(box);
        }
        Files.write(new File(path).toPath(), file.toByteArray());
    }
}
