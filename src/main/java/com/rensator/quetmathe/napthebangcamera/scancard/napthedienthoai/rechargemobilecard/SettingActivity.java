/*
 * Settings screen that lets the user edit two stored dial codes, toggle beep and vibration, open
 * store pages, share a link, send feedback by mail and rate the app. Stored values live in the
 * AppSettings singleton: initViews loads the switches and the two code labels from it, and
 * onCheckedChanged and the home dialog's OK branch write them back. Every clickable view,
 * including buttons inside the dialogs, goes to the single onClick switch, so a dialog button only
 * works once the matching show*Dialog method has built it and attached the listener.
 * selectedSource says which code the home dialog edits; it is set by the row click, read by
 * showHomeDialog and by the OK and reload branches, and reset to 0 when that dialog is dismissed.
 * An interstitial ad is loaded at creation, reloaded after each close, and shown on back
 * navigation if ready.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;

/**
 * The activity is its own click and checked-change listener, so the view id, not a separate
 * listener object, decides what each tap or toggle does in onClick and onCheckedChanged.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout callOneLayout, callTrueLayout, volumeBeepLayout, vibrateLayout, rateAppLayout, shareLayout, feedbackLayout, privacyPolicyLayout,
    resetLayout, adsFlashLayout, assistiveTouchLayout;
    private ImageView callOneImage, callTrueImage, reloadImage;
    private SwitchCompat volumeBeepSwitch, vibrateSwitch;
    /**
     * Mirrors volumeBeepSwitch: onCheckedChanged copies the switch state here, and a tap on the
     * surrounding row flips this flag and pushes it back to the switch.
     */
    private boolean volumeBeepOn;
    /**
     * Mirrors vibrateSwitch in the same way as volumeBeepOn.
     */
    private boolean vibrateOn;
    private TextView callOneText, callTrueText;
    /**
     * Kept so showResetDialog can tell whether a copy is already on screen and so onClick can
     * dismiss it.
     */
    private Dialog resetDialog;
    private Button okResetButton, cancelResetButton;
    private EditText homeEditText, feedbackNameEdit, feedbackContentEdit;
    /**
     * Also read by onClick for its OK and cancel buttons; homeEditText, titleText, typeGroup and
     * reloadImage are rebound to the new views each time a home dialog is built.
     */
    private Dialog homeDialog;
    private TextView cancelHomeButton, okHomeButton;
    private Button cancelFeedbackButton, sendFeedbackButton;
    private RadioGroup typeGroup;
    // 3 = main account, 4 = secondary account, 0 = none
    private int selectedSource = 0;
    private TextView titleText;
    private RatingBar ratingBar;
    private Dialog feedbackDialog;
    /**
     * Shared between initAds, which loads and reloads it, and onBackPressed, which shows it.
     */
    private InterstitialAd adInterstitial;

    private String logTag = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        // initViews must run after setContentView because it looks up views in that layout.
        initViews();
        setupActionBar();
        initAds();
    }

    private void initAds() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getResources().getString(R.string.id_ads_full_screen));
        // Loading starts at creation so an ad may be ready by the first back press; isLoaded() in
        // onBackPressed is the only check before showing.
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial is shown once per load, so a new request after each close
                // prepares the next one.
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setupActionBar() {
        ActionBar bar = getSupportActionBar();
        // The up arrow calls onSupportNavigateUp, which goes through onBackPressed, so the ad
        // logic also applies to it.
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
    }

    private void initViews() {
        callOneLayout = findViewById(R.id.btnCallOne);
        callOneLayout.setOnClickListener(this);
        callTrueLayout = findViewById(R.id.btnCallTrue);
        callTrueLayout.setOnClickListener(this);
        volumeBeepLayout = findViewById(R.id.btnVolumeBeep);
        volumeBeepLayout.setOnClickListener(this);
        vibrateLayout = findViewById(R.id.btnVibrate);
        vibrateLayout.setOnClickListener(this);
        callOneImage = findViewById(R.id.imgCallOne);
        callOneImage.setOnClickListener(this);
        callTrueImage = findViewById(R.id.imgCallTrue);
        callTrueImage.setOnClickListener(this);
        callOneText = findViewById(R.id.tvCallOne);
        callTrueText = findViewById(R.id.tvCallTrue);
        volumeBeepSwitch = findViewById(R.id.swVolumeBeep);
        vibrateSwitch = findViewById(R.id.swVibrate);
        // Listeners are attached before the stored values are applied; setChecked fires
        // onCheckedChanged only if it changes the switch's state, and that callback then copies
        // the value into volumeBeepOn or vibrateOn.
        volumeBeepSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        volumeBeepSwitch.setChecked(AppSettings.getInstance(this).isBeepEnabled());
        vibrateSwitch.setChecked(AppSettings.getInstance(this).isVibrateEnabled());
        rateAppLayout = findViewById(R.id.btnRateApp);
        rateAppLayout.setOnClickListener(this);
        adsFlashLayout = findViewById(R.id.btnAdsFlash);
        adsFlashLayout.setOnClickListener(this);
        assistiveTouchLayout = findViewById(R.id.btnAssistiveTouch);
        assistiveTouchLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.btnShare);
        shareLayout.setOnClickListener(this);
        feedbackLayout = findViewById(R.id.btnFeedback);
        feedbackLayout.setOnClickListener(this);
        privacyPolicyLayout = findViewById(R.id.btn_priacy_policy);
        privacyPolicyLayout.setOnClickListener(this);
        resetLayout = findViewById(R.id.btnReset);
        resetLayout.setOnClickListener(this);

        // The labels show the stored codes; onClick refreshes them after the home dialog's OK.
        callOneText.setText(AppSettings.getInstance(this).getCallOneCode());
        callTrueText.setText(AppSettings.getInstance(this).getCallTrueCode());


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // -1 until the user picks a rating
    private int rating = -1;

    /**
     * Kept so the next rating change can cancel a shake that is still running.
     */
    private Animation ratingAnimation;

    /**
     * Builds a fresh dialog on every call, unlike the other dialogs, which are guarded against
     * duplicates. The OK label and action follow the chosen rating: 1 to 3 open the feedback
     * dialog, 4 and 5 open the store page, 0 does nothing, and no choice yet shakes the bar.
     */
    void showRatingDialog() {
        final Dialog ratingDialog = new Dialog(this);
        // Window features must be requested before setContentView adds content, or the window
        // throws.
        ratingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ratingDialog.setContentView(R.layout.dialog_rating);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        ratingBar = ratingDialog.findViewById(R.id.ratingBar);
        TextView cancelRatingText = ratingDialog.findViewById(R.id.btnCancelRating);
        final TextView okRatingText = ratingDialog.findViewById(R.id.btnOkRating);
        // Reset on each open so a rating from an earlier dialog does not carry over; -1 is the
        // value that sends an OK tap with no rating to the shake branch.
        rating = -1;
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (ratingAnimation != null) ratingAnimation.cancel();
                // The cast truncates, so 3.5 becomes 3 and is stored as 3; only values outside 0
                // to 5 reach default, which leaves both the field and the label unchanged.
                switch ((int) rating) {
                    case 1:
                        // Ratings 0 to 3 get one label and 4 to 5 another, matching the two
                        // branches of the OK handler below.
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Phản hồi");
                        break;

                    case 2:
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Phản hồi");
                        break;

                    case 3:
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Phản hồi");
                        break;

                    case 4:
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Đánh giá luôn");
                        break;

                    case 5:
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Đánh giá luôn");
                        break;

                    case 0:
                        SettingActivity.this.rating = (int) rating;
                        okRatingText.setText("Phản hồi");
                        break;

                    default:
                        break;
                }
            }
        });

        ratingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        ratingDialog.show();
        cancelRatingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.cancel();
            }
        });

        okRatingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 (the bar cleared by the user) makes OK do nothing; -1 passes this
                // check and falls through to the final else.
                if (rating != 0) {
                    if (rating == 1 || rating == 2 || rating == 3) {
                        showFeedbackDialog();
                        ratingDialog.cancel();
                    } else if (rating == 4 || rating == 5) {
                        try {
                            // The market: scheme opens the store app; if no app handles it, the
                            // same details page opens over https in whatever handles web links.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        ratingDialog.cancel();
                    } else {
                        // Reached only while rating is still -1, i.e. OK was tapped before any
                        // choice; the animation is kept in ratingAnimation so the next change can
                        // cancel it.
                        ratingAnimation = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.anim_ratingbar);
                        ratingBar.startAnimation(ratingAnimation);
                    }
                }
            }
        });
    }

    public void showResetDialog() {
        // Builds a new dialog only when none is showing, so repeated taps do not stack copies; a
        // dismissed dialog is replaced, not reused.
        if (resetDialog == null || !resetDialog.isShowing()) {
            resetDialog = new Dialog(this);
            resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            resetDialog.setContentView(R.layout.dialog_reset);
            resetDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            okResetButton = resetDialog.findViewById(R.id.btnOkReset);
            // Both buttons go to onClick, where OK and cancel each just dismiss this dialog.
            okResetButton.setOnClickListener(this);
            cancelResetButton = resetDialog.findViewById(R.id.btnCancelReset);
            cancelResetButton.setOnClickListener(this);
            resetDialog.setCancelable(true);
            resetDialog.show();
            resetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            resetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

        }
    }

    /**
     * Opens the editor for whichever code selectedSource names, so the caller must set it first,
     * as the btnCallOne and btnCallTrue cases do. With 3 or 4 the type group is hidden, the reload
     * button is shown and the field is filled with the stored code; with 0 the layout's own
     * defaults stay.
     */
    public void showHomeDialog() {
        if (homeDialog == null || !homeDialog.isShowing()) {
            homeDialog = new Dialog(this);
            homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            homeDialog.setContentView(R.layout.dialog_home);
            homeDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            homeEditText = homeDialog.findViewById(R.id.etHome);
            titleText = homeDialog.findViewById(R.id.titleDialog);
            typeGroup = homeDialog.findViewById(R.id.rdoGroup);
            RadioButton prepayButton = homeDialog.findViewById(R.id.rdoPrepay);
            RadioButton postpaidButton = homeDialog.findViewById(R.id.rdoPostpaid);
            reloadImage = homeDialog.findViewById(R.id.btnReloadDialog);
            reloadImage.setOnClickListener(this);

            if (selectedSource == 3) {
                typeGroup.setVisibility(View.GONE);
                reloadImage.setVisibility(View.VISIBLE);
                titleText.setText("Tài khoản chính");
                // Clearing and then appending puts the cursor after the stored code, ready for
                // editing.
                homeEditText.setText("");
                homeEditText.append(AppSettings.getInstance(this).getCallOneCode());
            }
            if (selectedSource == 4) {
                typeGroup.setVisibility(View.GONE);
                reloadImage.setVisibility(View.VISIBLE);
                titleText.setText("Tài khoản phụ");
                homeEditText.setText("");
                homeEditText.append(AppSettings.getInstance(this).getCallTrueCode());
            }

            okHomeButton = homeDialog.findViewById(R.id.tvOkDialogHome);
            okHomeButton.setOnClickListener(this);
            cancelHomeButton = homeDialog.findViewById(R.id.tvCancelDialogHome);
            cancelHomeButton.setOnClickListener(this);
            homeDialog.setCancelable(true);
            homeDialog.show();
            homeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Keeps the soft keyboard up while the dialog is open; the dismiss listener hides it
            // again.
            homeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            homeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppSettings.hideKeyboard(SettingActivity.this);
                    // Clearing the source on dismissal means the next showHomeDialog needs a new
                    // value from its caller.
                    selectedSource = 0;
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // show() only starts the interstitial; super.onBackPressed still finishes this activity in
        // the same call.
        if (adInterstitial.isLoaded()) adInterstitial.show();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each toggle is saved as soon as it changes, so there is no separate save step.
        switch (compoundButton.getId()) {
            case R.id.swVolumeBeep:
                volumeBeepOn = isChecked;
                AppSettings.getInstance(this).setBeepEnabled(volumeBeepOn);

                break;
            case R.id.swVibrate:
                vibrateOn = isChecked;
                AppSettings.getInstance(this).setVibrateEnabled(vibrateOn);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Store links for other apps: market: first, and the https page if no app handles
            // market:.
            case R.id.btnAdsFlash:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.flashlight")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashlight")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.btnAssistiveTouch:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=easytouch.assistivetouch.assistivetouch.phimhomeao")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=easytouch.assistivetouch.assistivetouch.phimhomeao")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.btnCallOne:
                // Set before showHomeDialog, which reads it to choose the title and the prefilled
                // code.
                selectedSource = 3;
                showHomeDialog();
                break;
            case R.id.btnCallTrue:
                selectedSource = 4;
                showHomeDialog();
                break;
            case R.id.btnVolumeBeep:
                // Flips the mirrored flag and hands it to the switch; if that changes the switch's
                // state, onCheckedChanged stores the new value.
                if (volumeBeepOn) volumeBeepOn = false;
                else volumeBeepOn = true;

                volumeBeepSwitch.setChecked(volumeBeepOn);
                break;
            case R.id.btnRateApp:
                showRatingDialog();
                break;

            case R.id.btnVibrate:
                if (vibrateOn) vibrateOn = false;
                else vibrateOn = true;
                vibrateSwitch.setChecked(vibrateOn);

                break;
            case R.id.btnShare:
                // Plain-text share with a fixed subject and a store link; the chooser lets the
                // user pick the target app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Ten ung dung");
                String sAux = "https://play.google.com/store/apps/details?id=com.example.flashlight";
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(intent, "Chia sẻ"));
                break;
            case R.id.btnFeedback:
                showFeedbackDialog();
                break;
            case R.id.btnReset:
                showResetDialog();
                break;
            case R.id.btnOkReset:
                resetDialog.dismiss();
                break;
            case R.id.btnCancelReset:
                resetDialog.dismiss();
                break;
            case R.id.tvOkDialogHome:
                // selectedSource is read after dismiss(); Dialog posts its dismiss callback
                // instead of running it at once, so the value the dismiss listener resets is still
                // 3 or 4 here.
                homeDialog.dismiss();
                if (selectedSource == 3) {
                    // The field text is saved as typed, then the label is read back from
                    // AppSettings so it matches what was stored.
                    AppSettings.getInstance(this).setCallOneCode(homeEditText.getText().toString());
                    callOneText.setText(AppSettings.getInstance(this).getCallOneCode());
                } else if (selectedSource == 4) {
                    AppSettings.getInstance(this).setCallTrueCode(homeEditText.getText().toString());
                    callTrueText.setText(AppSettings.getInstance(this).getCallTrueCode());
                }

                break;
            case R.id.tvCancelDialogHome:
                homeDialog.dismiss();

                break;
            case R.id.btnCancelFeedBack:
                // feedbackDialog is set here, because these buttons are only wired in
                // showFeedbackDialog.
                feedbackDialog.dismiss();
                break;
            case R.id.btnSendFeedback:
                AppSettings.hideKeyboard(SettingActivity.this);
                // Subject comes from the name field and the body from the content field plus the
                // app name after blank lines; Uri.encode escapes spaces, & and newlines so they
                // cannot break the mailto query.
                Uri uriMail = Uri.parse("mailto:support@flashlight.example?subject=" + Uri.encode(feedbackNameEdit.getText().toString()) +
                        "&body=" + Uri.encode(feedbackContentEdit.getText().toString() + "\n\n\n" + getResources().getString(R.string.app_name)));

                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
                // addresses.
                Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                mailIntent.setData(uriMail);
                startActivity(Intent.createChooser(mailIntent, "Chọn ứng dụng để gửi mail"));

                break;
            case R.id.btnReloadDialog:
                // Puts back a fixed default for the code being edited, *101# for source 3 and
                // *102# for source 4; with source 0 the field is left as is.
                if (selectedSource == 3) {
                    homeEditText.setText("");
                    homeEditText.append("*101#");
                } else if (selectedSource == 4) {
                    homeEditText.setText("");
                    homeEditText.append("*102#");
                }
                break;

            case R.id.imgCallOne:
                // From API 23 CALL_PHONE is a runtime permission: if it is granted the code is
                // called directly, otherwise the dialer opens with the code filled in and the user
                // places the call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // Uri.fromParts encodes the code as the scheme-specific part, so
                        // characters such as # stay in the number instead of starting a URI
                        // fragment.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", AppSettings.getInstance(this).getCallOneCode(), null)));
                        Log.e(logTag, "22222222222");
                    } else {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        // Here the fragment part of the URI comes from
                        // AppSettings.getDialFragment().
                        dialIntent.setData(Uri.fromParts("tel", AppSettings.getInstance(this).getCallOneCode(), AppSettings.getInstance(this).getDialFragment()));
                        startActivityForResult(dialIntent, 10);
                        Log.e(logTag, "11111");
                    }
                } else {
                    // Below API 23 there is no runtime check, since permissions are granted at
                    // install time.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", AppSettings.getInstance(this).getCallOneCode(), null)));
                }
                break;
            // Same flow as imgCallOne, using the secondary code.
            case R.id.imgCallTrue:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", AppSettings.getInstance(this).getCallTrueCode(), null)));
                        Log.e(logTag, "22222222222");
                    } else {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.fromParts("tel", AppSettings.getInstance(this).getCallTrueCode(), AppSettings.getInstance(this).getDialFragment()));
                        startActivityForResult(dialIntent, 10);
                        Log.e(logTag, "11111");
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", AppSettings.getInstance(this).getCallTrueCode(), null)));
                }
                break;
            case R.id.btn_priacy_policy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/"));
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(privacyIntent);
                break;

        }
    }

    /**
     * Like the reset and home dialogs, a new copy is built only when none is showing; it is
     * reached from the feedback row and from ratings 1 to 3 in showRatingDialog.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog == null || !feedbackDialog.isShowing()) {
            feedbackDialog = new Dialog(this);
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setContentView(R.layout.dialog_feedback);
            feedbackDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            cancelFeedbackButton = feedbackDialog.findViewById(R.id.btnCancelFeedBack);
            cancelFeedbackButton.setOnClickListener(this);
            sendFeedbackButton = feedbackDialog.findViewById(R.id.btnSendFeedback);
            sendFeedbackButton.setOnClickListener(this);
            feedbackNameEdit = feedbackDialog.findViewById(R.id.etFullNameFeedBack);
            feedbackContentEdit = feedbackDialog.findViewById(R.id.etContentFeedBack);
            feedbackDialog.setCancelable(true);
            feedbackDialog.show();
            feedbackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            feedbackDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Send is enabled only while the content field has text: beforeTextChanged disables it
            // on every edit and onTextChanged enables it again unless the new text is empty. For
            // example, typing "a" enables it and tints it with the primary color; deleting that
            // character disables it and greys it.
            feedbackContentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    sendFeedbackButton.setEnabled(false);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        sendFeedbackButton.setEnabled(true);
                        sendFeedbackButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        sendFeedbackButton.setEnabled(false);
                        sendFeedbackButton.setTextColor(getResources().getColor(R.color.not_selected));
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
}
