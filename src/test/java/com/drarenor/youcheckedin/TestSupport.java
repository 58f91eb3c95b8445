/*
 * Holds the fixtures the other tests share: one canned organization reply in JSON, its Gson parse,
 * a step that writes that reply into SharedPrefManager as a configured tablet, and a MockWebServer
 * on the loopback address whose URL is published through ApiClient's base-URL system property.
 * Several helpers reach private static state by reflection (SharedPrefManager's instance,
 * FileProvider's root cache, Filter's worker method) so each test starts from a known state. The
 * rest drive the main looper: fixed idles, a polling wait that alternates idling with real sleeps,
 * and a search helper that types into the toolbar's SearchView.
 */
package com.drarenor.youcheckedin;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filter;

import com.drarenor.youcheckedin.api.ApiClient;
import com.drarenor.youcheckedin.api.api_responses.OrganizationResponse;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test data and steps: the organization's checkboothcode reply, a tablet set up as
 * SetupTabletDialogFragment leaves it, the server on 127.0.0.1 and looper idling.
 */
public final class TestSupport {

    /** The checkboothcode reply for booth code ACME01: a company with hosts at two locations. */
    public static final String ORGANIZATION_REPLY = "{\"error\":false,\"message\":\"ok\","
            + "\"organization\":{\"id\":7,\"organization_id\":\"ACME01\",\"tag\":\"company\","
            + "\"organization_name\":\"Acme Widgets\",\"phone_number\":\"+12015550100\","
            + "\"email\":\"front@acme.example.com\",\"country\":\"United States\",\"country_code\":\"1\","
            + "\"language_code\":\"en\",\"logo\":\"acme.png\",\"user_id\":\"U1\","
            + "\"tablet_config\":{\"organization_id\":\"ACME01\",\"background_image\":\"\","
            + "\"accent_color\":\"#1E88E5\",\"language_code\":\"en\","
            + "\"welcome_message\":\"Welcome to Acme\",\"welcome_message_color\":\"#FFEB3B\"},"
            + "\"locations\":[{\"id\":1,\"location_name\":\"Head Office\",\"organization_id\":\"ACME01\","
            + "\"street\":\"1 Main St\",\"latitude\":\"40.7\",\"longitude\":\"-74.0\"},"
            + "{\"id\":2,\"location_name\":\"Warehouse\",\"organization_id\":\"ACME01\","
            + "\"street\":\"9 Dock Rd\",\"latitude\":\"40.6\",\"longitude\":\"-74.1\"}],"
            + "\"reasons\":[{\"organization_id\":\"ACME01\",\"reason_name\":\"Meeting\"},"
            + "{\"organization_id\":\"ACME01\",\"reason_name\":\"Delivery\"}],"
            + "\"multi_organizations\":[],\"visitors\":[]},"
            + "\"hosts\":[" + host("Ada", "Marsh", "+12015550123", "H1001", "4821", 1) + ","
            + host("Ben", "Okafor", "+12015550124", "H1002", "5930", 1) + ","
            + host("Carla", "Nunez", "+12015550125", "H1003", "7714", 2) + "]}";

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private TestSupport() {
    }

    /**
     * Builds one host object as JSON text. Email and picture come from the lowercased first name,
     * so "Ada" gives an ada address and ada.png. The location is written unquoted as a number, and
     * no value is escaped, so arguments must not contain quotes.
     */
    private static String host(String first, String last, String phone, String id, String staffId, int location) {
        return "{\"firstname\":\"" + first + "\",\"lastname\":\"" + last + "\",\"email\":\""
                + first.toLowerCase() + "@acme.example.com\",\"phone_number\":\"" + phone
                + "\",\"picture\":\"" + first.toLowerCase() + ".png\",\"host_id\":\"" + id
                + "\",\"host_id_number\":\"" + staffId + "\",\"location_id\":" + location
                + ",\"multi_organization_id\":\"\"}";
    }

    /** The reply parsed as the app parses it. */
    public static OrganizationResponse organizationReply() {
        // A new parse on every call, so each caller gets its own objects and can change them
        // without affecting other callers.
        return new Gson().fromJson(ORGANIZATION_REPLY, OrganizationResponse.class);
    }

    /**
     * Stores the reply's organization and hosts, its first location and the finished first setup,
     * as SetupTabletDialogFragment does. A tag other than company is written over the reply's.
     */
    public static void setUpTablet(Context context, String tag) {
        // Resetting first makes getInstance below bind to the given context and not to one kept
        // from an earlier test.
        resetSingletons();
        OrganizationResponse reply = organizationReply();
        // The tag is changed on the parsed object before it is stored, so the prefs hold the
        // caller's tag.
        reply.getOrganization().setTag(tag);
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        prefs.organization(reply.getOrganization());
        prefs.hosts(reply.getHosts());
        // Index 0 is Head Office, the first of the reply's two locations, with id 1.
        prefs.setupLocation(reply.getOrganization().getLocations().get(0));
        prefs.phoneFirstSetup(reply.getOrganization().getOrganizationId());
    }

    /** Drops the app's static singletons, which would otherwise keep an earlier test's context. */
    public static void resetSingletons() {
        try {
            // The lookup depends on the private static being named mInstance; if it is not found,
            // the exception surfaces as an AssertionError.
            Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // A static field is set with null as the target object.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider keeps the roots it resolved in a static cache; each test has new app dirs. */
    public static void clearFileProviderRoots() throws Exception {
        // sCache is a private static of the support FileProvider; emptying it makes roots be
        // looked up again against the current test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the organization's server on 127.0.0.1 and points ApiClient at it. */
    public static MockWebServer startServer(MockResponse... replies) throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued replies are served first in, first out, one per request; a dispatcher set later
        // replaces this queue.
        for (MockResponse reply : replies) {
            server.enqueue(reply);
        }
        // Port 0 lets the system pick a free port; the real one is read back through server.url.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The property ends in /api/, so endpoint names resolve under it, e.g.
        // /api/checkboothcode.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/api/").toString());
        return server;
    }

    public static MockResponse json(String body) {
        // The JSON content type is set on every reply; the status stays at MockResponse's default
        // of 200 unless the caller changes it.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs what is due on the main looper, then lets the given time pass. */
    public static void idle(long millis) {
        // With zero millis, everything already due still runs, but the clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the row's photo view was last asked to show. */
    public static String photo(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so position
        // must be a laid-out row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The result is the controller's toString; String.valueOf gives "null" when no controller
        // was set.
        return String.valueOf(((SimpleDraweeView) row.findViewById(R.id.visitor_image)).getController());
    }

    /** Runs only the filter's own step, which Robolectric runs together with publishResults. */
    public static void performFiltering(Filter filter, String query) throws Exception {
        // performFiltering is protected, so it is looked up on Filter and opened by reflection;
        // invoke still dispatches to the subclass override.
        Method work = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        work.setAccessible(true);
        // The returned FilterResults are dropped; only the filtering step's side effects remain.
        work.invoke(filter, query);
    }

    /** Types into the toolbar's SearchView and waits for the adapter filter to publish. */
    public static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The action view exists only after the activity has inflated its options menu into the
        // toolbar.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Expanding first matches a tap on the search icon; setQuery with submit false fires the
        // text-change listener but not a submit.
        searchView.setIconified(false);
        searchView.setQuery(query, false);
        try {
            // The real sleep gives filtering off the main thread time to post its results; idle(0)
            // then runs that post.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        TestSupport.idle(0);
    }

    /** Idles the main looper until the condition holds, for network replies that arrive later. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds with a 20 ms sleep each give the 5 s named in the failure message. The
        // condition is checked right after each idle, so one that already holds returns without
        // sleeping.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws, so reaching here ends the test.
        fail("condition not met in 5 s");
    }
}
