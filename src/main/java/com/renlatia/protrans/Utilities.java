/*
 * Holds static helpers and app-wide flags that the screens share. Preferences live in one private
 * SharedPreferences file: the string and boolean save/get pairs read and write it. clearLogin
 * removes the sign-in keys from that file and resets the in-memory isLoged_In flag at the same
 * time. The other helpers show toasts, decode Base64 images, reformat server dates and hide the
 * keyboard.
 */
package com.renlatia.protrans;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utilities {

    /**
     * Every helper opens this one file, so a key written by one helper is visible to all the
     * others.
     */
    private static final String PREFS_NAME = "ProTrans";

    public static boolean isScanned;
    public static boolean loginFieldsVisible;
    public static boolean isLoged_In;
    public static boolean withLoginScanResult;
    public static boolean withoutLoginScanResult;
    public static int selectedPage;
    public static boolean _hasLoadedOnce;
    /**
     * Both sizes are read once, when the class loads, so they keep the display size from that
     * moment even after a rotation.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    // Sort direction flags of the lists' "Sort By"
    public static boolean sidClicked;
    public static boolean locationClicked;
    public static boolean refClicked;
    public static boolean dateClicked;
    public static boolean deliveryDelayClecked;

    public static boolean callfromPullToRefresh_pastdue;
    public static boolean callfromPullToRefresh_notpickedup;
    public static boolean callfromPullToRefresh_deliveringTdy;
    public static boolean callfromPullToRefresh_deliveringTomorrow;
    public static boolean callfromPullToRefresh_expedite;
    public static boolean callfromPullToRefresh_hot;
    public static boolean callfromPullToRefresh_intransit;
    public static boolean callfromPullToRefresh_deliveredTdy;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePref(Context ctx, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a getPref right
        // after this call already sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static String getPref(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    public static void savebooleanPref(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    // Forgets the signed-in user: the next screens take the guest path
    public static void clearLogin(Context ctx) {
        // Clears the three sign-in keys in one edit and clears the static flag as well, so a check
        // of either one afterwards reads as signed out.
        prefs(ctx).edit().remove("access_token").remove("token_type").remove("HasLogged_In").apply();
        isLoged_In = false;
    }

    /**
     * Reads the same preferences file as getPref, under whatever key the caller passes.
     */
    public static String getFCM_TOKEN(Context ctx, String key, String defValue) {
        return getPref(ctx, key, defValue);
    }

    public static void showToast(Context ctx, String message) {
        // Does nothing when the context or the message is null.
        if (ctx != null && message != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap StringToBitMap(String encodedString) {
        // Decodes with Base64.DEFAULT. decodeByteArray returns null when the bytes do not form an
        // image.
        byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // Server dates come as yyyy-MM-dd'T'HH:mm:ss; the app shows MM/dd/yyyy
    public static String getConvertedDate(String serverDate) {
        try {
            // For example, "2017-03-05T14:30:00" becomes "03/05/2017". parse reads from the start
            // of the text and ignores trailing characters, so "…T14:30:00.123" also works. Text
            // that does not match throws ParseException and is returned unchanged.
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }

    public static void hideKeyboard(View view) {
        // Needs a view that is attached to a window, because its window token names the window
        // whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
