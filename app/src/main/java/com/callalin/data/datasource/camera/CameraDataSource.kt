package com.callalin.data.datasource.camera

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Takes a still photo with the front camera, without a preview on screen, for the break-in alert.
 * The photo goes to files/break_in/<time>.jpg.
 */
class CameraDataSource(private val context: Context) {

    /**
     * @return the photo, or null when there is no front camera or the capture fails
     * @throws SecurityException without the camera permission
     */
    @Suppress("DEPRECATION")
    fun captureFrontCameraPhoto(context: Context = this.context): File? {
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: return null
        val camera = Camera.open(cameraId) ?: return null
        val texture = SurfaceTexture(0)
        try {
            val dir = File(context.filesDir, "break_in")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            val done = CountDownLatch(1)
            var saved = false
            camera.setPreviewTexture(texture)
            camera.startPreview()
            camera.takePicture(null, null) { data, _ ->
                try {
                    file.writeBytes(data)
                    saved = true
                } finally {
                    done.countDown()
                }
            }
            done.await(5, TimeUnit.SECONDS)
            return if (saved) file else null
        } finally {
            camera.stopPreview()
            camera.release()
            texture.release()
        }
    }
}
