/*
 * Holds a SurfaceView and starts a CameraSource only once there is both a start request and a live
 * surface; whichever of start and surfaceCreated comes second calls startIfReady. After starting,
 * it gives the overlay the preview size, swapped to match the screen orientation, and the camera
 * facing, so graphics land on the preview, then clears old graphics. stop pauses the source.
 * release frees it and forgets it, so a later start call needs a new source. onLayout makes every
 * child fill the view.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera preview on a SurfaceView that fills it. Its other children, the graphic
 * overlay, fill it too and are drawn over the preview.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView surfaceView;
    /**
     * Set by start and cleared only after a successful start, so a later surfaceCreated does not
     * start the source again.
     */
    private boolean startRequested;
    /**
     * Follows the surface's life through SurfaceCallback: false from surfaceDestroyed until the
     * next surfaceCreated.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Starts the source at once when the surface exists, else as soon as it is created.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        // Returns without starting while the surface does not exist yet; surfaceCreated calls it
        // again.
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * After this, stop does nothing, because cameraSource is null.
     */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // If this throws, startRequested stays true, so the next surfaceCreated tries again.
            cameraSource.start(surfaceView.getHolder());
            // The camera's sizes are landscape; in portrait the frames are turned, so the overlay
            // gets the short side as its width.
            Camera.Size size = cameraSource.getPreviewSize();
            // Example: a 320x240 preview gives the overlay 240x320 in portrait and 320x240 in
            // landscape.
            int min = Math.min(size.width, size.height);
            int max = Math.max(size.width, size.height);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
            } else {
                overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
            }
            overlay.clear();
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                // A surface callback cannot throw IOException, so a failed deferred start is only
                // logged.
                startIfReady();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the flag changes; the source keeps running until stop is called.
            surfaceAvailable = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child, the surface and the overlay, gets the same full-size box at 0,0, so
            // overlay coordinates line up with the preview.
            child.layout(0, 0, right - left, bottom - top);
        }
    }
}
