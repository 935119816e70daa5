package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * The app's stored settings. Every value lives in SharedPreferences, so what one screen writes is
 * read back by the others and survives a restart.
 */
public class AppSettings {
    public static final String CLIP_LABEL = "Mã thẻ";
    private static AppSettings instance;
    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    // Android keeps one SharedPreferences per file, so asking for it on each call costs nothing
    // and always reads the current file.
    private SharedPreferences prefs() {
        return context.getSharedPreferences("napthebangcamera", Context.MODE_PRIVATE);
    }

    /**
     * One instance for the app; a new application, as a test host starts for each test, gets its
     * own.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    // The first values are the ones the edit dialogs' shortcuts put back: prepaid "*100*" and "#".
    public String getPrefix() {
        return prefs().getString("prefix", "*100*");
    }

    public void setPrefix(String prefix) {
        prefs().edit().putString("prefix", prefix).apply();
    }

    public String getSuffix() {
        return prefs().getString("suffix", "#");
    }

    public void setSuffix(String suffix) {
        prefs().edit().putString("suffix", suffix).apply();
    }

    // The account codes start as the ones the settings dialog's reload icon puts back.
    public String getCallOneCode() {
        return prefs().getString("call_one_code", "*101#");
    }

    public void setCallOneCode(String code) {
        prefs().edit().putString("call_one_code", code).apply();
    }

    public String getCallTrueCode() {
        return prefs().getString("call_true_code", "*102#");
    }

    public void setCallTrueCode(String code) {
        prefs().edit().putString("call_true_code", code).apply();
    }

    public boolean isBeepEnabled() {
        return prefs().getBoolean("beep", true);
    }

    public void setBeepEnabled(boolean enabled) {
        prefs().edit().putBoolean("beep", enabled).apply();
    }

    public boolean isVibrateEnabled() {
        return prefs().getBoolean("vibrate", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean("vibrate", enabled).apply();
    }

    public boolean isScanDone() {
        return prefs().getBoolean("scan_done", false);
    }

    public void setScanDone(boolean done) {
        prefs().edit().putBoolean("scan_done", done).apply();
    }

    // On until the user rates 4 or 5 or picks "never ask".
    public boolean shouldShowRateDialog() {
        return prefs().getBoolean("rate_dialog", true);
    }

    public void setRateDialogEnabled(boolean enabled) {
        prefs().edit().putBoolean("rate_dialog", enabled).apply();
    }

    public boolean isScanLineHidden() {
        return prefs().getBoolean("scan_line_hidden", false);
    }

    /**
     * The dialer gets the code as the number part alone, so its '#' stays escaped in the number
     * instead of starting a fragment.
     */
    public String getDialFragment() {
        return null;
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
