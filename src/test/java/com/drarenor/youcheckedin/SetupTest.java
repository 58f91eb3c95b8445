/*
 * Walks a new tablet through first-run setup: the splash screen's Get started button opens
 * SetupTabletDialogFragment, a booth code is sent to a MockWebServer, a location is chosen, and
 * MainActivity opens. Each test starts with openSetupDialog, which keeps the splash activity and
 * the dialog's root view in fields for the helpers; the server field is shut down after each test.
 * Other tests cover code errors, location errors and an offline splash.
 */
package com.drarenor.youcheckedin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.activity.SplashActivity;
import com.drarenor.youcheckedin.dialog.SetupTabletDialogFragment;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run setup from the splash screen through SetupTabletDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null in the offline test, which starts no server.
     */
    private MockWebServer server;
    private SplashActivity splash;
    /**
     * Root view of the setup dialog, set by openSetupDialog and read by submitCode and errorOf.
     */
    private View dialog;

    @After
    public void stopServer() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void boothCodeAndLocationFinishSetupAndOpenMain() throws Exception {
        // The second reply serves MainActivity when it is built at the end of the test.
        server = TestSupport.startServer(TestSupport.json(TestSupport.ORGANIZATION_REPLY),
                TestSupport.json(TestSupport.ORGANIZATION_REPLY));
        openSetupDialog();

        // The code is typed in lower case; the request body shows it sent in upper case.
        submitCode("acme01");
        assertEquals("booth_code=ACME01", server.takeRequest().getBody().readUtf8());
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        // The reply is handled off the test thread, so the test waits until both the hosts and the
        // organization id are stored.
        TestSupport.waitUntil(() -> prefs.getHosts() != null && prefs.getOrganization().getOrganizationId() != null);
        assertEquals("Acme Widgets", prefs.getOrganization().getOrganizationName());
        assertEquals(3, prefs.getHosts().size());
        // The switch from the code form to the location form is delayed; idling 1000 ms lets it
        // run.
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.location_setup_form).getVisibility());

        dialog.findViewById(R.id.location).performClick();
        TestSupport.idle(0);
        // Clicking the location field opens an AlertDialog whose list holds the two locations from
        // the reply.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvMain);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Warehouse", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Choosing position 1 both fills the field with its name and stores that location, id 2,
        // as the setup location.
        list.performItemClick(row, 1, 1);
        assertEquals("Warehouse", ((EditText) dialog.findViewById(R.id.location)).getText().toString());
        assertEquals(2, prefs.getSetupLocation().getId());

        // Confirming the location ends setup: the first-setup flag clears, MainActivity starts and
        // the splash finishes.
        dialog.findViewById(R.id.locationBtn).performClick();
        TestSupport.idle(1000);
        assertFalse(prefs.isPhoneFirstSetup());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.idle(0);
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boothCodeErrorsKeepTheCodeForm() throws Exception {
        // The replies are used in order: an error body for "nope", then a 500 for "acme02".
        server = TestSupport.startServer(TestSupport.json("{\"error\":true,\"message\":\"Unknown booth code\"}"),
                new MockResponse().setResponseCode(500));
        openSetupDialog();

        // An empty code is refused on the device, so no request reaches the server.
        submitCode("");
        assertError(R.id.booth_code_wrapper, R.string.enter_your_code);
        assertEquals(0, server.getRequestCount());

        // An error body in the reply gives the "valid code" message.
        submitCode("nope");
        TestSupport.waitUntil(() -> errorOf(R.id.booth_code_wrapper) != null);
        assertError(R.id.booth_code_wrapper, R.string.provide_valid_code);

        // An HTTP 500 gives the "failed to verify" message.
        submitCode("acme02");
        TestSupport.waitUntil(() -> errorOf(R.id.booth_code_wrapper) != null);
        assertError(R.id.booth_code_wrapper, R.string.failed_verify_code);

        // With the server down the request fails to connect, which gives the same message as the
        // 500, while the code form and its button stay up.
        server.shutdown();
        submitCode("acme01");
        TestSupport.waitUntil(() -> errorOf(R.id.booth_code_wrapper) != null);
        assertError(R.id.booth_code_wrapper, R.string.failed_verify_code);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.boothCodeBtn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.code_setup_form).getVisibility());
        assertTrue(SharedPrefManager.getInstance(context).isPhoneFirstSetup());
    }

    @Test
    public void locationErrorsKeepSetupOpen() throws Exception {
        // The non-greedy pattern removes everything up to the first "}]" after "locations",
        // leaving an empty list.
        String noLocations = TestSupport.ORGANIZATION_REPLY.replaceFirst("\"locations\":\\[.*?\\}\\]", "\"locations\":[]");
        server = TestSupport.startServer(TestSupport.json(noLocations));
        openSetupDialog();
        submitCode("acme01");
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        TestSupport.waitUntil(() -> prefs.getHosts() != null && prefs.getOrganization().getOrganizationId() != null);
        TestSupport.idle(1000);

        dialog.findViewById(R.id.location).performClick();
        TestSupport.idle(0);
        // With no locations, the field's click sets an error and opens no picker.
        assertError(R.id.location_wrapper, R.string.no_locations_found);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Confirming with no location chosen gives the "select a location" error.
        dialog.findViewById(R.id.locationBtn).performClick();
        TestSupport.idle(1000);
        assertError(R.id.location_wrapper, R.string.select_a_location);

        // A name left in the field from another booth code's locations matches none of these.
        ((EditText) dialog.findViewById(R.id.location)).setText("Warehouse");
        // The typed name matches none of this code's locations, so setup stays pending: the button
        // stays, the progress is hidden and no activity starts.
        dialog.findViewById(R.id.locationBtn).performClick();
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.locationBtn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.locationProgressLayout).getVisibility());
        assertTrue(prefs.isPhoneFirstSetup());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineSplashShowsNoConnectionUntilReRun() {
        TestSupport.resetSingletons();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept, so it can be put back before the re-run.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the splash shows its no-connection view.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_content_no_connection).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_content_get_started).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        splash.findViewById(R.id.re_run_btn).performClick();
        // After the re-run and 600 ms of idling, the Get started view replaces the no-connection
        // view.
        TestSupport.idle(600);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_content_no_connection).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_content_get_started).getVisibility());
        // Get started still needs a click, so nothing has started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A new tablet with network: the splash shows Get started, whose click opens the setup dialog. */
    private void openSetupDialog() {
        // Singletons are reset first, so SharedPrefManager starts from an empty store and the
        // splash treats the tablet as new.
        TestSupport.resetSingletons();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_content_get_started).getVisibility());
        splash.findViewById(R.id.buttonGetStarted).performClick();
        // The click queues the dialog fragment; executing it and idling shows the dialog before
        // the tag lookup.
        splash.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(0);
        SetupTabletDialogFragment fragment = (SetupTabletDialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(SetupTabletDialogFragment.class.getSimpleName());
        assertTrue(fragment.getDialog().isShowing());
        // getView gives the fragment's own layout, where the code and location fields live.
        dialog = fragment.getView();
    }

    /**
     * Fills the booth code field and clicks send on the one dialog, so each call after the first
     * reuses the form left by the one before.
     */
    private void submitCode(String code) {
        ((EditText) dialog.findViewById(R.id.booth_code)).setText(code);
        dialog.findViewById(R.id.boothCodeBtn).performClick();
    }

    /**
     * Returns null when the wrapper shows no error; the waits in the tests rely on that.
     */
    private CharSequence errorOf(int wrapperId) {
        return ((TextInputLayout) dialog.findViewById(wrapperId)).getError();
    }

    private void assertError(int wrapperId, int messageId) {
        // String.valueOf turns a missing error into "null", so the test fails with a readable
        // mismatch rather than an exception.
        assertEquals(context.getString(messageId), String.valueOf(errorOf(wrapperId)));
    }
}
