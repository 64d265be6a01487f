package com.welvivel.zidan.avsdk.activity.zego.capturev2

import android.hardware.Camera

/**
 * Camera facts the beauty renderer needs about the capture.
 */
object CameraUtils {

    /**
     * The clockwise angle the image of the first camera facing [cameraFacing] (Camera.CameraInfo.CAMERA_FACING_*)
     * must turn to be upright. Without such a camera the usual mount is assumed: 270 for the front camera,
     * 90 for the back one.
     */
    @JvmStatic
    fun getCameraOrientation(cameraFacing: Int): Int {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == cameraFacing) {
                return info.orientation
            }
        }
        return if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) 270 else 90
    }
}
