/*
 * Static helpers for activities. hideSystemUI flips the system UI visibility flags on the
 * activity's decor view, and generateProgressDialog builds a configured ProgressDialog without
 * showing it. Because hideSystemUI XORs each flag into the current value, a second call flips the
 * same flags back, and each flag changes only on API levels that define it.
 */
package com.drarenor.youcheckedin.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.drarenor.youcheckedin.YouCheckedIn;

public class Utils {

    private static final String TAG = YouCheckedIn.class.getSimpleName();

    private Utils() {

    }

    /**
     * Toggles the navigation bar, the status bar and immersive sticky mode, each where the
     * platform version supports it.
     */
    public static void hideSystemUI(Activity activity) {
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

        // OR-ing in the flag leaves the value unchanged only if the flag is already set: with the
        // flag present, uiOptions | flag equals uiOptions, so the check is true and the log
        // reports turning immersive mode off.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.e(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding: Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR flips each flag on its own, so if only some of the flags were set, the set ones
            // turn off and the others turn on.
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Nothing changes on screen until the combined value is written back to the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * The dialog is returned unshown, so the caller must call show(); with cancelable false, the
     * back key does not dismiss it.
     */
    public static ProgressDialog generateProgressDialog(Context context, boolean cancelable, String message){
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        return pd;
    }
}
