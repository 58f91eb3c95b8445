/*
 * Holds the activity only weakly, so a pending task does not keep a closed screen in memory. It
 * saves with commit on the background thread, so the value is stored before recreate makes the
 * screen read it.
 */
package com.drarenor.youcheckedin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.drarenor.youcheckedin.YouCheckedIn;
import com.drarenor.youcheckedin.activity.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Saves the chosen language code where MainActivity reads it (prefs "AppLanguage", key
 * "AppLanguageKey"), then on the main thread shows the message, applies the language and recreates
 * the screen, whose onCreate applies the saved language before its layout is inflated.
 * Parameters: the language code, then the message.
 */
public class LanguageTask extends AsyncTask<String, Void, String> {
    private static final String TAG = LanguageTask.class.getSimpleName();
    private WeakReference<Activity> mActivity;
    private String mMessage;

    public LanguageTask(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(String... params) {
        // params must hold at least two strings, the code and then the message; fewer throws here.
        // mMessage is set on the background thread and read in onPostExecute, which AsyncTask runs
        // after this method returns.
        mMessage = params[1];
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.getSharedPreferences(MainActivity.AppLanguage, Context.MODE_PRIVATE).edit()
                    .putString(MainActivity.AppLanguageName, params[0]).commit();
        }
        return params[0];
    }

    @Override
    protected void onPostExecute(String languageCode) {
        Activity activity = mActivity.get();
        // When the activity is gone or finishing, nothing is shown or applied, though the code may
        // already have been saved above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, mMessage, Toast.LENGTH_SHORT).show();
        YouCheckedIn.setAppLocale(languageCode);
        activity.recreate();
    }
}
