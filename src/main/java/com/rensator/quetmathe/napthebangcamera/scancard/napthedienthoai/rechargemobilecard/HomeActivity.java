package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.CameraSource;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.CameraSourcePreview;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.GraphicOverlay;

import java.io.IOException;

/**
 * Serves as its own Vision processor, receiving every frame's text blocks, and as the single click
 * listener for the screen and both dialogs; onClick tells the sources apart by view id.
 */
public final class HomeActivity extends Activity implements com.google.android.gms.vision.Detector.Processor<TextBlock>, View.OnClickListener {
    /**
     * Built by createCameraSource on create, on a permission grant and on every rescan;
     * startCameraPreview sets it to null when the preview fails to start.
     */
    private CameraSource cameraSource;
    private CameraSourcePreview cameraPreview;
    /**
     * Holds one TextGraphic per long match of the current frame; receiveDetections clears it at
     * the start of each frame, and selectTextAt hit-tests it on a tap.
     */
    private GraphicOverlay<TextGraphic> graphicOverlay;
    /**
     * Fed by onTouchEvent; ScaleListener turns a finished pinch into one camera zoom step.
     */
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Private preferences file that is read and written only by clearSupportFlag.
     */
    private SharedPreferences prefs;
    /**
     * scanResultText shows the chosen candidate and is what the copy and call buttons read; the
     * six numberXText views show the candidate rows; the dialog fields are re-bound each time a
     * dialog is built.
     */
    private TextView scanResultText, homeValueText, endValueText, numberOneText
            , numberTwoText, numberThreeText, numberFourText, numberFineText, numberSixText, dialogTitle
            , cancelButton, okButton;
    /**
     * The six numberXLayout rows act as selectable buttons for the candidate slots; scanDoneLayout
     * and scanLayout swap between the result panel and the scanning panel.
     */
    private LinearLayout scanDoneLayout, scanLayout, numberOneLayout, numberTwoLayout, numberThreeLayout, numberFourLayout
            , numberFineLayout, numberSixLayout, cameraLine, phoneLine;
    /**
     * radioXIcon images mark which row is selected, and copyXIcon images copy a single row;
     * flashlightIcon mirrors torchOn while scanning.
     */
    private ImageView flashlightIcon, aboutIcon, copyIcon, shareIcon, reloadIcon, callIcon, reloadDialogIcon, radioOneIcon
            , radioTwoIcon, radioThreeIcon, radioFourIcon, radioFineIcon, radioSixIcon, copyOneIcon, copyTwoIcon
            , copyThreeIcon, copyFourIcon, copyFineIcon, copySixIcon;
    /**
     * Radio widgets of the prefix dialog, fetched again each time showEditNumberDialog builds that
     * dialog.
     */
    private RadioGroup radioGroup;
    private RadioButton prepayRadio, postpaidRadio;
    /**
     * The torch choice outlives a camera rebuild: onResume and the reload button apply it again to
     * the restarted or newly built source.
     */
    private boolean torchOn = false;
    private AdView adView;
    /**
     * Loaded in setupAds and reloaded after every close, so the About button can show it whenever
     * one is ready.
     */
    private InterstitialAd interstitialAd;
    /**
     * Belongs to the dialog currently built by showEditNumberDialog; the OK handler reads it to
     * save the prefix or suffix.
     */
    private EditText numberEdit;
    /**
     * dialogMode is 1 while editing the prefix, 2 for the suffix, and 0 after the dialog closes.
     * scanTimerCount is 0 until the first long match of a scan starts the countdown. Each
     * countValueX counts the hits for the candidate slot with the same suffix.
     */
    private int dialogMode = 0, scanTimerCount = 0, countValueOne = 0, countValueTwo = 0, countValueThree = 0, countValueFour = 0
            , countValueFine = 0, countValueSix = 0;
    /**
     * Six candidate slots filled in order by addScannedValue, where an empty string marks a free
     * slot; each keeps the raw recognized text, spaces included.
     */
    private String valueOne = "", valueTwo = "", valueThree = "", valueFour = "", valueFine = "", valueSix = "";
    /**
     * Up to three distinct fragments of 10 or 11 characters and three of 5 or 6. tmpMatch holds
     * the latest pairing of the two first slots, and once it and valueOne are both set, every
     * filtered block enters the overlay branch of receiveDetections.
     */
    private String phone10A = "", phone10B = "", phone10C = "", code5A = "", code5B = "", code5C = "", tmpMatch = "";
    /**
     * Up to three distinct fragments of 8 characters and three of 4, which processTextCandidate
     * pairs into 12-character candidates.
     */
    private String code8A = "", code8B = "", code8C = "", code4A = "", code4B = "", code4C = "";
    /**
     * Each dialog is built again whenever it is requested while not showing, so its child views
     * are looked up anew each time.
     */
    private Dialog homeDialog, permissionDialog;
    private Button settingPermButton, cancelPermButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Crash reporting is started before anything else, so a failure while inflating the layout
        // or starting the camera is still captured.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setContentView(R.layout.activity_home);
        cameraPreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);
        // Only the "support" flag is kept here; prefix, suffix and the other scan settings live in
        // AppSettings.
        prefs = this.getSharedPreferences("napthebangcamera", Context.MODE_PRIVATE);
        // Views must be bound and their listeners set before a camera source exists, because
        // detections and the timer write to these views.
        bindViews();
        clearSupportFlag();
        setupAds();
        // Both detectors receive every touch through onTouchEvent: one handles a single tap on a
        // box, the other handles pinch zoom.
        gestureDetector = new GestureDetector(this, new SingleTapListener());
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        // Below API 21 a non-cancelable error dialog is shown whose OK button does nothing; the
        // rest of startup still runs behind it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.error));
            builder.setMessage("Phiên bản phần mềm của bạn chưa được hỗ trợ!");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.create().show();
        }
        // The camera permission decides whether a source can be built now or only after the
        // permission result arrives.
        int rc = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Autofocus is requested and the flash is off for the first scan; torchOn starts false to
        // match.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true, Camera.Parameters.FLASH_MODE_OFF);

        } else {
            // Request code 2 is the only code onRequestPermissionsResult acts on; CAMERA is listed
            // first because the result handler checks only grantResults[0].
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE}, 2);

            // On API 23 and up this also shows the explanation dialog, whose dismissal finishes
            // the activity if the camera is still denied.
            requestCameraPermission();
        }
        // When permission is still pending, cameraSource is null and this call only runs the Play
        // services check.
        startCameraPreview();
    }

    @Override
    protected void onDestroy() {
        // The preview is released here; onPause only stops it, so it can be restarted.
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Stopping the preview frees the camera while the screen is hidden; cameraSource itself is
        // kept so onResume can start it again.
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // After a finished scan the camera stays stopped, so the chosen result remains on screen
        // until the reload button starts a new scan.
        if (!AppSettings.getInstance(this).isScanDone()) {
            startCameraPreview();
            if (torchOn) {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashlightIcon.setImageResource(R.drawable.ic_light_on);
            }
        }
        // Clearing this lets the next long match start a fresh two-second countdown after coming
        // back to the screen.
        scanTimerCount = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors are called in separate statements so each one sees every event; a single
        // || expression would skip the gesture detector whenever the scale detector reported the
        // event as handled.
        boolean scaleHandled = scaleDetector.onTouchEvent(motionEvent);
        boolean gestureHandled = gestureDetector.onTouchEvent(motionEvent);
        return scaleHandled || gestureHandled || super.onTouchEvent(motionEvent);
    }

    @Override
    public void release() {
        // Called by the Vision detector when it is released; any boxes still drawn are removed.
        graphicOverlay.clear();
    }

    @Override
    public void receiveDetections(com.google.android.gms.vision.Detector.Detections<TextBlock> detections) {
        // The overlay shows only the current frame's boxes, so it is emptied before the new blocks
        // are examined.
        graphicOverlay.clear();
        SparseArray<TextBlock> detectedItems = detections.getDetectedItems();
        for (int i = 0; i < detectedItems.size(); ++i) {
            final TextBlock detectedItem = detectedItems.valueAt(i);
            // match is used for the character filter and matchNoSpaces for every length test. For
            // example, "1234-5678 9012" gives matchNoSpaces "123456789012", length 12.
            final String match = detectedItem.getValue().toUpperCase().trim();
            final String matchNoSpaces = stripSpaces(detectedItem.getValue().toUpperCase().trim());
            // Only text without letters or other symbols can be part of a card number
            if (!match.contains("Q") && !match.contains("(") && !match.contains(")") && !match.contains(">") && !match.contains("<")
                    && !match.contains("|") && !match.contains("*") && !match.contains("#") && !match.contains("/") && !match.contains("\n")
                    && !match.contains(":") && !match.contains("W") && !match.contains("E") && !match.contains("R") && !match.contains("T")
                    && !match.contains("Y") && !match.contains("U") && !match.contains("I") && !match.contains("O") && !match.contains("P")
                    && !match.contains("L") && !match.contains("K") && !match.contains("J") && !match.contains("H") && !match.contains("G")
                    && !match.contains("F") && !match.contains("D") && !match.contains("S") && !match.contains("A") && !match.contains("Z") && !match.contains("X")
                    && !match.contains("C") && !match.contains("V") && !match.contains("B") && !match.contains("N") && !match.contains("M")) {
                // Lengths 4, 5, 6, 8, 10 and 11 are the fragment sizes that processTextCandidate
                // can store. For example, a block "1234 5678" strips to 8 characters and goes to
                // the code8 slots.
                if (matchNoSpaces.length() == 8 || matchNoSpaces.length() == 4 || matchNoSpaces.length() == 10 || matchNoSpaces.length() == 11
                        || matchNoSpaces.length() == 6 || matchNoSpaces.length() == 5) {
                    // processTextCandidate ends in addScannedValue, which changes views, so the
                    // work is posted to the UI thread instead of running on the detector's thread.
                    if (detectedItem.getValue() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processTextCandidate(detectedItem.getValue().trim());
                            }
                        });
                    }
                }

                // Blocks of 12 to 24 characters count as a whole card number. Once a pairing has
                // been made and a candidate exists, every filtered block also gets a box and may
                // start the timer, even a short one.
                if ((matchNoSpaces.length() > 11 && matchNoSpaces.length() < 25) || (tmpMatch.equals("") == false && valueOne.equals("") == false)) {
                    // The box drawn here is what selectTextAt finds when the user taps the screen.
                    final TextGraphic textGraphic = new TextGraphic(graphicOverlay, detectedItem);
                    graphicOverlay.add(textGraphic);

                    if (detectedItem.getValue() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The length test is repeated because the outer condition can
                                // admit shorter blocks, and only 12 to 24 character blocks become
                                // candidates here.
                                if (matchNoSpaces.length() > 11 && matchNoSpaces.length() < 25) {
                                    addScannedValue(detectedItem.getValue().trim());
                                }
                                // Only the first qualifying block of a scan starts the countdown;
                                // blocks arriving during the two seconds only add candidates and
                                // hits.
                                if (scanTimerCount == 0) {
                                    scanTimerCount++;
                                    // Runs for 2000 ms and ignores the ticks, so the scan window
                                    // is two seconds counted from the first long match, and
                                    // everything happens in onFinish.
                                    new CountDownTimer(2000, 1000) {

                                        public void onTick(long millisUntilFinished) {

                                        }

                                        public void onFinish() {
                                            // The best candidate is chosen before the camera
                                            // stops. Stopping it ends further detections, and
                                            // showScanDoneView sets the scan-done flag so onResume
                                            // will not restart the preview.
                                            highlightMostFrequent();
                                            cameraSource.stop();
                                            showScanDoneView();
                                            // Only the icon changes; torchOn keeps its value, so a
                                            // rescan rebuilds the camera with the torch on again.
                                            flashlightIcon.setImageResource(R.drawable.ic_light_off);
                                            // The beep and the vibration are each controlled by
                                            // their own AppSettings switch.
                                            if (AppSettings.getInstance(HomeActivity.this).isBeepEnabled()) {
                                                // Each scan gets its own player, released once the beep ends.
                                                MediaPlayer beep = MediaPlayer.create(HomeActivity.this, R.raw.volume_beep);
                                                beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                                        mediaPlayer.release();
                                                    }
                                                });
                                                beep.start();
                                            }
                                            if (AppSettings.getInstance(HomeActivity.this).isVibrateEnabled()) {
                                                // A 100 ms vibration signals that the scan window
                                                // has closed.
                                                vibrate(100);
                                            }
                                        }
                                    }.start();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // Collects short number fragments by length and combines them into card number candidates
    private void processTextCandidate(String tmp) {
        // Removes spaces, hyphens, dots, commas and apostrophes, so the length tests below count
        // only the remaining characters.
        tmp = stripSpaces(tmp.trim());
        // Each length group fills up to three slots with distinct values. For example, "11112222"
        // fills code8A; "33334444" then fills code8B, because it differs from A and the C test
        // right after sees it equal to B; a repeated "11112222" changes nothing; a fourth distinct
        // value is dropped once all three are full.
        if (tmp.length() == 8) {
            if (code8A.length() == 0) {
                code8A = tmp;
            }
            if (!tmp.equals(stripSpaces(code8A)) && code8B.length() == 0) {
                code8B = tmp;
            }
            if (!tmp.equals(stripSpaces(code8B)) && !tmp.equals(stripSpaces(code8A)) && code8C.length() == 0) {
                code8C = tmp;
            }
        }

        if (tmp.length() == 4) {
            if (code4A.length() == 0) {
                code4A = tmp;
            }
            if (!tmp.equals(stripSpaces(code4A)) && code4B.length() == 0) {
                code4B = tmp;
            }
            if (!tmp.equals(stripSpaces(code4B)) && !tmp.equals(stripSpaces(code4A)) && code4C.length() == 0) {
                code4C = tmp;
            }
        }

        // Fragments of 10 and 11 characters share the same three slots.
        if (tmp.length() == 10 || tmp.length() == 11) {
            if (phone10A.length() == 0) {
                phone10A = tmp;
            }
            if (!tmp.equals(stripSpaces(phone10A)) && phone10B.length() == 0) {
                phone10B = tmp;
            }
            if (!tmp.equals(stripSpaces(phone10B)) && !tmp.equals(stripSpaces(phone10A)) && phone10C.length() == 0) {
                phone10C = tmp;
            }
        }

        // Fragments of 5 and 6 characters share the same three slots, and are paired only with the
        // 10 or 11 character slots below.
        if (tmp.length() == 5 || tmp.length() == 6) {
            if (code5A.length() == 0) {
                code5A = tmp;
            }
            if (!tmp.equals(stripSpaces(code5A)) && code5B.length() == 0) {
                code5B = tmp;
            }
            if (!tmp.equals(stripSpaces(code5B)) && !tmp.equals(stripSpaces(code5A)) && code5C.length() == 0) {
                code5C = tmp;
            }
        }

        // Every filled 8-slot is paired with every filled 4-slot, for up to nine 12-character
        // candidates. All pairs are passed again on each call, so existing pairs gain a hit every
        // time any fragment is seen. For example, "12345678" with "9012" gives "123456789012".
        if (code8A.length() != 0) {
            if (code4A.length() != 0) {
                // Only the pairing of the two first slots is recorded in tmpMatch.
                tmpMatch = code8A + code4A;
                addScannedValue(code8A + code4A);
            }
            if (code4B.length() != 0) {
                addScannedValue(code8A + code4B);
            }
            if (code4C.length() != 0) {
                addScannedValue(code8A + code4C);
            }
        }


        if (code8B.length() != 0) {
            if (code4A.length() != 0) {
                addScannedValue(code8B + code4A);
            }
            if (code4B.length() != 0) {
                addScannedValue(code8B + code4B);
            }
            if (code4C.length() != 0) {
                addScannedValue(code8B + code4C);
            }
        }
        if (code8C.length() != 0) {
            if (code4A.length() != 0) {
                addScannedValue(code8C + code4A);
            }
            if (code4B.length() != 0) {
                addScannedValue(code8C + code4B);
            }
            if (code4C.length() != 0) {
                addScannedValue(code8C + code4C);
            }
        }

        // The same pairing for 10 or 11 character parts with 5 or 6 character parts, giving
        // candidates of 15 to 17 characters, for example "0123456789" + "12345". addScannedValue
        // has only six slots, so pairs arriving after those are full are neither shown nor
        // counted.
        if (phone10A.length() != 0) {
            if (code5A.length() != 0) {
                // This pairing also sets tmpMatch, replacing any value the 8 and 4 pairing stored
                // just above.
                tmpMatch = phone10A + code5A;
                addScannedValue(phone10A + code5A);
            }
            if (code5B.length() != 0) {
                addScannedValue(phone10A + code5B);
            }
            if (code5C.length() != 0) {
                addScannedValue(phone10A + code5C);
            }
        }

        if (phone10B.length() != 0) {
            if (code5A.length() != 0) {
                addScannedValue(phone10B + code5A);
            }
            if (code5B.length() != 0) {
                addScannedValue(phone10B + code5B);
            }
            if (code5C.length() != 0) {
                addScannedValue(phone10B + code5C);
            }
        }
        if (phone10C.length() != 0) {
            if (code5A.length() != 0) {
                addScannedValue(phone10C + code5A);
            }
            if (code5B.length() != 0) {
                addScannedValue(phone10C + code5B);
            }
            if (code5C.length() != 0) {
                addScannedValue(phone10C + code5C);
            }
        }
    }

    private void startCameraPreview() {
        Context context = getApplicationContext();
        // Text recognition depends on Google Play services. When they are missing or outdated, the
        // library's error dialog is shown with request code 9001 and the method still goes on.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (code != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001).show();
        }

        // Does nothing for the camera until createCameraSource has built a source.
        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException ie) {
                // After a failed start the source is released and set to null, so later calls skip
                // the preview until a new source is built.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    private void showScanningView() {
        // Undoes showScanDoneView: the copy, share and call buttons leave and the scanning panel
        // slides back in.
        copyIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
        copyIcon.setVisibility(View.INVISIBLE);

        scanDoneLayout.setVisibility(View.GONE);
        scanDoneLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
        scanLayout.setVisibility(View.VISIBLE);
        scanLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));

        shareIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        shareIcon.setVisibility(View.INVISIBLE);
        callIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
        callIcon.setVisibility(View.INVISIBLE);
        // The close icon marks that the same button now finishes the activity, the branch the
        // reload click takes while no scan is done.
        reloadIcon.setImageResource(R.drawable.ic_close);
    }

    private void showScanDoneView() {
        // Shows the result panel with its copy, share and call buttons once the timer ends.
        copyIcon.setVisibility(View.VISIBLE);
        copyIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        reloadIcon.setImageResource(R.drawable.ic_reload);

        scanDoneLayout.setVisibility(View.VISIBLE);
        scanDoneLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));

        scanLayout.setVisibility(View.GONE);
        scanLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));

        shareIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        shareIcon.setVisibility(View.VISIBLE);
        callIcon.setVisibility(View.VISIBLE);
        callIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        // Read by onResume, the flashlight button and the reload button to tell a finished scan
        // from a running one.
        AppSettings.getInstance(this).setScanDone(true);

    }

    @Override
    public void onBackPressed() {
        // The rate screen may be started before the default back handling finishes this activity.
        openRateDialog();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != 2) {
            if (requestCode != 2) {
                // Results for any request code other than 2 are logged and passed to the
                // superclass.
                Log.d("HomeActivity", "Got unexpected permission result: " + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

            if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("HomeActivity", "Camera permission granted - initialize the camera source");
                startCameraPreview();
                getIntent().getBooleanExtra("AutoFocus", false);

                createCameraSource(true, Camera.Parameters.FLASH_MODE_OFF);
            }
            return;
        }

        // Only grantResults[0], the CAMERA entry of the request, is checked; the CALL_PHONE result
        // does not affect the camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Closes the explanation dialog without triggering its finish branch, since its
            // dismiss listener finishes only while the camera is still denied.
            if(permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            // The source must exist before startCameraPreview, because that method skips the
            // camera when cameraSource is null.
            createCameraSource(true, Camera.Parameters.FLASH_MODE_OFF);
            startCameraPreview();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Every clickable view of the screen and of both dialogs ends up here.
        switch (view.getId()) {
            // dialogMode must be set before showEditNumberDialog, which reads it to build the
            // prefix or the suffix variant.
            case R.id.tvHome:
                dialogMode = 1;
                showEditNumberDialog();
                break;
            case R.id.tvEnd:
                dialogMode = 2;
                showEditNumberDialog();
                break;
            // Tapping the result text copies it; copyToClipboard strips separators from the text
            // first.
            case R.id.tvTextScan:
                copyToClipboard(scanResultText.getText().toString());
                break;
            case R.id.btnFlashlight:
                // The torch is toggled only while scanning, because the camera is stopped once a
                // scan is done.
                if (AppSettings.getInstance(this).isScanDone() == false) {
                    if (torchOn) {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashlightIcon.setImageResource(R.drawable.ic_light_while);
                        torchOn = false;
                    } else {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        torchOn = true;
                        flashlightIcon.setImageResource(R.drawable.ic_light_on);
                    }
                }
                break;

            // Opens a store listing through the market: scheme; when no app handles it, the same
            // listing is opened as a web page.
            case R.id.btnShare:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=easytouch.assistivetouch.assistivetouch.phimhomeao")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=easytouch.assistivetouch.assistivetouch.phimhomeao")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                break;
            case R.id.btnCopy:
                // Each part is trimmed before joining. For example, prefix "*100*", result
                // "123456789012" and suffix "#" are copied as "*100*123456789012#", since
                // stripping leaves '*' and '#' in place.
                copyToClipboard(AppSettings.getInstance(this).getPrefix().trim() + scanResultText.getText().toString().trim() + AppSettings.getInstance(this).getSuffix().trim());
                break;
            case R.id.btnAbout:
                // The interstitial appears only when one has finished loading, and the settings
                // screen opens in either case.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.btnCall:
                // The prefix and suffix are used here as stored, without trimming.
                String home = AppSettings.getInstance(this).getPrefix();
                String card = scanResultText.getText().toString();
                String end = AppSettings.getInstance(this).getSuffix();

                // ACTION_DIAL only fills in the dialer and places no call, so it works without the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.fromParts("tel", home + card + end, AppSettings.getInstance(this).getSuffix()));
                startActivity(intent);
                break;
            case R.id.btnReload:
                // While a result is shown this starts a new scan; during scanning the button shows
                // the close icon and finishes the activity.
                if (AppSettings.getInstance(this).isScanDone()) {
                    scanTimerCount = 0;
                    numberOneLayout.setVisibility(View.INVISIBLE);
                    numberTwoLayout.setVisibility(View.INVISIBLE);
                    numberThreeLayout.setVisibility(View.INVISIBLE);
                    numberFourLayout.setVisibility(View.INVISIBLE);
                    numberFineLayout.setVisibility(View.INVISIBLE);
                    numberSixLayout.setVisibility(View.INVISIBLE);

                    // A slide-out animation is set only on rows that received hits in the finished
                    // scan.
                    if (countValueOne > 0) {
                        numberOneLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }
                    if (countValueTwo > 0) {
                        numberTwoLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }
                    if (countValueThree > 0) {
                        numberThreeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }
                    if (countValueFour > 0) {
                        numberFourLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }
                    if (countValueFine > 0) {
                        numberFineLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }
                    if (countValueSix > 0) {
                        numberSixLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    }

                    // Every candidate slot is freed so addScannedValue starts filling from row one
                    // again.
                    valueOne = "";
                    valueTwo = "";
                    valueThree = "";
                    valueFour = "";
                    valueFine = "";
                    valueSix = "";

                    // Fragment slots and tmpMatch are cleared too; a leftover tmpMatch together
                    // with a new valueOne would let every filtered block draw a box and start the
                    // timer.
                    phone10A = "";
                    phone10B = "";
                    phone10C = "";
                    code5A = "";
                    code5B = "";
                    code5C = "";
                    code8A = "";
                    code8B = "";
                    code8C = "";
                    code4A = "";
                    code4B = "";
                    code4C = "";
                    tmpMatch = "";
                    countValueOne = 0;
                    countValueTwo = 0;
                    countValueThree = 0;
                    countValueFour = 0;
                    countValueFine = 0;
                    countValueSix = 0;

                    // A new source is built instead of restarting the stopped one, and the
                    // remembered torch choice is passed at build time.
                    if (torchOn) {
                        createCameraSource(true, Camera.Parameters.FLASH_MODE_TORCH);
                        flashlightIcon.setImageResource(R.drawable.ic_light_on);
                    } else {
                        createCameraSource(true, Camera.Parameters.FLASH_MODE_OFF);
                        flashlightIcon.setImageResource(R.drawable.ic_light_while);
                    }
                    // The views are switched before the preview starts, and the scan-done flag is
                    // cleared only at the end, once the new camera is running.
                    showScanningView();
                    startCameraPreview();
                    AppSettings.getInstance(this).setScanDone(false);
                } else {
                    // Reached during scanning, when the button shows the close icon.
                    finish();
                }
                break;
            case R.id.tvOkDialogHome:
                // The entered text is saved unchanged as prefix or suffix according to dialogMode,
                // and its label is refreshed.
                homeDialog.dismiss();
                if (dialogMode == 1) {
                    // Stored untrimmed; the copy button trims it later, but the call button does
                    // not.
                    AppSettings.getInstance(this).setPrefix(numberEdit.getText().toString());
                    homeValueText.setText(AppSettings.getInstance(this).getPrefix());
                }
                if (dialogMode == 2) {
                    AppSettings.getInstance(this).setSuffix(numberEdit.getText().toString());
                    endValueText.setText(AppSettings.getInstance(this).getSuffix());
                }
                break;
            case R.id.tvCancelDialogHome:
                homeDialog.dismiss();
                break;
            case R.id.btnNumberOne:
                // Selecting a row shows its text without separators as the result, the text the
                // copy and call buttons use.
                scanResultText.setText(stripSpaces(numberOneText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_select);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
                // setBackground exists only from API 16, so on older versions only the radio icons
                // show which row is selected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                }
                break;
            case R.id.btnNumberTwo:
                // Same selection as row one, applied to row two; the four cases below repeat it
                // for rows three to six.
                scanResultText.setText(stripSpaces(numberTwoText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_select);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                }
                break;
            case R.id.btnNumberThree:
                scanResultText.setText(stripSpaces(numberThreeText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_select);
                radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                }
                break;
            case R.id.btnNumberFour:
                scanResultText.setText(stripSpaces(numberFourText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFourIcon.setImageResource(R.drawable.ic_radio_select);
                radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                }
                break;
            case R.id.btnNumberFine:
                scanResultText.setText(stripSpaces(numberFineText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFineIcon.setImageResource(R.drawable.ic_radio_select);
                radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                }
                break;
            case R.id.btnNumberSix:
                scanResultText.setText(stripSpaces(numberSixText.getText().toString()));
                radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
                radioSixIcon.setImageResource(R.drawable.ic_radio_select);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                    numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                }
                break;
            // Each copy icon copies only its own row, without selecting it or changing the result
            // text.
            case R.id.imgCopyOne:
                copyToClipboard(stripSpaces(numberOneText.getText().toString()));
                break;
            case R.id.imgCopyTwo:
                copyToClipboard(stripSpaces(numberTwoText.getText().toString()));
                break;
            case R.id.imgCopyThree:
                copyToClipboard(stripSpaces(numberThreeText.getText().toString()));
                break;
            case R.id.imgCopyFour:
                copyToClipboard(stripSpaces(numberFourText.getText().toString()));
                break;
            case R.id.imgCopyFine:
                copyToClipboard(stripSpaces(numberFineText.getText().toString()));
                break;
            case R.id.imgCopySix:
                copyToClipboard(stripSpaces(numberSixText.getText().toString()));
                break;
            case R.id.btnReloadDialog:
                // The suffix field is reset to the single character "#".
                numberEdit.setText("");
                numberEdit.setText("#");
                break;
            case R.id.btnPerSetting:
                // When the camera is already granted, the dialog just closes; its dismiss listener
                // then keeps the activity open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    permissionDialog.dismiss();
                    return;
                }
                // When shouldShowRequestPermissionRationale returns false after an earlier
                // request, the system prompt may no longer appear, so the app's settings page is
                // opened instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        android.support.v4.app.ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.CALL_PHONE}, 2);
                        Log.e("HomeActivity", "1111111");
                        // The screen and its dialog stay for the answer: a grant in
                        // onRequestPermissionsResult closes the dialog and starts the camera.
                        return;
                    } else {
                        // The settings page opens in a new task, and this activity finishes right
                        // after.
                        Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        Log.e("HomeActivity", "2222222");
                    }
                }else {
                    // Below API 23 permissions are granted at install time, so only the settings
                    // page is offered.
                    Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                    Log.e("HomeActivity", "333333333");
                }
                // On every other path, the activity finishes after the dialog closes.
                permissionDialog.dismiss();
                finish();
                break;
            case R.id.btnPerCancel:
                // Dismissing also triggers the dialog's dismiss listener, which finishes the
                // activity while the camera is still denied.
                permissionDialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                break;
        }
    }

    private void bindViews() {
        // Looks up every view of the main layout and registers this activity as the click listener
        // for each one that reacts to taps.
        TextView scanerTitle = findViewById(R.id.tvScaner);
        homeValueText = findViewById(R.id.tvHome);
        homeValueText.setOnClickListener(this);
        scanResultText = findViewById(R.id.tvTextScan);
        scanResultText.setOnClickListener(this);
        endValueText = findViewById(R.id.tvEnd);
        endValueText.setOnClickListener(this);

        flashlightIcon = findViewById(R.id.btnFlashlight);
        flashlightIcon.setOnClickListener(this);
        aboutIcon = findViewById(R.id.btnAbout);
        aboutIcon.setOnClickListener(this);
        copyIcon = findViewById(R.id.btnCopy);
        copyIcon.setOnClickListener(this);
        shareIcon = findViewById(R.id.btnShare);
        shareIcon.setOnClickListener(this);
        reloadIcon = findViewById(R.id.btnReload);
        reloadIcon.setOnClickListener(this);
        callIcon = findViewById(R.id.btnCall);
        callIcon.setOnClickListener(this);

        scanDoneLayout = findViewById(R.id.lnScanerDone);
        scanLayout = findViewById(R.id.lnScaner);

        ScanNumber displayScan = findViewById(R.id.displayScan);

        numberOneLayout = findViewById(R.id.btnNumberOne);
        numberOneLayout.setOnClickListener(this);
        numberTwoLayout = findViewById(R.id.btnNumberTwo);
        numberTwoLayout.setOnClickListener(this);
        numberThreeLayout = findViewById(R.id.btnNumberThree);
        numberThreeLayout.setOnClickListener(this);
        numberFourLayout = findViewById(R.id.btnNumberFour);
        numberFourLayout.setOnClickListener(this);
        numberFineLayout = findViewById(R.id.btnNumberFine);
        numberFineLayout.setOnClickListener(this);
        numberSixLayout = findViewById(R.id.btnNumberSix);
        numberSixLayout.setOnClickListener(this);
        numberOneText = findViewById(R.id.tvNumberOne);
        numberTwoText = findViewById(R.id.tvNumberTwo);
        numberThreeText = findViewById(R.id.tvNumberThree);
        numberFourText = findViewById(R.id.tvNumberFour);
        numberFineText = findViewById(R.id.tvNumberFine);
        numberSixText = findViewById(R.id.tvNumberSix);
        radioOneIcon = findViewById(R.id.imgRadioOne);
        radioTwoIcon = findViewById(R.id.imgRadioTwo);
        radioThreeIcon = findViewById(R.id.imgRadioThree);
        radioFourIcon = findViewById(R.id.imgRadioFour);
        radioFineIcon = findViewById(R.id.imgRadioFine);
        radioSixIcon = findViewById(R.id.imgRadioSix);
        copyOneIcon = findViewById(R.id.imgCopyOne);
        copyOneIcon.setOnClickListener(this);
        copyTwoIcon = findViewById(R.id.imgCopyTwo);
        copyTwoIcon.setOnClickListener(this);
        copyThreeIcon = findViewById(R.id.imgCopyThree);
        copyThreeIcon.setOnClickListener(this);
        copyFourIcon = findViewById(R.id.imgCopyFour);
        copyFourIcon.setOnClickListener(this);
        copyFineIcon = findViewById(R.id.imgCopyFine);
        copyFineIcon.setOnClickListener(this);
        copySixIcon = findViewById(R.id.imgCopySix);
        copySixIcon.setOnClickListener(this);

        // The prefix and suffix labels start from the values stored in AppSettings.
        homeValueText.setText(AppSettings.getInstance(this).getPrefix());
        endValueText.setText(AppSettings.getInstance(this).getSuffix());
        // The scan-done flag starts false each time the screen is created, so onResume will start
        // the preview and the flashlight button will work.
        AppSettings.getInstance(this).setScanDone(false);
        scanLayout.setVisibility(View.VISIBLE);
        scanLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
    }

    private void setupAds() {
        // The banner is loaded once; onPause, onResume and onDestroy pause, resume and destroy it.
        adView = findViewById(R.id.adView);
        AdRequest adRequestAdView = new AdRequest.Builder().build();
        adView.loadAd(adRequestAdView);

        // The ad unit id comes from string resources, and the first load starts right away so an
        // ad may be ready by the first About tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.id_ads_full_screen));
        AdRequest adRequestInterstitialAd = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitialAd);
        // Each close starts a new load, so later About taps can show another interstitial.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestInter = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequestInter);
            }
        });
    }

    private void clearSupportFlag() {
        // The flag defaults to true and is set to false on the first launch; commit writes it
        // synchronously.
        boolean support = prefs.getBoolean("support", true);
        if (support) {
            prefs.edit().putBoolean("support", false).commit();
        }
    }

    public void showPermissionDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.dialog_permissions);
            permissionDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            cancelPermButton = permissionDialog.findViewById(R.id.btnPerCancel);
            cancelPermButton.setOnClickListener(this);
            settingPermButton = permissionDialog.findViewById(R.id.btnPerSetting);
            settingPermButton.setOnClickListener(this);
            cameraLine = permissionDialog.findViewById(R.id.lineCamera);
            phoneLine = permissionDialog.findViewById(R.id.linePhone);
            // Rows for permissions already granted are hidden, so the dialog lists only what is
            // still missing; below API 23 both rows stay visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                cameraLine.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                phoneLine.setVisibility(View.GONE);
            }
            // The dialog can be cancelled, and cancelling goes through the same dismiss listener
            // as the buttons.
            permissionDialog.setCancelable(true);
            permissionDialog.show();
            permissionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Any way of closing the dialog finishes the activity on API 23 and up while the
            // camera is still denied, so the screen never stays open without a camera.
            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    permissionDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Zoom is applied once per pinch, when the gesture ends, instead of on every movement.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector accumulating, so getScaleFactor at the end is
            // measured from the start of the pinch.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is required for the detector to deliver the rest of the gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The total pinch factor is handed to the camera in a single call.
            cameraSource.zoom(detector.getScaleFactor());
        }
    }

    /**
     * Only a confirmed single tap, one not followed by a second tap, selects a box.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Raw screen coordinates are passed on; the overlay maps them to its graphics.
            return selectTextAt(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    private boolean selectTextAt(float rawX, float rawY) {
        TextBlock foundText = null;
        // Returns the box under the tap, or null when the tap misses every box of the current
        // frame.
        TextGraphic graphic = graphicOverlay.getGraphicAtLocation(rawX, rawY);

        if (graphic != null) {
            foundText = graphic.getDetectedItem();
            if (foundText != null && foundText.getValue() != null) {
                // The tapped text is placed in the activity's result intent under the key
                // "String".
                Intent data = new Intent();
                data.putExtra("String", foundText.getValue());
                this.setResult(RESULT_CANCELED, data);
                // Only spaces are removed here, unlike stripSpaces, so hyphens or dots in the
                // tapped block stay in the result text.
                String scannedValue = foundText.getValue().replace(" ", "");
                scanResultText.setText(scannedValue);
            } else {
                Log.d("HomeActivity", "text data is null");
            }
        } else {
            Log.d("HomeActivity", "no text detected");
        }
        // True when a box with a text block was found, which tells the gesture detector the tap
        // was handled.
        return foundText != null;
    }


    public Point getScreenSize() {
        Point size = new Point();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From API 19 the full display size including system bars is used; older versions get the
        // usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            wm.getDefaultDisplay().getSize(size);
        }
        return size;
    }

    public void showEditNumberDialog() {
        // Built only when no edit dialog is showing; dialogMode, set by the caller, picks the
        // variant.
        if (homeDialog == null || !homeDialog.isShowing()) {
            homeDialog = new Dialog(this);
            homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            homeDialog.setContentView(R.layout.dialog_home);
            homeDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            numberEdit = homeDialog.findViewById(R.id.etHome);
            dialogTitle = homeDialog.findViewById(R.id.titleDialog);
            radioGroup = homeDialog.findViewById(R.id.rdoGroup);
            prepayRadio = homeDialog.findViewById(R.id.rdoPrepay);
            postpaidRadio = homeDialog.findViewById(R.id.rdoPostpaid);
            reloadDialogIcon = homeDialog.findViewById(R.id.btnReloadDialog);
            // The prefix variant shows the two radio buttons and hides the reset icon.
            if (dialogMode == 1) {
                radioGroup.setVisibility(View.VISIBLE);
                reloadDialogIcon.setVisibility(View.INVISIBLE);
                dialogTitle.setText("Thay đổi tiền tố");
                numberEdit.setText("");
                numberEdit.append(AppSettings.getInstance(this).getPrefix());
                // A stored prefix equal to one of the two radio codes checks that radio; any other
                // prefix leaves both unchecked.
                if (numberEdit.getText().toString().trim().equals("*100*")) {
                    prepayRadio.setChecked(true);
                } else if (numberEdit.getText().toString().trim().equals("*199*")) {
                    postpaidRadio.setChecked(true);
                } else {
                    prepayRadio.setChecked(false);
                    postpaidRadio.setChecked(false);
                }
                // The listeners are attached after the initial check, so pre-selecting a radio
                // does not rewrite the field; from now on, checking a radio replaces the text with
                // that radio's code.
                prepayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            numberEdit.setText("");
                            numberEdit.append("*100*");
                        }
                    }
                });
                postpaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            numberEdit.setText("");
                            numberEdit.append("*199*");
                        }
                    }
                });
            }
            // The suffix variant hides the radios and shows the reset icon, which onClick answers
            // by setting the field to "#".
            if (dialogMode == 2) {
                radioGroup.setVisibility(View.GONE);
                reloadDialogIcon.setVisibility(View.VISIBLE);
                dialogTitle.setText("Thay đổi hậu tố");
                reloadDialogIcon.setOnClickListener(this);
                numberEdit.setText("");
                numberEdit.append(AppSettings.getInstance(this).getSuffix());
            }
            okButton = homeDialog.findViewById(R.id.tvOkDialogHome);
            okButton.setOnClickListener(this);
            cancelButton = homeDialog.findViewById(R.id.tvCancelDialogHome);
            cancelButton.setOnClickListener(this);
            homeDialog.setCancelable(true);
            homeDialog.show();
            homeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The keyboard is forced open with the dialog; the dismiss listener hides it again.
            homeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Closing the dialog hides the keyboard and sets dialogMode back to 0.
            homeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppSettings.hideKeyboard(HomeActivity.this);
                    dialogMode = 0;
                }
            });
        }
    }

    public void openRateDialog() {
        // AppSettings decides whether the rate screen is due; it opens in a new task.
        if (AppSettings.getInstance(this).shouldShowRateDialog()) {
            Log.e("HomeActivity", "startActivity DialogRateActivity");
            Intent intent = new Intent(this, DialogRateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void requestCameraPermission() {
        // Only API 23 and up ask at runtime; older versions were granted the permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE}, 2);
            showPermissionDialog();
        }
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, String flashMode) {
        Context context = getApplicationContext();

        // Each build creates a new recognizer, so a rebuilt source never shares a detector with
        // the previous one.
        TextRecognizer textDetector =
                new TextRecognizer.Builder(context).build();
        // Frames recognized by this detector are delivered to receiveDetections of this activity.
        textDetector.setProcessor(this);

        // When the recognizer is not ready yet, a warning is logged and the source is built
        // anyway.
        if (!textDetector.isOperational()) {
            Log.w("HomeActivity", "Detector dependencies are not yet available.");

            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            registerReceiver(null, lowstorageFilter);

        }

        // Only the back camera is used, with the new recognizer attached as its frame consumer.
        CameraSource.CameraSourceBuilder builder = new CameraSource.CameraSourceBuilder(getApplicationContext(), textDetector);
        builder.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // The preview size requested is the full screen size from getScreenSize, in pixels.
        builder.setRequestedPreviewSize(getScreenSize().x, getScreenSize().y);
        // Requesting 2 frames per second keeps recognition light; at that rate about four frames
        // fall inside the two-second scan window.
        builder.setRequestedFps(2.0f);
        builder.setFlashMode(flashMode);
        // Continuous video focus keeps refocusing without waiting for a trigger.
        builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        cameraSource = builder.build();
    }

    private String stripSpaces(String in) {
        // Removes spaces, hyphens, dots, commas and apostrophes, leaving every other character in
        // place. For example, "1234-5678 9.012" becomes "123456789012". Every duplicate test in
        // the scanning code compares text in this form.
        return in.replace(" ", "")
                .replace("  ", "")
                .replace("   ", "")
                .replace("-", "")
                .replace(".", "")
                .replace(",", "")
                .replace("'", "");
    }

    private void addScannedValue(String in) {
        // The stripped form is compared with the stripped slots, so "1234 5678 9012" and
        // "123456789012" count as the same candidate.
        String inSpaces = stripSpaces(in.trim());

        // A value goes into the first free slot only when it differs from the slots before it; the
        // raw text is stored and the row shows the normalized form.
        if (!inSpaces.equals(stripSpaces(valueOne)) && valueOne.length() == 0) {
            valueOne = in;
            numberOneText.setText(normalizeScannedText(valueOne));
            numberOneLayout.setVisibility(View.VISIBLE);
            numberOneLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }
        if ((!inSpaces.equals(stripSpaces(valueOne)) || inSpaces.equals(stripSpaces(valueTwo))) && valueTwo.length() == 0) {
            valueTwo = in;
            numberTwoText.setText(normalizeScannedText(valueTwo));
            numberTwoLayout.setVisibility(View.VISIBLE);
            numberTwoLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }

        // Slots three to six follow one rule: take the value only when it matches none of the
        // slots up to and including this one. A value set into one slot therefore blocks every
        // later slot in the same call.
        if (!inSpaces.equals(stripSpaces(valueOne))
                && !inSpaces.equals(stripSpaces(valueTwo))
                && !inSpaces.equals(stripSpaces(valueThree))
                && valueThree.length() == 0) {
            valueThree = in;
            numberThreeText.setText(normalizeScannedText(valueThree));
            numberThreeLayout.setVisibility(View.VISIBLE);
            numberThreeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }

        if (!inSpaces.equals(stripSpaces(valueOne))
                && !inSpaces.equals(stripSpaces(valueTwo))
                && !inSpaces.equals(stripSpaces(valueThree))
                && !inSpaces.equals(stripSpaces(valueFour))
                && valueFour.length() == 0) {
            valueFour = in;
            numberFourText.setText(normalizeScannedText(valueFour));
            numberFourLayout.setVisibility(View.VISIBLE);
            numberFourLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }

        if (!inSpaces.equals(stripSpaces(valueOne))
                && !inSpaces.equals(stripSpaces(valueTwo))
                && !inSpaces.equals(stripSpaces(valueThree))
                && !inSpaces.equals(stripSpaces(valueFour))
                && !inSpaces.equals(stripSpaces(valueFine))
                && valueFine.length() == 0) {
            valueFine = in;
            numberFineText.setText(normalizeScannedText(valueFine));
            numberFineLayout.setVisibility(View.VISIBLE);
            numberFineLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }
        if (!inSpaces.equals(stripSpaces(valueOne))
                && !inSpaces.equals(stripSpaces(valueTwo))
                && !inSpaces.equals(stripSpaces(valueThree))
                && !inSpaces.equals(stripSpaces(valueFour))
                && !inSpaces.equals(stripSpaces(valueFine))
                && !inSpaces.equals(stripSpaces(valueSix))
                && valueSix.length() == 0) {
            valueSix = in;
            numberSixText.setText(normalizeScannedText(valueSix));
            numberSixLayout.setVisibility(View.VISIBLE);
            numberSixLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        }

        // Exactly one slot gains a hit, the first one whose text matches. For example, "1234 5678
        // 9012" followed by "123456789012" fills valueOne once and leaves countValueOne at 2. A
        // value matching no slot, because all six hold other numbers, gains nothing.
        if (inSpaces.equals(stripSpaces(valueOne))) {
            countValueOne++;
        } else if (inSpaces.equals(stripSpaces(valueTwo))) {
            countValueTwo++;
        } else if (inSpaces.equals(stripSpaces(valueThree))) {
            countValueThree++;
        } else if (inSpaces.equals(stripSpaces(valueFour))) {
            countValueFour++;
        } else if (inSpaces.equals(stripSpaces(valueFine))) {
            countValueFine++;
        } else if (inSpaces.equals(stripSpaces(valueSix))) {
            countValueSix++;
        }
    }

    private String normalizeScannedText(String in) {
        // Removes hyphens, dots, commas and apostrophes but keeps spaces for readability, turning
        // double spaces into one. For example, "1234  5678-9012" becomes "1234 56789012".
        return in.replace("-", "")
                .replace("  ", " ")
                .replace("   ", " ")
                .replace(".", "")
                .replace(",", "")
                .replace("'", "");
    }

    // Selects the candidate that was recognized most often
    private void highlightMostFrequent() {
        // Takes the highest of the six hit counts, grouped in pairs for Math.max.
        int maxOneTwo = Math.max(countValueOne, countValueTwo);
        int maxThreeFour = Math.max(countValueThree, countValueFour);
        int frequentValue = Math.max(Math.max(countValueFine, countValueSix), Math.max(maxOneTwo, maxThreeFour));

        // Slots are tested in order one to six, so a tie goes to the lower slot. For example,
        // counts 3, 5, 5, 0, 0, 0 give a maximum of 5 and select slot two. With no hits at all,
        // slot one matches 0 and its empty text becomes the result.
        if (frequentValue == countValueOne) {
            scanResultText.setText(stripSpaces(valueOne));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_select);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
        } else if (frequentValue == countValueTwo) {
            scanResultText.setText(stripSpaces(valueTwo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_select);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
        } else if (frequentValue == countValueThree) {
            scanResultText.setText(stripSpaces(valueThree));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_select);
            radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
        } else if (frequentValue == countValueFour) {
            scanResultText.setText(stripSpaces(valueFour));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFourIcon.setImageResource(R.drawable.ic_radio_select);
            radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
        } else if (frequentValue == countValueFine) {
            scanResultText.setText(stripSpaces(valueFine));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFineIcon.setImageResource(R.drawable.ic_radio_select);
            radioSixIcon.setImageResource(R.drawable.ic_radio_unselect);
        } else if (frequentValue == countValueSix) {
            scanResultText.setText(stripSpaces(valueSix));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                numberOneLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberTwoLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberThreeLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFourLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberFineLayout.setBackground(getResources().getDrawable(R.drawable.textview_number));
                numberSixLayout.setBackground(getResources().getDrawable(R.drawable.textview_number_select));
            }
            radioOneIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioTwoIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioThreeIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFourIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioFineIcon.setImageResource(R.drawable.ic_radio_unselect);
            radioSixIcon.setImageResource(R.drawable.ic_radio_select);
        }
    }

    public void copyToClipboard(String in) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is stored without separators under the shared AppSettings label.
        ClipData clip = ClipData.newPlainText(AppSettings.CLIP_LABEL, stripSpaces(in));
        clipboard.setPrimaryClip(clip);
        // The toast shows the text as passed in, before stripping.
        AppSettings.showToast("Đã sao chép: " + in, this);
    }

    public void vibrate(int length) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The length is in milliseconds; the scan timer passes 100.
        v.vibrate(length);
    }
}
