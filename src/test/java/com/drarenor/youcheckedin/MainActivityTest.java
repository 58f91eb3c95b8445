/*
 * Starts MainActivity on a tablet that is already set up, answering its organization lookup with a
 * MockWebServer. The first test checks that a start refreshes the stored organization and hosts
 * from a good reply, and that a restart answered by an error reply leaves what is stored
 * untouched. The second test checks the two-press exit: the first back press only warns, the
 * second starts the home screen.
 */
package com.drarenor.youcheckedin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Later starts of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startRefreshesOrganizationAndHostsButNotFromAnErrorReply() throws Exception {
        TestSupport.setUpTablet(context, "company");
        // The reply is changed in two places, the organization name and a host's first name, so
        // the refresh can be seen in both stores.
        String refreshed = TestSupport.ORGANIZATION_REPLY.replace("Acme Widgets", "Acme Group").replace("Carla", "Dora");
        // The first reply serves the first start; the error reply, with a different organization
        // id, serves the restart.
        MockWebServer server = TestSupport.startServer(TestSupport.json(refreshed),
                TestSupport.json("{\"error\":true,\"message\":\"Unknown booth code\",\"organization\":{\"organization_id\":\"X\"}}"));
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This layout is visible on the "company" setup; SplashActivityTest finds it hidden on
        // "school".
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.linearLayout4).getVisibility());
        // The lookup is a form post of the stored booth code; takeRequest waits for it to arrive.
        assertEquals("booth_code=ACME01", server.takeRequest().getBody().readUtf8());
        TestSupport.waitUntil(() -> "Acme Group".equals(prefs.getOrganization().getOrganizationName()));
        assertEquals("Dora", prefs.getHosts().get(2).getFirstname());
        assertEquals("ACME01", prefs.getOrganization().getOrganizationId());

        // Restarting makes the screen ask again, and that request gets the error reply.
        controller.pause().stop().restart().resume();
        server.takeRequest();
        // There is no new state to wait on, so the loop gives the error reply about 300 ms (15
        // passes of 20 ms) to be handled before the checks.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
        assertEquals("ACME01", prefs.getOrganization().getOrganizationId());
        assertEquals("Acme Group", prefs.getOrganization().getOrganizationName());
        server.shutdown();
    }

    @Test
    public void backTwiceGoesToTheHomeScreen() throws Exception {
        TestSupport.setUpTablet(context, "company");
        MockWebServer server = TestSupport.startServer(TestSupport.json(TestSupport.ORGANIZATION_REPLY));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first back press only shows the exit toast and starts nothing.
        main.onBackPressed();
        assertEquals(context.getString(R.string.exist_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        // The second press starts a MAIN intent with the HOME category instead of finishing the
        // activity.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        server.shutdown();
    }
}
