/*
 * Drives the legacy android.hardware.Camera for a preview host. start picks the camera whose
 * facing matches the requested one, opens it, and chooses preview and picture sizes closest to the
 * view's aspect ratio. It then binds the SurfaceHolder and starts a buffered preview. Each frame
 * wakes a dedicated handler thread, which passes one reused buffer to the listener and then queues
 * it back to the camera. Focus, flash and facing requests are kept in fields while the camera is
 * closed and are written into the shared Camera.Parameters once it is open. stop quits the frame
 * thread, stops preview and releases the camera.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.collection.SparseArrayCompat;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.ocr.cameraview.AspectRatio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraController {

    /**
     * Only setAspectRatio compares against this value; configureSizes matches sizes against the
     * preview view's own ratio instead.
     */
    public AspectRatio aspectRatio;

    /**
     * Read once per open and then changed in place; changes reach the camera only through
     * setParameters, and release does not clear it.
     */
    public Camera.Parameters parameters;

    /**
     * Display rotation in degrees (0, 90, 180 or 270); it takes effect at the next configureSizes
     * or openCamera, not when it is set.
     */
    public int displayRotation;

    public CameraListener listener;

    /**
     * True from start until stop; bindPreviewDisplay and configureSizes use it to stop and restart
     * preview around their changes.
     */
    public boolean previewing;

    public PreviewHost preview;

    /**
     * Index into flashModes; while the camera is closed it holds the requested index.
     */
    public int flashMode;

    /**
     * Requested continuous-focus setting, remembered while closed and reapplied by configureSizes.
     */
    public boolean autoFocusEnabled;

    /**
     * The single buffer queued to the camera, replaced on every startPreview with one sized for
     * the current preview size.
     */
    public byte[] previewBuffer;

    public Handler processHandler;

    public Camera camera;

    /**
     * Set while a takePicture request is pending, so overlapping capture calls are ignored.
     */
    public final AtomicBoolean capturing = new AtomicBoolean(false);

    /**
     * -1 matches no CameraInfo facing, so until setFacing is called findCameraId yields -1 and
     * nothing opens.
     */
    public int facing = -1;

    public int cameraId;

    /**
     * Filled by findCameraId; after a failed search it holds the last camera examined, and the
     * rotation methods read it.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    public final SizeSelector sizeSelector = new SizeSelector();

    /**
     * Maps flashMode indexes 0 to 4 onto Camera.Parameters flash mode strings; other indexes map
     * to null, which no supported list contains.
     */
    public final static SparseArrayCompat<String> flashModes = new SparseArrayCompat<>();


    static {
        flashModes.put(0, Camera.Parameters.FLASH_MODE_OFF);
        flashModes.put(1, Camera.Parameters.FLASH_MODE_ON);
        flashModes.put(2, Camera.Parameters.FLASH_MODE_TORCH);
        flashModes.put(3, Camera.Parameters.FLASH_MODE_AUTO);
        flashModes.put(4, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    /**
     * Callbacks with empty defaults; onPreviewFrame runs on the frame handler thread and
     * onCameraClosed runs inside releaseCamera's lock.
     */
    public abstract static class CameraListener {
        public void onCameraOpened(CameraController controller) {
        }

        /**
         * Called when connection to a camera is closed.
         *
         * @param controller The controller that made a call.
         */
        public void onCameraClosed(CameraController controller) {
        }

        /**
         * Called when a preview frame is available.
         *
         * @param controller The controller that made a call.
         * @param data       The YUV/NV21 preview data.
         */
        public void onPreviewFrame(CameraController controller, byte[] data) {
        }

        /**
         * Called when a picture is taken.
         *
         * @param controller The controller that made a call.
         * @param data       The JPEG data that can be directly saved to a file.
         */
        public void onPictureTaken(CameraController controller, byte[] data) {
        }
    }

    public CameraController(CameraListener listener, PreviewHost preview) {
        this.listener = listener;
        this.preview = preview;
        // When the surface changes with a camera open, the display is rebound and sizes are
        // recomputed for the new view ratio.
        preview.setCallback(new PreviewHost.PreviewListener() {
            @Override
            public void onSurfaceChanged() {
                if (camera != null) {
                    bindPreviewDisplay();
                    configureSizes();
                }
            }
        });
    }


    /**
     * Sets the {@link AspectRatio}.
     * @param aspectRatio The {@link AspectRatio} to be set.
     * @return Whether the {@link AspectRatio} was successfully changed.
     */
    public boolean setAspectRatio(AspectRatio aspectRatio) {
        // Before the first open, or while closed, the ratio is only stored and reported as
        // changed; an equal ratio on an open camera returns false.
        if (this.aspectRatio == null || !isCameraOpen()) {
            // Handle this later when camera is opened
            this.aspectRatio = aspectRatio;
            return true;
        } else if (!this.aspectRatio.equals(aspectRatio)) {
            // A null size set from the selector is treated as unsupported and rejected before any
            // parameter is touched.
            if (sizeSelector.sizes(aspectRatio) == null) {
                // Not supported
                throw new UnsupportedOperationException(aspectRatio + " is not supported");
            } else {
                this.aspectRatio = aspectRatio;
                configureSizes();
                return true;
            }
        }
        return false;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 获取当前是否开启了自动对焦
     */
    public boolean isContinuousFocus() {
        // While closed this reports the requested flag; when open it reports the mode actually set
        // in the parameters.
        if (!isCameraOpen()) {
            return autoFocusEnabled;
        }
        String focusMode = parameters.getFocusMode();
        return focusMode != null && focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Sets the autofocus mode.
     *
     * @param autoFocus {@code true} for continuous autofocus.
     *                  可以理解为是否开启持续自动对焦
     */
    public void setAutoFocus(boolean autoFocus) {
        if (autoFocusEnabled == autoFocus) {
            return;
        }
        // When the camera is closed applyFocusMode only records the request and returns false, so
        // setParameters is never reached on a null camera.
        if (applyFocusMode(autoFocus)) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Records the request, then picks the first supported mode in this order: continuous-picture
     * (only when autoFocus is true), fixed, auto, else the first listed. Returns true only when a
     * mode was written, and the caller must push the parameters itself.
     */
    public final boolean applyFocusMode(boolean autoFocus) {
        autoFocusEnabled = autoFocus;
        if (isCameraOpen()) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null || modes.size() == 0) {
                return false;
            }
            if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                parameters.setFocusMode(modes.get(0));
            }
            return true;
        } else {
            return false;
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;
    }

    /**
     * Chooses a camera ID by the specified camera facing ({@link #facing}).
     * <p>
     * This rewrites {@link #cameraId} and {@link #cameraInfo}.
     */
    public final void findCameraId() {
        // Picks the first camera whose facing matches; no match or any exception leaves cameraId
        // at -1, which openCamera treats as "do not open".
        try {
            final int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    cameraId = i;
                    return;
                }
            }
        } catch (Exception e) {
            SdkLogger.log("sdk", "camera_open_exception", e.getMessage());
        }
        cameraId = -1;
    }

    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // An open camera is restarted so the new facing picks a different camera id.
        if (isCameraOpen()) {
            stop();
            start();
        }
    }

    public void setFlashMode(int flashMode) {
        if (flashMode == this.flashMode) {
            return;
        }
        if (applyFlashMode(flashMode)) {
            camera.setParameters(parameters);
        }
    }

    public int getFlashMode() {
        return flashMode;
    }

    /**
     * Example: a request for 2 (torch) that is unsupported while the current 0 (off) is supported
     * returns false and changes nothing. If the current mode is unsupported too, or no list
     * exists, the mode is forced off and the index becomes 0. While closed, the index is only
     * stored.
     */
    public final boolean applyFlashMode(int flashMode) {
        if (isCameraOpen()) {
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = flashModes.get(flashMode);
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                this.flashMode = flashMode;
                return true;
            }
            String currentMode = flashModes.get(this.flashMode);
            if (modes == null || !modes.contains(currentMode)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.flashMode = 0;
                return true;
            }
            return false;
        } else {
            this.flashMode = flashMode;
            return false;
        }
    }

    public ImageSize getPreviewSize() {
        // Null before the first open; afterwards it reflects the last parameters read, even after
        // release.
        if (parameters == null) {
            return null;
        }
        Camera.Size size = parameters.getPreviewSize();
        if (size != null) {
            return new ImageSize(size.width, size.height);
        } else {
            return null;
        }
    }

    public ImageSize getPictureSize() {
        if (parameters == null) {
            return null;
        }
        Camera.Size size = parameters.getPictureSize();
        if (size != null) {
            return new ImageSize(size.width, size.height);
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public final void bindPreviewDisplay() {
        try {
            Class outputClass = preview.getOutputClass();
            if (outputClass == SurfaceHolder.class) {
                if (camera == null) {
                    return;
                }

                final boolean needStartPreview = previewing;
                if (needStartPreview) {
                    camera.stopPreview();
                }
                camera.setPreviewDisplay(preview.getSurfaceHolder());
                if (needStartPreview) {
                    startPreview();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on every normal return, even when no camera opened; startPreview then returns
     * early because camera is null.
     */
    public boolean start() {
        findCameraId();
        openCamera();
        // If the surface is not ready yet, the surface-change callback binds it later.
        if (preview.isReady()) {
            bindPreviewDisplay();
        }
        // Set before startPreview so later surface or size changes know to restart the preview.
        previewing = true;
        startPreview();
        return true;
    }

    public final void startPreview() {
        if (parameters == null || camera == null) {
            return;
        }
        // Quitting the old looper leaves only one frame thread after repeated starts.
        if (processHandler != null) {
            processHandler.getLooper().quit();
        }
        HandlerThread thread = new HandlerThread("processThread");
        thread.start();
        processHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The frame is handed over first and the buffer is queued back afterwards, so the
                // camera cannot overwrite it while the listener reads it.
                if (previewBuffer != null && listener != null) {
                    listener.onPreviewFrame(CameraController.this, previewBuffer);
                    synchronized (CameraController.this) {
                        if (camera != null) {
                            // Hand the buffer back to the camera for the next frame
                            camera.addCallbackBuffer(previewBuffer);
                        }
                    }
                }
            }
        };
        previewBuffer = createPreviewBuffer(parameters.getPreviewSize());
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The message carries no data; the handler reads previewBuffer, which the camera
                // filled because it was the only buffer queued.
                processHandler.sendEmptyMessage(1);
            }
        });
        camera.startPreview();
    }

    public final byte[] createPreviewBuffer(Camera.Size previewSize) {
        // Example: NV21 uses 12 bits per pixel, so 640x480 gives 3,686,400 bits, which is 460,800
        // bytes, plus one extra byte, making 460,801.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        long sizeInBits = previewSize.height * previewSize.width * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;
        byte[] buffer = new byte[bufferSize];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!(byteBuffer.hasArray() && byteBuffer.array() == buffer)) {
            throw new IllegalStateException("Failed to create valid buffer for camera.");
        }
        return buffer;
    }

    public void stop() {
        // The frame thread is stopped first so no new frame is dispatched; a frame already being
        // handled returns its buffer under the same lock as releaseCamera.
        if (processHandler != null) {
            processHandler.getLooper().quit();
        }
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;

        releaseCamera();
    }

    public void takePicture() {
        if (!isCameraOpen()) {
            return;
        }
        // With continuous focus, one autofocus pass runs first and capture happens in its callback
        // whether focusing succeeded or not; if those calls throw, capture is tried directly and
        // the first exception is logged.
        if (isContinuousFocus()) {
            try {
                camera.cancelAutoFocus();
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        takePictureNow();
                    }
                });
            } catch (RuntimeException e) {
                try {
                    takePictureNow();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("action", "takePicture");
                params.put("msg", Log.getStackTraceString(e));
                SdkLogger.logWithParams("native", "exception", params);
            }
        } else {
            takePictureNow();
        }
    }

    public final void takePictureNow() {
        // The flag is taken before the call and cleared in the callback or on failure; a call made
        // while it is set does nothing.
        if (!capturing.getAndSet(true)) {
            try {
                camera.takePicture(null, null, null,
                        new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data,
                                                       Camera camera) {
                                // Cleared before delivery so the listener may start another
                                // capture from its callback.
                                capturing.set(false);
                                listener.onPictureTaken(CameraController.this, data);
                                try {
                                    camera.cancelAutoFocus();
                                } catch (RuntimeException e) {
                                }
                                // Camera.takePicture stops the preview, so it is restarted here
                                // with a fresh buffer and frame thread.
                                startPreview();

                            }
                        });
            } catch (RuntimeException e) {
                capturing.set(false);
                throw e;
            }
        }
    }

    /**
     * Needs an open camera and non-empty size lists. For preview and picture sizes alike, it picks
     * the smallest |width/height - viewRatio|, and near-ties (within 1e-6) go to the larger width.
     * Example: for a 1.333 view with 1920x1080 (offset 0.444), 1280x960 and 640x480 (both offset
     * 0), the choice is 1280x960.
     */
    public final void configureSizes() {
        float aspectRatio = preview.getViewAspectRatio();
        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();

        Camera.Size optimalPreviewSize = previewSizeList.get(0);

        float bestPreviewRatioOffset = 1000.f;
        int maxPreviewWidth = 0;
        Camera.Size currentPreviewSize = null;
        for (Camera.Size size : previewSizeList) {
            float ratio = 1.f * size.width / size.height;
            float offset = Math.abs(ratio - aspectRatio);
            if (offset < bestPreviewRatioOffset || (Math.abs(offset - bestPreviewRatioOffset) < 0.000001f && size.width > maxPreviewWidth)) {
                maxPreviewWidth = size.width;
                bestPreviewRatioOffset = offset;
                currentPreviewSize = size;
            }
            // The widest size is kept only as a fallback for when no size beats the initial offset
            // of 1000.
            if (size.width > optimalPreviewSize.width) {
                optimalPreviewSize = size;
            }
        }

        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        Camera.Size optimalPictureSize = pictureSizeList.get(0);
        float bestPictureRatioOffset = 1000.f;
        int maxPictureWidth = 0;
        Camera.Size currentPictureSize = null;
        for (Camera.Size size : pictureSizeList) {
            float ratio = 1.f * size.width / size.height;
            float offset = Math.abs(ratio - aspectRatio);
            if (offset < bestPictureRatioOffset || (Math.abs(offset - bestPictureRatioOffset) < 0.000001f && size.width > maxPictureWidth)) {
                maxPictureWidth = size.width;
                bestPictureRatioOffset = offset;
                currentPictureSize = size;
            }
            if (size.width > optimalPictureSize.width) {
                optimalPictureSize = size;
            }
        }
        //计算最合适的preview


        if (previewing) {
            // The preview is stopped because the preview size is not changed while it runs.
            camera.stopPreview();
        }
        parameters.setPreviewSize(currentPreviewSize == null ? optimalPreviewSize.width : currentPreviewSize.width, currentPreviewSize == null ? optimalPreviewSize.height : currentPreviewSize.height);
        parameters.setPictureSize(currentPictureSize == null ? optimalPictureSize.width : currentPictureSize.width, currentPictureSize == null ? optimalPictureSize.height : currentPictureSize.height);
        // Sets the JPEG rotation from the current display rotation and camera orientation.
        parameters.setRotation(computePictureRotation(displayRotation));
        // Focus and flash requests stored while closed are applied here, so they reach the camera
        // in the same setParameters call.
        applyFocusMode(autoFocusEnabled);
        applyFlashMode(flashMode);
        camera.setParameters(parameters);
        if (previewing) {
            startPreview();
        }
    }


    /**
     * This rewrites {@link #camera} and {@link #parameters}.
     */
    public final void openCamera() {
        if (camera != null) {
            releaseCamera();
        }
        if (cameraId < 0) {
            return;
        }

        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            SdkLogger.log("sdk", "camera_open_exception", e.getMessage());
            ToastUtils.showToast("请检查" + AMapAppGlobal.getTopActivity().getResources().getString(R.string.app_name) + "是否有摄像头权限");
            return;
        }

        parameters = camera.getParameters();
        // 配置尺寸信息
        if (aspectRatio == null) {
            aspectRatio = AspectRatios.DEFAULT;
        }
        configureSizes();

        camera.setDisplayOrientation(computeDisplayRotation(displayRotation));

        listener.onCameraOpened(this);
    }

    /**
     * Synchronized with the frame handler's buffer return, so no buffer is queued to a camera
     * after it is released; listeners hear onCameraClosed only if a camera was open.
     */
    public final synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            listener.onCameraClosed(this);
        }
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    public int getJpegRotation() {
        return computePictureRotation(displayRotation);
    }

    /**
     * Example: front camera with orientation 270 and display 90 gives (270+90)%360 = 0; back
     * camera with orientation 90 and display 90 gives (90+90+180)%360 = 0, and with display 0
     * gives 90.
     */
    public final int computePictureRotation(int displayRotation) {
        //此时展示图片应该是逆时针旋转(从手机正对手机的角度来看)
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation + displayRotation) % 360;
        } else {  // back-facing
            int rotation = isSideways(displayRotation) ? 180 : 0;
            return (cameraInfo.orientation + displayRotation + rotation) % 360;
        }
    }

    /**
     * Example: front camera with orientation 270 and display 0 gives 270 clockwise and returns 90
     * to undo the mirroring; back camera with orientation 90 and display 90 gives 0.
     */
    public final int computeDisplayRotation(int displayRotation) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int clockWise = (cameraInfo.orientation + displayRotation) % 360;
            return (360 - clockWise) % 360;
        } else {
            return (cameraInfo.orientation - displayRotation + 360) % 360;
        }
    }

    public final boolean isSideways(int displayRotation) {
        //横向
        return displayRotation == 90 || displayRotation == 270;
    }
}
