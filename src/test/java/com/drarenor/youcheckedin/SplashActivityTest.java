/*
 * Checks that a tablet set up as "school" skips setup: the splash starts MainActivity and finishes
 * itself, and the main screen shows the branded welcome text and colour, with the layout that the
 * "company" setup shows kept hidden.
 */
package com.drarenor.youcheckedin;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void setUpTabletStartsMainWithItsBranding() {
        TestSupport.setUpTablet(RuntimeEnvironment.getApplication(), "school");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No click is needed: on a tablet that is already set up, the splash starts MainActivity
        // as soon as it is created.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The started intent is handed on, so the main screen gets whatever the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView welcome = main.findViewById(R.id.organization_welcome_text);
        assertEquals("Welcome to Acme", welcome.getText().toString());
        assertEquals(Color.parseColor("#FFEB3B"), welcome.getCurrentTextColor());
        // On "company" this layout is visible (see MainActivityTest).
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout4).getVisibility());
    }
}
