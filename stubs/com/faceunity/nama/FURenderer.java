// Stand-in for the Faceunity beauty SDK (com.faceunity.nama): a face-beauty renderer behind a licence.
// Only the maker's native library can verify a licence and it is not here, so no key sets it up.
package com.faceunity.nama;

import android.content.Context;

import com.faceunity.nama.module.FaceBeautyModule;
import com.faceunity.nama.utils.LogUtils;

/**
 * The beauty renderer. setup(context, key) must accept a licence before the renderer changes any
 * frame; the stand-in accepts none, so the renderer stays not set up: frames would pass through
 * unchanged and the face-beauty module offers nothing to adjust.
 */
public class FURenderer {
    private static final String TAG = "FURenderer";
    private static String sRefusal = "没有设置授权密钥";

    public interface OnTrackStatusChangedListener {
        /** type: what is tracked (face, body ...); status: how many are tracked, 0 for none. */
        void onTrackStatusChanged(int type, int status);
    }

    public static class Builder {
        private final Context context;
        private int cameraFacing;
        private int inputImageOrientation;
        private int inputTextureType;
        private boolean createEglContext;
        private boolean runBenchmark;
        private OnTrackStatusChangedListener onTrackStatusChanged;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setInputImageOrientation(int orientation) {
            inputImageOrientation = orientation;
            return this;
        }

        public Builder setInputTextureType(int textureType) {
            inputTextureType = textureType;
            return this;
        }

        public Builder setCreateEglContext(boolean create) {
            createEglContext = create;
            return this;
        }

        public Builder setRunBenchmark(boolean run) {
            runBenchmark = run;
            return this;
        }

        public Builder setOnTrackStatusChangedListener(OnTrackStatusChangedListener listener) {
            onTrackStatusChanged = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }

    private final Builder config;
    private final FaceBeautyModule faceBeautyModule = new FaceBeautyModule();
    private boolean surfaceCreated;

    private FURenderer(Builder config) {
        this.config = config;
    }

    /** Refuses every key: a licence can only be verified by the maker's native library. */
    public static void setup(Context context, byte[] licenceKey) {
        sRefusal = licenceKey == null || licenceKey.length == 0 ? "没有设置授权密钥" : "授权密钥无法验证";
        LogUtils.debug(TAG, "setup refused: " + sRefusal);
    }

    /** Why the renderer is not set up; it never is in the stand-in. */
    public static String getRefusal() {
        return sRefusal;
    }

    public void onSurfaceCreated() {
        surfaceCreated = true;
        LogUtils.debug(TAG, "surface created (camera " + config.cameraFacing + ", orientation "
                + config.inputImageOrientation + "), not set up (" + sRefusal + "): frames pass through unchanged");
    }

    public void onSurfaceDestroyed() {
        surfaceCreated = false;
        LogUtils.debug(TAG, "surface destroyed");
    }

    public FaceBeautyModule getFaceBeautyModule() {
        return faceBeautyModule;
    }
}
