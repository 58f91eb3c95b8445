/*
 * Shows a language picker in an AlertDialog and applies the chosen locale. onCreateDialog opens
 * the AppLanguage preferences and calls loadLocale so the LanguageAdapter starts on the stored
 * choice. On OK, the adapter's selected index becomes a language code. changeLocale then sets the
 * default locale and application resources, and the code and a toast message go to LanguageTask.
 * sharedPreferences is assigned only in onCreateDialog, so loadLocale and saveLocale depend on
 * that having run first.
 */
package com.drarenor.youcheckedin.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.LanguageAdapter;
import com.drarenor.youcheckedin.utils.LanguageTask;

import java.util.Locale;

import static android.content.ContentValues.TAG;

public class LanguageDialogFragment extends DialogFragment {
    /**
     * Null until OK is first tapped. Afterwards it keeps the last applied code, which a later OK
     * reuses when the adapter index is neither 0 nor 1.
     */
    String language_code;
    public static final String AppLanguage = "AppLanguage";
    public static final String AppLanguageName = "AppLanguageKey";
    /**
     * Static, so the last locale set by any instance of this dialog is shared by all of them.
     */
    private static Locale myLocale;
    SharedPreferences sharedPreferences;
    /**
     * Both this and get_language are cached by loadLocale. get_language is the stored code, or ""
     * when none was saved.
     */
    int language_no;
    String get_language;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        sharedPreferences = getActivity().getSharedPreferences(AppLanguage, Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertDialogLayout = inflater.inflate(R.layout.activity_list_view, null);
        final ListView listView = alertDialogLayout.findViewById(R.id.lvMain);
        TextView toolbarName = alertDialogLayout.findViewById(R.id.toolbar_name);
        toolbarName.setText(getString(R.string.select_language));
        ImageButton closeButton = alertDialogLayout.findViewById(R.id.dialog_close_button);
        // Hidden, so the dialog closes only through its OK and Cancel buttons.
        closeButton.setVisibility(View.INVISIBLE);

        final String[] languages = getResources().getStringArray(R.array.language_arrays);
        // loadLocale must run here, before any tap, because it sets get_language, which the OK
        // handler falls back on.
        final LanguageAdapter adapter = new LanguageAdapter(getContext(), languages, loadLocale());
        listView.setAdapter(adapter);


        builder.setView(alertDialogLayout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (language_code == null){
                    language_code = get_language;
                }
                Log.d (TAG, "Language button tapped: "+ adapter.getLanguageId());
                Log.d (TAG, "Language button id: "+ which);
                // Index 0 maps to "en" and index 1 to "fr", the same order loadLocale uses. Any
                // other index keeps the fallback code; if that is "", changeLocale returns without
                // changing anything.
                switch (adapter.getLanguageId()){
                    case 0:
                        language_code = "en";
                        break;
                    case 1:
                        language_code = "fr";
                        break;
                    default:
                        break;
                }

                // The locale is switched on the UI thread before LanguageTask is started with the
                // code and the toast text.
                changeLocale(language_code);
                dialog.dismiss();

                String toastMessage = getString(R.string.language_toast);
                new LanguageTask(getActivity()).execute(language_code, toastMessage);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }


    /**
     * Sets the JVM default locale and builds a fresh configuration holding only that locale,
     * through setLocale on API 24 and up and the deprecated field below that. On API 17 and up,
     * that configuration is pushed into the application's Resources with updateConfiguration.
     */
    public void changeLocale (String lang){

        if(lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        Locale.setDefault( myLocale );
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocale(config, myLocale);
            Log.d (TAG, "Above N" + Build.VERSION.SDK_INT);

        } else {
            setSystemLocaleLegacy(config, myLocale);
            Log.d (TAG, "Below N" + Build.VERSION.SDK_INT);

        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getBaseContext().getApplicationContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
            Log.d (TAG, "Build no greater than or equal to API 17: " + Build.VERSION.SDK_INT);
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            getActivity().getBaseContext().createConfigurationContext(config);
            Log.d (TAG, "Build no greater than or equal to API 24: " + Build.VERSION.SDK_INT);
        } else {
            Log.d (TAG, "Any " + Build.VERSION.SDK_INT);
            getActivity().getBaseContext().getApplicationContext().getResources().updateConfiguration(config,
                    getActivity().getBaseContext().getResources().getDisplayMetrics());
        }

    }
    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    /**
     * commit writes to disk synchronously on the calling thread and returns whether the write
     * succeeded.
     */
    public void saveLocale(String lang)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppLanguageName, lang);
        editor.commit();
    }
    /**
     * Relaunches the app's launcher intent. FLAG_ACTIVITY_CLEAR_TOP removes the activities above
     * an existing instance of that target.
     */
    public void reStart(){
        Intent refresh = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(refresh);
    }

    /**
     * "fr" maps to 1. "en", the empty default and any other stored code map to 0, so an unknown
     * value starts the list at index 0.
     */
    public int loadLocale(){
        get_language = sharedPreferences.getString(AppLanguageName, "");
        switch (get_language){
            case ("fr"):
                language_no = 1;
                break;
            case ("en"):
                language_no = 0;
                break;
            default:
                language_no = 0;
                break;
        }
        return language_no;
    }

    /**
     * Posts to the UI thread; when the activity is null, as after detaching, nothing is shown.
     */
    private void showToast(final String text, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }
}
