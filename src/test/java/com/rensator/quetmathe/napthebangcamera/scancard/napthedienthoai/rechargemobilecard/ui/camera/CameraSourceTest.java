/*
 * Runs CameraSource against a Robolectric shadow camera and a detector that blocks, to check how
 * preview frames reach it. The detector counts down reading on entry and then waits on goOn, so
 * the test can push a second frame while the first is still being read and see it dropped. The
 * private frameBusy flag, read by reflection, shows when the next frame will be accepted. The test
 * also checks the chosen preview size, frame ids, height and rotation, and that stop releases the
 * camera.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera;

import android.hardware.Camera;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSourceTest {
    @Test
    public void framesReachDetectorOneAtATimeAndStopWithTheCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch goOn = new CountDownLatch(1);
        // detect runs on another thread than the test, so the list must allow adds and size checks
        // from both.
        final List<Frame.Metadata> frames = new CopyOnWriteArrayList<>();
        Detector<Object> detector = new Detector<Object>() {
            @Override
            public SparseArray<Object> detect(Frame frame) {
                frames.add(frame.getMetadata());
                reading.countDown();
                try {
                    goOn.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return new SparseArray<>();
            }
        };
        detector.setProcessor(new Detector.Processor<Object>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Object> detections) {
            }
        });
        // The asserted width of 640 shows the requested 600x500 is mapped to a supported size
        // rather than used as given.
        CameraSource source = new CameraSource.CameraSourceBuilder(RuntimeEnvironment.getApplication(), detector)
                .setRequestedPreviewSize(600, 500).build();
        source.start(new ShadowSurfaceView.FakeSurfaceHolder());
        Camera camera = ReflectionHelpers.getField(source, "camera");
        assertEquals(640, source.getPreviewSize().width);

        // A 4:2:0 YUV frame uses 1.5 bytes per pixel: 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] data = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(data);
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        // The detector is still reading the first frame: this one is dropped.
        shadowOf(camera).invokePreviewCallback(data);
        goOn.countDown();
        // Polls up to 100 times 20 ms, about 2 s, for frameBusy to clear so the third frame is not
        // dropped too.
        for (int i = 0; i < 100 && ((AtomicBoolean) ReflectionHelpers.getField(source, "frameBusy")).get(); i++) {
            Thread.sleep(20);
        }
        shadowOf(camera).invokePreviewCallback(data);
        for (int i = 0; i < 100 && frames.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, frames.size());
        // Ids 0 and 1 show the dropped frame used up no id.
        assertEquals(0, frames.get(0).getId());
        assertEquals(1, frames.get(1).getId());
        assertEquals(480, frames.get(0).getHeight());
        // A back camera mounted at 90 degrees on an upright display gives ROTATION_90.
        assertEquals(Frame.ROTATION_90, frames.get(0).getRotation());

        source.stop();
        assertTrue(shadowOf(camera).isReleased());
    }
}
