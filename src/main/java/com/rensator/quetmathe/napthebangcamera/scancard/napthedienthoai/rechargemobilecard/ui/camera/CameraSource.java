/*
 * Wraps the legacy android.hardware.Camera API. The builder records the requested facing, preview
 * size, frame rate, flash mode and focus mode. start opens the first camera with that facing,
 * picks the supported size and fps range nearest the request, and previews onto a surface. Each
 * NV21 preview frame passes through receivePreviewFrame, which wraps it in a vision Frame and
 * hands it to the detector on a single worker thread, with frameBusy letting only one frame be in
 * flight. stop frees the camera and leaves the source startable again; release also shuts the
 * executor and the detector, so it comes last.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the camera and hands its preview frames to a detector, one at a time and off the UI
 * thread. Frames that arrive while the detector is still reading one are dropped.
 */
public class CameraSource {
    private final Context context;
    private final Detector<?> detector;
    /**
     * One worker thread, so detector.receiveFrame calls never overlap and run in the order frames
     * were accepted.
     */
    private final ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set by the camera callback when a frame is handed to the executor, and cleared by the worker
     * once the detector returns or throws on it.
     */
    private final AtomicBoolean frameBusy = new AtomicBoolean(false);
    /**
     * Builder defaults; each one applies only if the matching builder setter is not called.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Targets only: start picks the nearest size and fps range the camera supports, and
     * previewSize holds what was actually set.
     */
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30.0f;
    /**
     * A null mode leaves the camera's own flash mode, because isSupported rejects null. The value
     * outlives stop, so the next start applies it again.
     */
    private String flashMode;
    private String focusMode;
    /**
     * Non-null only between a successful start and stop; start and stop both use it to tell
     * whether the camera is running.
     */
    private Camera camera;
    /**
     * Read back from the camera after setParameters and used as the dimensions of every Frame, so
     * it must describe the buffers the callback delivers. Null before the first start.
     */
    private Camera.Size previewSize;
    /**
     * Frame rotation code from setRotation, 0 to 3, attached to every Frame.
     */
    private int rotation;
    /**
     * Counts only frames that are passed on, not dropped ones, and start never resets it.
     */
    private int frameId;
    /**
     * Base for frame timestamps; each start resets it, so timestamps count from that start's
     * preview.
     */
    private long startMillis;

    /**
     * Private: instances come only from CameraSourceBuilder.
     */
    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    /**
     * Writes straight into one CameraSource, so build returns that same object every time, and a
     * setter called after build still changes it.
     */
    public static class CameraSourceBuilder {
        private final CameraSource cameraSource;

        public CameraSourceBuilder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(context, detector);
        }

        public CameraSourceBuilder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * Pixels, compared with the camera's sizes in nearestPreviewSize.
         */
        public CameraSourceBuilder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedWidth = width;
            cameraSource.requestedHeight = height;
            return this;
        }

        /**
         * Frames per second; nearestFpsRange scales it to the camera's thousandths.
         */
        public CameraSourceBuilder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        public CameraSourceBuilder setFlashMode(String mode) {
            cameraSource.flashMode = mode;
            return this;
        }

        public CameraSourceBuilder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Null until start has run; after stop it still holds the last size.
     */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Opens the camera of the requested facing and starts its preview on the holder's surface.
     * Does nothing while the camera is already running.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // A second start on a running source keeps the current camera, callback and surface.
        if (camera != null) {
            return;
        }
        // info is reused by the loop, which stops at the first match (cameraId < 0), so afterwards
        // it holds the chosen camera's info, which setRotation needs.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
            }
        }
        // No camera with that facing, including no cameras at all: camera stays null, so start can
        // be called again later.
        if (cameraId < 0) {
            throw new IOException("Không tìm thấy camera");
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Null when the camera lists no sizes, and then the camera's default size stays.
        Camera.Size size = nearestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] fpsRange = nearestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // Must match the ImageFormat declared to the Frame in receivePreviewFrame.
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Modes that are null or unsupported are skipped silently, leaving the camera's default.
        if (isSupported(flashMode, parameters.getSupportedFlashModes())) {
            parameters.setFlashMode(flashMode);
        }
        if (isSupported(focusMode, parameters.getSupportedFocusModes())) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        // Read back rather than taken from size, so it is whatever the camera accepted, even when
        // size was null.
        previewSize = camera.getParameters().getPreviewSize();
        // Must come after Camera.open, since setRotation calls camera.setDisplayOrientation.
        rotation = setRotation(info);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                receivePreviewFrame(data);
            }
        });
        // The display target is set before startPreview, so the preview has a surface to draw to.
        camera.setPreviewDisplay(holder);
        // Taken just before the preview starts, so the first frame's timestamp is near zero.
        startMillis = SystemClock.elapsedRealtime();
        camera.startPreview();
    }

    /**
     * Stops the preview and the frames and frees the camera; start opens it again.
     */
    public synchronized void stop() {
        // No-op when not running. The callback is cleared before release so no new frames arrive.
        // A frame already queued on the executor still reaches the detector.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Unlike stop, this also shuts down the frame executor and releases the detector.
     */
    public void release() {
        stop();
        frameExecutor.shutdown();
        detector.release();
    }

    /**
     * Stores the mode even with no camera open, so the next start applies it. On a running camera
     * an unsupported mode is stored but not set.
     */
    public synchronized void setFlashMode(String mode) {
        flashMode = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (isSupported(mode, parameters.getSupportedFlashModes())) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Multiplies the zoom ratio by the pinch's factor and takes the camera's nearest zoom step, so
     * the zoom stays within the camera's range.
     */
    public synchronized void zoom(float scale) {
        // With no camera open or no zoom support the pinch is ignored.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        // Ratios are in hundredths. Example: ratios 100,150,200,300 at index 0 and scale 2.1 give
        // target 210; 200 is nearest (10 off), so the zoom becomes index 2. From index 2, scale 9
        // gives 1800 and index 3; from index 3, scale 0.1 gives 30 and index 0.
        float target = ratios.get(parameters.getZoom()) * scale;
        // Starts at index 0, and the comparison is strictly less-than, so a tie keeps the lower
        // zoom step.
        int zoom = 0;
        for (int i = 1; i <= parameters.getMaxZoom(); i++) {
            if (Math.abs(ratios.get(i) - target) < Math.abs(ratios.get(zoom) - target)) {
                zoom = i;
            }
        }
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    private void receivePreviewFrame(byte[] data) {
        // A frame that comes while the last one is still being read is dropped, so the detector
        // always gets a recent frame and the queue never grows.
        if (!frameBusy.compareAndSet(false, true)) {
            return;
        }
        // ByteBuffer.wrap shares the callback's array without copying. The timestamp is
        // milliseconds since the last start.
        final Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                .setId(frameId++)
                .setTimestampMillis(SystemClock.elapsedRealtime() - startMillis)
                .setRotation(rotation)
                .build();
        // The finally block clears the flag even when the detector throws, so later frames are not
        // all dropped.
        frameExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    detector.receiveFrame(frame);
                } finally {
                    frameBusy.set(false);
                }
            }
        });
    }

    /**
     * Distance is the sum of the width and height differences, and the first minimum wins a tie.
     * Example: for 1024x768, 960x720 scores 64+48=112 and beats 1280x720 at 256+48=304. Null for a
     * null or empty list.
     */
    private Camera.Size nearestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * Sums each range end's distance from the request. Example: 2 fps becomes 2000; (15000,15000)
     * scores 13000+13000=26000 and beats (10000,30000) at 8000+28000=36000. Null when no ranges
     * are listed.
     */
    private int[] nearestFpsRange(List<int[]> ranges) {
        // The camera gives its ranges in thousandths of a frame per second.
        int requested = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * A null mode, or a camera that lists no modes, counts as unsupported.
     */
    private static boolean isSupported(String mode, List<String> supported) {
        return mode != null && supported != null && supported.contains(mode);
    }

    /**
     * Turns the preview to the display's rotation and returns the frames' rotation, which the
     * detector needs to read text upright. Frame's ROTATION_0 to ROTATION_270 are 0 to 3.
     */
    private int setRotation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display rotation 0 to 3 becomes 0, 90, 180 or 270 degrees.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int angle;
        // Example: a back camera mounted at 90 on a display at rotation 0 gives angle 90, display
        // orientation 90 and frame code 1. A front camera at 270 gives angle 270 and display
        // orientation 90, which undoes the mirroring.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - angle) % 360);
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(angle);
        }
        // angle is 0, 90, 180 or 270 for mount angles in multiples of 90, so this returns 0 to 3.
        return angle / 90;
    }
}
