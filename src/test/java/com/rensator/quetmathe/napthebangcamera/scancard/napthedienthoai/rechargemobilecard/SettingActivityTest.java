/*
 * Robolectric tests drive SettingActivity through its views and dialogs, checking what each tap
 * stores in AppSettings, shows on screen or starts as an Intent. Each test builds a fresh activity
 * with open(). The helpers wrap repeated steps: tapForDialog clicks a row and returns the dialog
 * it showed, assertClosed drains the main looper before checking dismissal, and started/chosen pop
 * the next launched intent, unwrapping a chooser. AppSettings is read through getInstance on the
 * test application, so a value saved by one activity is what the next opening in the same test
 * shows.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The Robolectric application, used both to grant permissions and to read AppSettings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Uses ShadowDialog.getLatestDialog, so the click must show its dialog before returning; the
     * assertion fails if the latest dialog is an earlier one that was already dismissed.
     */
    private static Dialog tapForDialog(Activity a, int id) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * Dismissal may be posted to the main looper, so pending tasks are run first; otherwise a
     * dialog closed that way would still report showing.
     */
    private static void assertClosed(Dialog d) {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one launch and
     * yields null when nothing was started, which the rating tests rely on.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Share and feedback go through a chooser; this asserts the outer ACTION_CHOOSER and returns
     * the target intent wrapped in EXTRA_INTENT.
     */
    private static Intent chosen(Activity a) {
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertView(String uri, Intent it) {
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(uri, it.getDataString());
    }

    /**
     * Row 0 reads the first account code and any other value reads the second, matching the index
     * order of the arrays in s2.
     */
    private String code(int row) {
        AppSettings s = AppSettings.getInstance(app);
        return row == 0 ? s.getCallOneCode() : s.getCallTrueCode();
    }

    @Test
    public void s1_opensFromHomeWithUpButton_upAndBackClose() {
        // Grants camera permission and registers one camera with facing 0, the back camera, before
        // HomeActivity is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = 0;
        ShadowCamera.addCameraInfo(0, info);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnAbout).performClick();
        Intent it = started(home);
        assertEquals(SettingActivity.class.getName(), it.getComponent().getClassName());
        // Building with the captured intent opens the screen the same way the home button does.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, it).setup().get();
        // The AND isolates the DISPLAY_HOME_AS_UP bit; a nonzero result means the up arrow is
        // enabled.
        assertNotEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(a.onSupportNavigateUp());
        assertTrue(a.isFinishing());

        // A separate instance is needed for the back path because a is already finishing.
        SettingActivity b = open();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void s2_accountRowsEditTheirCodes() {
        SettingActivity a = open();
        // Parallel arrays indexed by i: 0 is the first account, 1 the second; fixed holds the code
        // each row's reload button puts back.
        int[] rows = {R.id.btnCallOne, R.id.btnCallTrue}, labels = {R.id.tvCallOne, R.id.tvCallTrue};
        String[] titles = {"Tài khoản chính", "Tài khoản phụ"}, fixed = {"*101#", "*102#"};
        for (int i = 0; i < 2; i++) {
            // i = 0 gives "*90#" and i = 1 gives "*91#", the values the reopened activity must
            // show at the end.
            String mine = "*9" + i + "#";
            Dialog d = tapForDialog(a, rows[i]);
            assertEquals(titles[i], text(d.findViewById(R.id.titleDialog)));
            TextView field = d.findViewById(R.id.etHome);
            assertEquals(code(i), text(field));
            field.setText(mine);
            tap(d, R.id.tvOkDialogHome);
            assertClosed(d);
            assertEquals(mine, code(i));
            assertEquals(mine, text(a.findViewById(labels[i])));

            // Second pass: reload fills the field with the fixed code, but cancel must discard it,
            // so storage and label both keep mine.
            d = tapForDialog(a, rows[i]);
            field = d.findViewById(R.id.etHome);
            assertEquals(mine, text(field));
            tap(d, R.id.btnReloadDialog);
            assertEquals(fixed[i], text(field));
            tap(d, R.id.tvCancelDialogHome);
            assertClosed(d);
            assertEquals(mine, code(i));
            assertEquals(mine, text(a.findViewById(labels[i])));
        }
        // A new activity reads the codes back from storage, proving OK saved them rather than only
        // updating the label.
        SettingActivity again = open();
        assertEquals("*90#", text(again.findViewById(R.id.tvCallOne)));
        assertEquals("*91#", text(again.findViewById(R.id.tvCallTrue)));
    }

    @Test
    public void s3_callIconsDialWithoutPermissionAndCallWithIt() {
        SettingActivity a = open();
        // Changes only the first code to "*111#" so its intent differs from the second row, which
        // is expected to still hold "*102#".
        Dialog d = tapForDialog(a, R.id.btnCallOne);
        ((TextView) d.findViewById(R.id.etHome)).setText("*111#");
        tap(d, R.id.tvOkDialogHome);
        assertClosed(d);
        int[] icons = {R.id.imgCallOne, R.id.imgCallTrue};
        String[] codes = {"*111#", "*102#"};
        // The first pass runs without CALL_PHONE and expects ACTION_DIAL; the permission is
        // granted only before the ACTION_CALL pass, so the array order matters.
        for (String action : new String[] {Intent.ACTION_DIAL, Intent.ACTION_CALL}) {
            if (action.equals(Intent.ACTION_CALL)) shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
            for (int i = 0; i < 2; i++) {
                a.findViewById(icons[i]).performClick();
                Intent it = started(a);
                assertEquals(action, it.getAction());
                assertEquals("tel", it.getData().getScheme());
                assertEquals(codes[i], it.getData().getSchemeSpecificPart());
            }
        }
    }

    @Test
    public void s4_beepAndVibrateAreSavedAtOnceAndShownAgain() {
        // Index 0 is beep and 1 is vibrate; both the row and the switch itself are clicked, so
        // either must toggle the setting.
        int[] switches = {R.id.swVolumeBeep, R.id.swVibrate}, rows = {R.id.btnVolumeBeep, R.id.btnVibrate};
        for (int i = 0; i < 2; i++) {
            SettingActivity a = open();
            SwitchCompat sw = a.findViewById(switches[i]);
            // A fresh test starts with both settings on.
            assertState(i, true, sw);
            a.findViewById(rows[i]).performClick();
            assertState(i, false, sw);
            sw.performClick();
            assertState(i, true, sw);
            a.findViewById(rows[i]).performClick();
            assertState(i, false, sw);

            // A stored "off" must also be the row's starting point on the next opening.
            SettingActivity b = open();
            sw = b.findViewById(switches[i]);
            assertState(i, false, sw);
            b.findViewById(rows[i]).performClick();
            assertState(i, true, sw);
            // A third opening confirms that turning the setting back on was saved as well.
            assertTrue(((SwitchCompat) open().findViewById(switches[i])).isChecked());
        }
    }

    /**
     * The switch and the stored flag must agree after every click, so each toggle has to save at
     * once.
     */
    private void assertState(int i, boolean on, SwitchCompat sw) {
        AppSettings s = AppSettings.getInstance(app);
        assertEquals(on, sw.isChecked());
        assertEquals(on, i == 0 ? s.isBeepEnabled() : s.isVibrateEnabled());
    }

    @Test
    public void s5_rateCancelCloses_highRatingOpensStore_starsResetPerOpening() {
        SettingActivity a = open();
        // Cancel must close the dialog and launch nothing, even with five stars set.
        Dialog d = tapForDialog(a, R.id.btnRateApp);
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(5);
        tap(d, R.id.btnCancelRating);
        assertClosed(d);
        assertNull(started(a));

        // The reopened dialog must not keep the earlier five stars: OK then only animates the bar
        // and leaves the dialog open.
        d = tapForDialog(a, R.id.btnRateApp);
        RatingBar bar = d.findViewById(R.id.ratingBar);
        tap(d, R.id.btnOkRating);
        assertNotNull(bar.getAnimation());
        assertTrue(d.isShowing());
        assertNull(started(a));
        // Four stars changes the OK label and makes OK open the app's own store page and close the
        // dialog.
        bar.setRating(4);
        assertEquals("Đánh giá luôn", text(d.findViewById(R.id.btnOkRating)));
        tap(d, R.id.btnOkRating);
        assertView("market://details?id=" + app.getPackageName(), started(a));
        assertClosed(d);
    }

    @Test
    public void s5_rateZeroDoesNothing_lowRatingSwapsToFeedback() {
        SettingActivity a = open();
        Dialog d = tapForDialog(a, R.id.btnRateApp);
        RatingBar bar = d.findViewById(R.id.ratingBar);
        TextView ok = d.findViewById(R.id.btnOkRating);
        // Going from 5 back to 0 checks that clearing the rating restores the feedback label
        // rather than keeping the high-rating one.
        bar.setRating(5);
        bar.setRating(0);
        assertEquals("Phản hồi", text(ok));
        tap(d, R.id.btnOkRating);
        // With zero stars OK neither closes, animates nor launches anything.
        assertTrue(d.isShowing());
        assertNull(bar.getAnimation());
        assertNull(started(a));

        // Three stars stays on the feedback side (four opened the store), so OK replaces the
        // rating dialog with the feedback dialog and starts no intent.
        bar.setRating(3);
        tap(d, R.id.btnOkRating);
        assertClosed(d);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        assertNotNull(feedback.findViewById(R.id.etContentFeedBack));
        assertNull(started(a));
    }

    @Test
    public void s6_feedbackSendsEncodedMailAndCancelCloses() {
        SettingActivity a = open();
        Dialog d = tapForDialog(a, R.id.btnFeedback);
        TextView content = d.findViewById(R.id.etContentFeedBack);
        TextView send = d.findViewById(R.id.btnSendFeedback);
        // Send follows the content field: disabled while empty, enabled as soon as any text is
        // present.
        assertFalse(send.isEnabled());
        content.setText("x");
        assertTrue(send.isEnabled());
        content.setText("");
        assertFalse(send.isEnabled());
        content.setText("Hay?");
        ((TextView) d.findViewById(R.id.etFullNameFeedBack)).setText("A&B");
        tap(d, R.id.btnSendFeedback);
        Intent mail = chosen(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        // The expected body is the content, three newlines and the app name, encoded with
        // Uri.encode; endsWith leaves the part before the query unchecked.
        String body = Uri.encode("Hay?\n\n\n" + a.getString(R.string.app_name));
        assertTrue(uri.toString(), uri.toString().endsWith("?subject=A%26B&body=" + body));

        tap(d, R.id.btnCancelFeedBack);
        assertClosed(d);
    }

    @Test
    public void s7_shareOffersStoreLinkAsText() {
        SettingActivity a = open();
        a.findViewById(R.id.btnShare).performClick();
        Intent send = chosen(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the store-link prefix is checked; the id after it is not.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void s8_privacyPolicyOpensPolicyPage() {
        SettingActivity a = open();
        a.findViewById(R.id.btn_priacy_policy).performClick();
        assertView("https://policy.example/", started(a));
    }

    @Test
    public void s9_resetDialogOkAndCancelClose() {
        SettingActivity a = open();
        // Each button gets a fresh dialog because the previous one was closed.
        for (int button : new int[] {R.id.btnOkReset, R.id.btnCancelReset}) {
            Dialog d = tapForDialog(a, R.id.btnReset);
            tap(d, button);
            assertClosed(d);
        }
    }

    @Test
    public void s10_flashlightAndAssistiveTouchRowsOpenStorePages() {
        SettingActivity a = open();
        // Each row must launch a market view intent for another app's store page.
        a.findViewById(R.id.btnAdsFlash).performClick();
        assertView("market://details?id=com.example.flashlight", started(a));
        a.findViewById(R.id.btnAssistiveTouch).performClick();
        assertView("market://details?id=easytouch.assistivetouch.assistivetouch.phimhomeao", started(a));
    }
}
