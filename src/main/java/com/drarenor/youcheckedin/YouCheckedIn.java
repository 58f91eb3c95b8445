/*
 * Starts Fresco and Universal Image Loader once at process start and stores the Application in a
 * static field, so the static helpers can reach system services and resources without a Context
 * argument. Both helpers read that field, so they work only after onCreate has run.
 */
package com.drarenor.youcheckedin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarenor.youcheckedin.utils.UniversalImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * The application: starts the image libraries and answers network and locale questions for the
 * screens.
 */
public class YouCheckedIn extends Application {

    /**
     * Set in onCreate and read by every static helper, so it is null until the application object
     * has been created.
     */
    private static YouCheckedIn mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Fresco.initialize(this);
        // Universal Image Loader must be initialised once before any image is displayed through
        // it, and this is the only place that does it.
        ImageLoader.getInstance().init(new UniversalImageLoader(this).getConfig());
    }

    /**
     * True when the active network is connected.
     */
    public static boolean hasNetwork() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, and that counts as no network here.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Makes the language code the default locale and applies it to the app's resources.
     */
    public static void setAppLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = mInstance.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only resources fetched after this call use the new locale; text already set on views
        // keeps its old language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
