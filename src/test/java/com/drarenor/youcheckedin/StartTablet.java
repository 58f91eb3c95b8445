/*
 * Runs the app's launch path once under Robolectric and records where it ends. It builds the
 * activity named by the package manager's launch intent, then builds each activity the previous
 * one started until none is pending, so the last one built is the screen in front. That screen's
 * decor view is drawn twice, with two seconds of main-looper time between, and only the second
 * drawing is written out as a PNG. The base-URL property is settled before any activity is built,
 * so the app's code sees it from the start.
 */
package com.drarenor.youcheckedin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drarenor.youcheckedin.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a tablet does, in its host (Robolectric): launches the manifest's launcher
 * activity, follows the screen it opens, prints which screen is in front and saves a PNG of it to
 * target/start.png. The server setting points at 127.0.0.1:8080 (the stand-in in stubs/) unless
 * -Dyoucheckedin.api.baseUrl names another address. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTablet {

    @Test
    public void start() throws Exception {
        // An address given on the command line is kept; only an unset property gets the loopback
        // default.
        if (System.getProperty(ApiClient.BASE_URL_PROPERTY) == null) {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:8080/");
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = launch(intent);
        Intent next;
        // getNextStartedActivity consumes the intent it returns, so the loop ends once a freshly
        // built screen has started nothing further.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            front = launch(next);
        }
        View decor = front.getWindow().getDecorView();
        // The bitmap from this first drawing is discarded; only the drawing made after two more
        // seconds of looper time is saved.
        draw(decor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap bitmap = draw(decor);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        System.out.println("Picture of it: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component, so an intent without a component
        // fails here with a NullPointerException.
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Idling lets work posted during setup run, including any startActivity the caller then
        // picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
