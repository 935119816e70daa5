/*
 * Robolectric tests for HomeActivity's scan screen, run on ShadowCamera and shadowed media player,
 * surface and vibrator. start grants the given permissions, builds the activity and calls
 * surfaceCreated on the preview's fake surface holder so the pending camera start runs. detect
 * feeds mocked TextBlock batches straight to the activity, bypassing the camera, and countdown
 * advances the main looper 2.1 s so a running scan countdown ends. The private fields
 * cameraSource, camera, scaleDetector and rect are read by reflection, so renaming them breaks
 * these tests.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.GraphicOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each source the media player was asked to load; its size counts the beeps played.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void hostPart() {
        // One back camera, id 0, mounted at 90 degrees; on a portrait display CameraSource gives
        // its frames rotation code 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The media decoder is the host's: it answers for the beep and notes that it was asked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Answers every source with a 150 ms clip and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(150, 0);
        });
    }

    private HomeActivity start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The preview's first child is the SurfaceView that CameraSourcePreview adds in its
        // constructor.
        SurfaceView surface = (SurfaceView) ((ViewGroup) home.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calls every registered callback, including CameraSourcePreview's, which starts the
        // camera if a start is waiting.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        return home;
    }

    private HomeActivity startScanning() {
        return start(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null until the activity has created a source, as the grant test checks.
     */
    private Object cameraSource() {
        return ReflectionHelpers.getField(home, "cameraSource");
    }

    private Camera camera() {
        return ReflectionHelpers.getField(cameraSource(), "camera");
    }

    private static TextBlock block(String value, Rect box) {
        TextBlock block = mock(TextBlock.class);
        when(block.getValue()).thenReturn(value);
        when(block.getBoundingBox()).thenReturn(box);
        // No components, so only the block's value and box matter.
        when(block.getComponents()).thenReturn((List) Collections.emptyList());
        return block;
    }

    /** One recognizer batch: a block per value, stacked down the preview. */
    private void detect(String... values) {
        SparseArray<TextBlock> items = new SparseArray<>();
        for (int i = 0; i < values.length; i++) {
            // Example: block 0 has box (10,10,200,40) and block 1 has (10,50,200,80), in preview
            // coordinates.
            items.put(i, block(values[i], new Rect(10, 10 + 40 * i, 200, 40 + 40 * i)));
        }
        // Delivers the batch on the test thread, as the recognizer would after a frame.
        home.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        idle();
    }

    private void countdown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was created from, used to tell icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private Dialog shownDialog(int childId) {
        // The first dialog that is showing and contains the given view; null if none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(childId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void scanResult() {
        startScanning();
        // The spaced number appears twice, once written with dashes, so it becomes the result
        // "123456789012".
        detect("1234 5678 9012", "1111 2222 3333 4444");
        detect("1234-5678-9012");
        countdown();
    }

    @Test
    public void startWithCameraPreviewsOnBackCameraAndFeedsRecognizer() throws Exception {
        // Set before start, so the screen reads these values.
        AppSettings.getInstance(app).setPrefix("*199*");
        AppSettings.getInstance(app).setSuffix("##");
        startScanning();

        assertEquals("*199*", text(R.id.tvHome));
        assertEquals("##", text(R.id.tvEnd));
        Camera camera = camera();
        // Id 0 is the only camera registered, the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        // 2 fps asked for: the camera's (15,15) range is nearer than (10,30).
        int[] fps = new int[2];
        parameters.getPreviewFpsRange(fps);
        assertArrayEquals(new int[]{15000, 15000}, fps);

        // A frame from the camera goes through the recognizer to HomeActivity, which clears the overlay.
        GraphicOverlay<TextGraphic> overlay = view(R.id.graphicOverlay);
        // A graphic added in advance at (0,0,100,100), so the clear that follows a real frame can
        // be seen.
        overlay.add(new TextGraphic(overlay, block("1", new Rect(0, 0, 100, 100))));
        // 320*240*3/2 bytes is one NV21 frame at the shadow camera's 320x240 preview.
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        // The detector runs on CameraSource's worker thread, so this polls up to 100 times at 50
        // ms, 5 s in all.
        for (int i = 0; i < 100 && overlay.getGraphicAtLocation(50, 50) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(overlay.getGraphicAtLocation(50, 50));
    }

    @Test
    public void startWithoutCameraAsksAndCancelEndsScreen() {
        // No permissions granted: both are requested with code 2 and the permission dialog lists
        // both.
        start();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        Dialog dialog = shownDialog(R.id.btnPerCancel);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lineCamera).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linePhone).getVisibility());

        // Cancel closes the dialog and ends the screen.
        dialog.findViewById(R.id.btnPerCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionDialogBranches() {
        // Only the missing permission is listed.
        start(Manifest.permission.CALL_PHONE);
        Dialog dialog = shownDialog(R.id.btnPerSetting);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lineCamera).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linePhone).getVisibility());
        // Closing it with back ends the screen while the camera is refused.
        dialog.cancel();
        idle();
        assertTrue(home.isFinishing());

        // Settings with no rationale to show: the app's system settings page.
        start();
        shownDialog(R.id.btnPerSetting).findViewById(R.id.btnPerSetting).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertTrue(home.isFinishing());

        // Settings while a rationale can be shown: the system is asked again, and the screen and
        // its dialog wait for the answer, which goes on as in the grant test below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        start();
        // Kept to show that the Settings click makes a new request.
        Object atStart = shadowOf(home).getLastRequestedPermission();
        dialog = shownDialog(R.id.btnPerSetting);
        dialog.findViewById(R.id.btnPerSetting).performClick();
        idle();
        assertNotSame(atStart, shadowOf(home).getLastRequestedPermission());
        // Drains every started intent; none may be the settings page.
        for (Intent intent = started(); intent != null; intent = started()) {
            assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        }
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void grantThatComesBackClosesDialogAndStartsPreview() {
        start();
        Dialog dialog = shownDialog(R.id.btnPerCancel);
        assertNull(cameraSource());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera grant alone is enough: the denied phone permission does not stop the preview.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void scanPicksMostFrequentCandidateStopsCameraBeepsAndVibrates() {
        startScanning();
        Camera camera = camera();
        // "SERIAL 1234" has letters and is dropped, so only two candidate rows show.
        detect("1234 5678 9012", "SERIAL 1234", "1111 2222 3333 4444");
        // The dashed form counts as a second hit on the first row, which keeps its spaced
        // spelling.
        detect("1234-5678-9012");
        assertEquals(View.VISIBLE, view(R.id.btnNumberOne).getVisibility());
        assertEquals("1234 5678 9012", text(R.id.tvNumberOne));
        assertEquals(View.VISIBLE, view(R.id.btnNumberTwo).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnNumberThree).getVisibility());
        // Nothing is marked done until the countdown ends.
        assertFalse(AppSettings.getInstance(app).isScanDone());

        countdown();
        // The result is the winning candidate with its spaces removed.
        assertEquals("123456789012", text(R.id.tvTextScan));
        assertEquals(R.drawable.ic_radio_select, icon(view(R.id.imgRadioOne)));
        assertEquals(R.drawable.ic_radio_unselect, icon(view(R.id.imgRadioTwo)));
        // The camera is released once the result shows.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.VISIBLE, view(R.id.lnScanerDone).getVisibility());
        assertEquals(View.GONE, view(R.id.lnScaner).getVisibility());
        assertTrue(AppSettings.getInstance(app).isScanDone());
        assertEquals(1, played.size());
        // One beep was played, and the vibrator ran for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void scanWithBeepAndVibrateOffIsSilent() {
        AppSettings.getInstance(app).setBeepEnabled(false);
        AppSettings.getInstance(app).setVibrateEnabled(false);
        // With both settings off a scan still finishes, but nothing plays or vibrates.
        scanResult();
        assertTrue(AppSettings.getInstance(app).isScanDone());
        assertTrue(played.isEmpty());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void blocksWithLettersSymbolsOrLineBreaksAreDropped() {
        startScanning();
        // Each value has a letter, a symbol other than space or dash, a line break or a colon;
        // none becomes a candidate.
        detect("1234 5678 901a", "1234 5678 901A", "1234*5678*9012", "1234(5678)9012", "1234 5678\n9012", "0912:345678");
        countdown();
        assertEquals(View.INVISIBLE, view(R.id.btnNumberOne).getVisibility());
        assertFalse(AppSettings.getInstance(app).isScanDone());
        GraphicOverlay<TextGraphic> overlay = view(R.id.graphicOverlay);
        // Nothing is drawn where the first block's box lies either.
        assertNull(overlay.getGraphicAtLocation(100, 20));
    }

    @Test
    public void fragmentsPairIntoCandidatesAndStartTheCountdown() {
        startScanning();
        // A lone fragment is neither a candidate nor a reason to start the countdown.
        detect("1234 5678");
        countdown();
        assertEquals(View.INVISIBLE, view(R.id.btnNumberOne).getVisibility());
        assertFalse(AppSettings.getInstance(app).isScanDone());

        // 8 + 4 pair up; from then on fragments keep the countdown path alive.
        detect("9012");
        // 8 digits and 4 digits join into one 12-digit candidate.
        assertEquals("123456789012", text(R.id.tvNumberOne));
        // 10 + 5 pair up too.
        detect("0912345678", "12345");
        assertEquals("091234567812345", text(R.id.tvNumberTwo));
        countdown();
        // Every later fragment re-adds the first pair, so it wins.
        assertEquals("123456789012", text(R.id.tvTextScan));
        assertTrue(AppSettings.getInstance(app).isScanDone());
    }

    @Test
    public void slotsKeepSixDistinctCandidatesAndTiesGoToTheLowestSlot() {
        startScanning();
        // Seven distinct numbers, but only six slots, so the seventh is never kept.
        detect("100000000001", "200000000002", "300000000003", "400000000004", "500000000005", "600000000006", "700000000007");
        // Second hits go to slots three, two (the spaced form) and six; the seventh number is
        // still not kept.
        detect("300000000003", "2000 0000 0002", "600000000006", "700000000007");
        assertEquals("600000000006", text(R.id.tvNumberSix));
        countdown();
        // Slots two, three and six have two hits each; the seventh number was never kept.
        assertEquals("200000000002", text(R.id.tvTextScan));
        assertEquals(R.drawable.ic_radio_select, icon(view(R.id.imgRadioTwo)));
        assertEquals(R.drawable.ic_radio_unselect, icon(view(R.id.imgRadioThree)));
    }

    @Test
    public void qualifyingBlocksAreDrawnWhereThePreviewPutsThem() {
        startScanning();
        GraphicOverlay<TextGraphic> overlay = view(R.id.graphicOverlay);
        // The 320x240 preview is turned to portrait: 240 wide, 320 high.
        float scaleX = overlay.getWidth() / 240f;
        float scaleY = overlay.getHeight() / 320f;
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // "12 34" is too short and is not drawn where block 1 would be.
        detect("1234 5678 9012", "12 34");
        // Preview point (150,20) lies inside block 0's box; (210,20) is past its right edge and
        // (150,60) falls in block 1's box.
        TextGraphic graphic = overlay.getGraphicAtLocation(at[0] + 150 * scaleX, at[1] + 20 * scaleY);
        assertEquals("1234 5678 9012", graphic.getDetectedItem().getValue());
        assertNull(overlay.getGraphicAtLocation(at[0] + 210 * scaleX, at[1] + 20 * scaleY));
        assertNull(overlay.getGraphicAtLocation(at[0] + 150 * scaleX, at[1] + 60 * scaleY));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanWindowDimsTheRestMarksCornersAndBlinksALine() {
        startScanning();
        ScanNumber scan = view(R.id.displayScan);
        Rect window = ReflectionHelpers.getField(scan, "rect");
        // The window is centered across the view, within 1 px.
        assertEquals(scan.getWidth() - window.right, window.left, 1);
        int mask = app.getResources().getColor(R.color.backgroud_transparent);
        int red = app.getResources().getColor(R.color.red);
        int centerY = window.top + window.height() / 2;

        Bitmap frames = Bitmap.createBitmap(scan.getWidth(), scan.getHeight(), Bitmap.Config.ARGB_8888);
        scan.draw(new Canvas(frames));
        // Outside the window the mask color shows, inside it is transparent (0), and the corner
        // marks are red.
        assertEquals(mask, frames.getPixel(window.left / 2, centerY));
        assertEquals(mask, frames.getPixel(window.centerX(), window.top / 2));
        assertEquals(0, frames.getPixel(window.centerX(), window.top + 20));
        assertEquals(red, frames.getPixel(window.left + 2, window.top + 2));
        assertEquals(red, frames.getPixel(window.right - 3, window.bottom - 3));
        // The first frame draws the line at alpha 0; the next one shows it in red.
        scan.draw(new Canvas(frames));
        int line = frames.getPixel(window.centerX(), centerY);
        assertNotEquals(0, Color.alpha(line));
        assertTrue(Color.red(line) > 200 && Color.blue(line) < 100);

        // Written with commit straight to the preferences file and key that
        // AppSettings.isScanLineHidden reads.
        app.getSharedPreferences("napthebangcamera", Context.MODE_PRIVATE).edit().putBoolean("scan_line_hidden", true).commit();
        Bitmap hidden = Bitmap.createBitmap(scan.getWidth(), scan.getHeight(), Bitmap.Config.ARGB_8888);
        // Several frames are drawn so the check does not depend on the line's blink phase.
        for (int i = 0; i < 8; i++) {
            scan.draw(new Canvas(hidden));
        }
        assertEquals(0, hidden.getPixel(window.centerX(), centerY));
    }

    @Test
    public void tapOnDrawnBlockPutsItsTextWithoutSpaces() {
        startScanning();
        GraphicOverlay<TextGraphic> overlay = view(R.id.graphicOverlay);
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // Box (10,10,200,40); the tap at preview (100,25) below is inside it, scaled by the
        // overlay's 240x320 size.
        detect("1234 5678-9012 3");
        float x = at[0] + 100 * overlay.getWidth() / 240f;
        float y = at[1] + 25 * overlay.getHeight() / 320f;
        long now = SystemClock.uptimeMillis();
        home.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets delayed tap handling on the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Spaces are removed from the tapped text, but the dash stays.
        assertEquals("12345678-90123", text(R.id.tvTextScan));
    }

    @Test
    public void pinchZoomsTheCameraWithinItsRange() {
        startScanning();
        Camera.Parameters parameters = camera().getParameters();
        // Zoom values set on the shadow camera's parameters, with ratios in hundredths.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,300");
        parameters.set("zoom", "0");
        ScaleGestureDetector pinch = ReflectionHelpers.getField(home, "scaleDetector");
        // 100*2.1=210 is nearest 200 (index 2); then 200*9=1800 caps at index 3; then 300*0.1=30
        // goes to index 0.
        shadowOf(pinch).setScaleFactor(2.1f);
        shadowOf(pinch).getListener().onScaleEnd(pinch);
        assertEquals(2, camera().getParameters().getZoom());
        shadowOf(pinch).setScaleFactor(9f);
        shadowOf(pinch).getListener().onScaleEnd(pinch);
        assertEquals(3, camera().getParameters().getZoom());
        shadowOf(pinch).setScaleFactor(0.1f);
        shadowOf(pinch).getListener().onScaleEnd(pinch);
        assertEquals(0, camera().getParameters().getZoom());
    }

    @Test
    public void flashlightTogglesTorchWhileScanningOnly() {
        startScanning();
        // The camera is made to list torch as a flash mode, so the toggle can set it.
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
        ImageView flashlight = view(R.id.btnFlashlight);
        flashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_light_on, icon(flashlight));
        flashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_light_while, icon(flashlight));

        // The torch is turned on again before the scan finishes. After the result the icon shows
        // off and further clicks change nothing.
        flashlight.performClick();
        detect("1234 5678 9012");
        countdown();
        assertEquals(R.drawable.ic_light_off, icon(flashlight));
        flashlight.performClick();
        assertEquals(R.drawable.ic_light_off, icon(flashlight));
    }

    @Test
    public void candidateRowSelectsAndItsIconCopies() {
        scanResult();
        // Choosing row two makes it the result and moves the radio selection.
        view(R.id.btnNumberTwo).performClick();
        assertEquals("1111222233334444", text(R.id.tvTextScan));
        assertEquals(R.drawable.ic_radio_select, icon(view(R.id.imgRadioTwo)));
        assertEquals(R.drawable.ic_radio_unselect, icon(view(R.id.imgRadioOne)));
        // A row's copy icon copies that row's digits without prefix or suffix.
        view(R.id.imgCopyOne).performClick();
        assertEquals("123456789012", clip());
    }

    @Test
    public void copyJoinsPrefixResultAndSuffix() {
        scanResult();
        view(R.id.btnCopy).performClick();
        // Default prefix "*100*" and suffix "#", since this test sets neither.
        assertEquals("*100*123456789012#", clip());
        assertEquals("Đã sao chép: *100*123456789012#", ShadowToast.getTextOfLatestToast());
        // Tapping the result copies the digits alone.
        view(R.id.tvTextScan).performClick();
        assertEquals("123456789012", clip());
    }

    @Test
    public void callOpensDialerWithPrefixResultAndSuffix() {
        scanResult();
        view(R.id.btnCall).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The whole code, including the trailing '#', is the tel URI's scheme-specific part.
        assertEquals("*100*123456789012#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void prefixAndSuffixDialogsSaveOnOkOnly() {
        startScanning();
        view(R.id.tvHome).performClick();
        Dialog prefix = ShadowDialog.getLatestDialog();
        assertEquals("Thay đổi tiền tố", ((TextView) prefix.findViewById(R.id.titleDialog)).getText().toString());
        // Prepaid starts checked; switching to postpaid fills in "*199*", and OK saves it.
        assertTrue(((RadioButton) prefix.findViewById(R.id.rdoPrepay)).isChecked());
        ((RadioButton) prefix.findViewById(R.id.rdoPostpaid)).setChecked(true);
        assertEquals("*199*", ((EditText) prefix.findViewById(R.id.etHome)).getText().toString());
        prefix.findViewById(R.id.tvOkDialogHome).performClick();
        idle();
        assertFalse(prefix.isShowing());
        assertEquals("*199*", AppSettings.getInstance(app).getPrefix());
        assertEquals("*199*", text(R.id.tvHome));

        view(R.id.tvEnd).performClick();
        Dialog suffix = ShadowDialog.getLatestDialog();
        EditText edit = suffix.findViewById(R.id.etHome);
        // The suffix dialog hides the radio group. Reload puts back "#", and Cancel discards the
        // edit.
        assertEquals(View.GONE, suffix.findViewById(R.id.rdoGroup).getVisibility());
        edit.setText("99");
        suffix.findViewById(R.id.btnReloadDialog).performClick();
        assertEquals("#", edit.getText().toString());
        edit.setText("99");
        suffix.findViewById(R.id.tvCancelDialogHome).performClick();
        idle();
        assertFalse(suffix.isShowing());
        assertEquals("#", AppSettings.getInstance(app).getSuffix());
        assertEquals("#", text(R.id.tvEnd));
    }

    @Test
    public void reloadAfterResultScansAgainWithNewSourceInSameTorchState() {
        startScanning();
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
        view(R.id.btnFlashlight).performClick();
        detect("1234 5678 9012");
        countdown();
        Object old = cameraSource();

        // Reload after a result builds a new source, keeps the torch on and turns the reload icon
        // into close.
        view(R.id.btnReload).performClick();
        idle();
        assertNotSame(old, cameraSource());
        assertEquals(View.INVISIBLE, view(R.id.btnNumberOne).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lnScaner).getVisibility());
        assertFalse(AppSettings.getInstance(app).isScanDone());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(R.drawable.ic_light_on, icon(view(R.id.btnFlashlight)));
        assertEquals(R.drawable.ic_close, icon(view(R.id.btnReload)));

        // Counts were cleared: a new number wins on its own.
        detect("9999 8888 7777");
        countdown();
        assertEquals("999988887777", text(R.id.tvTextScan));
        assertFalse(home.isFinishing());

        // The first click ends the second result's scan and starts again; the second, on the close
        // icon, finishes the screen.
        view(R.id.btnReload).performClick();
        idle();
        view(R.id.btnReload).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareOpensCompanionStorePageOrItsWebPage() {
        startScanning();
        view(R.id.btnShare).performClick();
        assertEquals("market://details?id=easytouch.assistivetouch.assistivetouch.phimhomeao", started().getDataString());

        // No store app answers: the web page opens.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=easytouch.assistivetouch.assistivetouch.phimhomeao"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        view(R.id.btnShare).performClick();
        assertEquals(web.getData(), started().getData());
    }

    @Test
    public void aboutOpensSettings() {
        startScanning();
        view(R.id.btnAbout).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backOpensRatingWhilePromptIsOn() {
        startScanning();
        // While the prompt is on, back starts the rating screen and finishes; with it off, back
        // only finishes.
        home.onBackPressed();
        assertEquals(DialogRateActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());

        AppSettings.getInstance(app).setRateDialogEnabled(false);
        startScanning();
        home.onBackPressed();
        assertNull(started());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pauseStopsPreviewAndResumeRestartsItOnlyWhileScanning() {
        startScanning();
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
        view(R.id.btnFlashlight).performClick();
        // Pause frees the camera; resume opens it again with the torch still on.
        controller.pause();
        assertNull(camera());
        controller.resume();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(R.drawable.ic_light_on, icon(view(R.id.btnFlashlight)));

        detect("1234 5678 9012");
        countdown();
        // After a result, pause and resume reopen nothing and keep the result.
        controller.pause().resume();
        assertNull(camera());
        assertEquals("123456789012", text(R.id.tvTextScan));
    }
}
