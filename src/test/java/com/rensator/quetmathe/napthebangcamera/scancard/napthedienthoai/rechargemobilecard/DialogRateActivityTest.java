/*
 * Robolectric tests for the rating screen, driven through the dialog it shows. They cover reaching
 * it from HomeActivity's back press, how the OK label and action follow the star count, the button
 * row's layout at 360dp, and cancel and never-ask. open builds the activity and takes the latest
 * dialog; assertClosed runs the main looper before checking that the dialog hid and the activity
 * is finishing. The prompt flag is read back through AppSettings, so each test checks what the
 * screen stored.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogRateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DialogRateActivity a;
    private Dialog d;

    /**
     * A null intent launches the screen directly, as most tests here do.
     */
    private void open(Intent intent) {
        a = Robolectric.buildActivity(DialogRateActivity.class, intent).setup().get();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
    }

    private void tap(int id) {
        d.findViewById(id).performClick();
    }

    private void assertClosed() {
        // Runs posted work first, so a dismiss or finish queued by a click has happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    private RatingBar bar() {
        return d.findViewById(R.id.ratingBar);
    }

    private String okLabel() {
        return ((TextView) d.findViewById(R.id.btnOkRating)).getText().toString();
    }

    private boolean promptOn() {
        // Uses the test's own application, so AppSettings reads this run's preferences.
        return AppSettings.getInstance(app).shouldShowRateDialog();
    }

    @Test
    public void fromHomeBack_noStarsShakes_zeroWaits_lowRatingClosesWithToast() {
        // The camera permission and a camera with facing 0 are set up before HomeActivity is
        // built, since it opens a camera on start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = 0;
        ShadowCamera.addCameraInfo(0, info);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals(DialogRateActivity.class.getName(), it.getComponent().getClassName());
        open(it);
        // The activity's content view is empty: all of the screen's UI is in the dialog.
        assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        assertNotNull(d.findViewById(R.id.tv_never_ask));

        // OK with no stars closes nothing; it only starts an animation on the rating bar.
        tap(R.id.btnOkRating);
        assertNotNull(bar().getAnimation());
        assertTrue(d.isShowing());

        // The OK label follows the rating as it changes: five stars gives one label and zero gives
        // the other.
        bar().setRating(5);
        assertEquals("Đánh giá luôn", okLabel());
        bar().setRating(0);
        assertEquals("Phản hồi", okLabel());
        // At zero stars OK does nothing: no close, no finish and no started activity.
        tap(R.id.btnOkRating);
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Three stars closes with the feedback toast, leaves the prompt on and opens nothing.
        bar().setRating(3);
        tap(R.id.btnOkRating);
        assertClosed();
        assertEquals(a.getString(R.string.str_feedback_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(promptOn());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void highRatingTurnsPromptOffAndOpensStore() {
        open(null);
        // Four stars is enough to turn the prompt off and open this package's store page.
        bar().setRating(4);
        assertEquals("Đánh giá luôn", okLabel());
        tap(R.id.btnOkRating);
        assertFalse(promptOn());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** On a 360dp phone every label of the button row shows whole, whichever OK label is set. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void buttonLabelsStayOnOneLineAt360dp() {
        // NATIVE graphics mode measures text with real fonts, so line counts and widths are
        // meaningful.
        open(null);
        // One low and one high rating, so the row is checked with each OK label.
        for (int stars : new int[]{2, 5}) {
            bar().setRating(stars);
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.tv_never_ask, R.id.btnCancelRating, R.id.btnOkRating}) {
                TextView label = d.findViewById(id);
                // One line, and a text width that fits inside the padding, means no label wraps or
                // is cut.
                assertEquals(label.getText() + " at " + stars + " stars", 1, label.getLayout().getLineCount());
                assertTrue(label.getText() + " at " + stars + " stars",
                        label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight()
                                >= label.getPaint().measureText(label.getText().toString()));
            }
        }
    }

    @Test
    public void cancelClosesScreen_neverAskAlsoTurnsPromptOff() {
        // Cancel closes and keeps the prompt on. Never-ask, on a freshly built activity, closes
        // and turns it off.
        open(null);
        tap(R.id.btnCancelRating);
        assertClosed();
        assertTrue(promptOn());

        open(null);
        tap(R.id.tv_never_ask);
        assertClosed();
        assertFalse(promptOn());
    }
}
