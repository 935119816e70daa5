/*
 * Shows a rating prompt as a non-cancelable dialog over this activity and finishes the activity
 * whenever that dialog is dismissed. The rating bar's listener stores the chosen star count in
 * selectedRating and relabels the OK button, and the OK handler later branches on that stored
 * value. With no stars chosen, OK plays an animation on the bar. With one to three stars, it
 * closes the dialog and shows a thank-you toast. With four or five stars, it disables future
 * prompts in AppSettings and opens the app's store page. The "never ask" link also disables the
 * prompt before closing.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;

public class DialogRateActivity extends AppCompatActivity {
    private Dialog dialog;
    private RatingBar ratingBar;

    private Animation animation;
    /**
     * Holds -1 until the user touches the bar; the OK handler's default branch relies on this
     * value to prompt for a choice instead of acting.
     */
    private int selectedRating = -1;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.activity_dialog_rate);
        this.ratingBar = this.dialog.findViewById(R.id.ratingBar);
        TextView btnCancelRating = this.dialog.findViewById(R.id.btnCancelRating);
        TextView tvNeverAsk = this.dialog.findViewById(R.id.tv_never_ask);
        final TextView btnOkRating = this.dialog.findViewById(R.id.btnOkRating);
        this.selectedRating = -1;
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @SuppressLint({"WrongConstant"})
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stops any prompt animation started by the OK button, so it does not keep playing
                // once the user has picked a rating.
                if (DialogRateActivity.this.animation != null) {
                    DialogRateActivity.this.animation.cancel();
                }
                // The float rating is truncated, so a value of 3.5 is handled as 3. Ratings 0 to 3
                // label the button for feedback and 4 to 5 label it for rating; any other value
                // leaves both the state and the label unchanged.
                switch ((int) rating) {
                    case 0:
                        DialogRateActivity.this.selectedRating = 0;
                        btnOkRating.setText(getResources().getString(R.string.str_feedback));
                        return;
                    case 1:
                        DialogRateActivity.this.selectedRating = 1;
                        btnOkRating.setText(getResources().getString(R.string.str_feedback));
                        return;
                    case 2:
                        DialogRateActivity.this.selectedRating = 2;
                        btnOkRating.setText(getResources().getString(R.string.str_feedback));
                        return;
                    case 3:
                        DialogRateActivity.this.selectedRating = 3;
                        btnOkRating.setText(getResources().getString(R.string.str_feedback));
                        return;
                    case 4:
                        DialogRateActivity.this.selectedRating = 4;
                        btnOkRating.setText(getResources().getString(R.string.str_rate_now));
                        return;
                    case 5:
                        DialogRateActivity.this.selectedRating = 5;
                        btnOkRating.setText(getResources().getString(R.string.str_rate_now));
                        return;
                    default:
                        return;
                }
            }
        });
        // A transparent window lets only the layout's own background show.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and touches outside the dialog no longer close it, so only the explicit
        // cancel() calls below end the activity.
        this.dialog.setCancelable(false);
        this.dialog.show();
        btnCancelRating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // cancel() dismisses the dialog, which fires the dismiss listener and finishes the
                // activity.
                DialogRateActivity.this.dialog.cancel();
            }
        });
        tvNeverAsk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Turns the prompt off for good. Cancelling closes the dialog's window before the
                // dismiss listener finishes the activity.
                AppSettings.getInstance(DialogRateActivity.this).setRateDialogEnabled(false);
                DialogRateActivity.this.dialog.cancel();
            }
        });
        btnOkRating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (DialogRateActivity.this.selectedRating) {
                    case 0:
                        // A zero-star rating does nothing, and the dialog stays open.
                        break;
                    case 1:
                    case 2:
                    case 3:
                        DialogRateActivity.this.dialog.cancel();
                        AppSettings.showToast(getResources().getString(R.string.str_feedback_toast), DialogRateActivity.this);
                        return;
                    case 4:
                    case 5:
                        // The prompt is disabled before the store opens. The dialog is not
                        // cancelled here, so it stays open under the store screen.
                        AppSettings.getInstance(DialogRateActivity.this).setRateDialogEnabled(false);
                        try {
                            // The market: scheme needs an installed store app; when none handles
                            // it, startActivity throws and the web URL is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            return;
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            return;
                        }
                    default:
                        // This branch is reached only while selectedRating is still -1, meaning
                        // the user has not touched the bar yet.
                        DialogRateActivity.this.animation = AnimationUtils.loadAnimation(DialogRateActivity.this, R.anim.anim_ratingbar);
                        DialogRateActivity.this.ratingBar.startAnimation(DialogRateActivity.this.animation);
                        return;
                }
            }
        });
        // Every path that closes the dialog, whether the cancel button, never-ask, or low-rating
        // OK, goes through this listener and ends the activity.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }
}
