/*
 * Checks the upload path end to end. Rows are written straight into the app's SQLite tables,
 * MainActivity is built so that it starts DataToServerService, and that service's intent is then
 * run by hand against a MockWebServer. A dispatcher answers the main screen's checkboothcode
 * refresh with the canned organization reply and every other request with a chosen status. One
 * test sees the rows leave the unsent lists after 200 replies; the other sees them stay after 500
 * replies and again after the server is gone. Multipart bodies are read back field by field with a
 * regular expression.
 */
package com.drarenor.youcheckedin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.service.DataToServerService;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity hands unsent visits and clocks to DataToServerService, which posts them. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Built per test instance, so each test's fields bind to that test's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A second handle on the app's tables, used only to seed rows and to read back which remain
     * unsent.
     */
    private final SQLiteDBManager db = new SQLiteDBManager(context, null, null, 1);
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // startServer runs in every test, so server is set by the time this runs.
        server.shutdown();
    }

    @Test
    public void resumeUploadsUnsentVisitAndClockAndMarksThemSent() throws Exception {
        File picture = addUnsentRows();
        startServer(200);

        // MainActivity has to run first, because the intent it builds for the service is the one
        // handled here.
        Intent upload = uploadStartedByMain();
        // handleIntent runs the service's work on the test thread; the posts may complete later,
        // which is why the wait follows.
        Robolectric.buildIntentService(DataToServerService.class, upload).create().handleIntent();
        // Rows leave the unsent lists once their posts have succeeded, so an empty pair means both
        // uploads finished.
        TestSupport.waitUntil(() -> db.getAllUnsentVisitorVisits().isEmpty() && db.getAllUnsentHostClocks().isEmpty());

        // Read after the wait, so both upload requests are already recorded; checkboothcode
        // requests are skipped.
        Map<String, String> posts = uploads();
        String visit = posts.get("checkinvisitor");
        assertEquals("VISGH0001", field(visit, "visit_id"));
        assertEquals("Grace Hopper", field(visit, "visitor_name"));
        assertEquals("+12015550199", field(visit, "visitor_phone_number"));
        assertEquals("Delivery", field(visit, "visitor_reason"));
        assertEquals("H1001", field(visit, "host_id"));
        assertEquals("ACME01", field(visit, "organization_id"));
        assertEquals("1", field(visit, "location_id"));
        assertEquals("2026-01-05 09:30:00", field(visit, "check_in_time"));
        // The picture is sent as a file part named picture, carrying the scaled file's name.
        assertTrue(visit.contains("name=\"picture\"; filename=\"" + picture.getName() + "\""));
        String clock = posts.get("clockinhost");
        assertEquals("CLK123", field(clock, "clock_id"));
        assertEquals("Ada Marsh", field(clock, "host_name"));
        assertEquals("4821", field(clock, "host_staff_id"));
        assertEquals("2026-01-05 08:00:00", field(clock, "clock_in_time"));
        // A clock without a signature is posted with no file part at all.
        assertFalse(clock.contains("filename="));
    }

    @Test
    public void failedPostsLeaveRowsUnsent() throws Exception {
        addUnsentRows();
        // Uploads get 500, while checkboothcode still gets the reply with 200.
        startServer(500);
        Intent upload = uploadStartedByMain();

        Robolectric.buildIntentService(DataToServerService.class, upload).create().handleIntent();
        // Takes both failed posts, which shows they were really sent before the counts are
        // checked.
        uploads();
        // Gives the failing replies time to reach their callbacks on the main looper before the
        // rows are counted.
        settle();
        assertEquals(1, db.getAllUnsentVisitorVisits().size());
        assertEquals(1, db.getAllUnsentHostClocks().size());

        // With the server down, the second run cannot connect; both rows must still be unsent
        // afterwards.
        server.shutdown();
        // The same intent is handled again by a new service instance.
        Robolectric.buildIntentService(DataToServerService.class, upload).create().handleIntent();
        settle();
        assertEquals(1, db.getAllUnsentVisitorVisits().size());
        assertEquals(1, db.getAllUnsentHostClocks().size());
    }

    /** A visit with a scaled picture and a clock without a signature, both unsent. */
    private File addUnsentRows() throws Exception {
        TestSupport.setUpTablet(context, "company");
        // A small real JPEG in the cache dir, so the upload has an actual file to attach.
        File picture = new File(context.getCacheDir(), "scaled_VISGH0001.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        VisitorVisit visit = new VisitorVisit();
        visit.setVisitId("VISGH0001");
        visit.setVisitorName("Grace Hopper");
        visit.setVisitorPhoneNumber("+12015550199");
        visit.setVisitorEmail("grace@example.com");
        visit.setVisitorCompanyName("Navy");
        visit.setReason("Delivery");
        visit.setHostId("H1001");
        visit.setMeetingCode("");
        visit.setVisitorScaledPicture(picture.getPath());
        visit.setOrganizationId("ACME01");
        visit.setLocationId(1);
        visit.setVisitorSaveInfo("0");
        visit.setCheckInTime("2026-01-05 09:30:00");
        db.addVisitorVisit(visit);
        HostClock clock = new HostClock();
        clock.setClockId("CLK123");
        clock.setHostId("H1001");
        clock.setHostName("Ada Marsh");
        clock.setHostEmail("ada@acme.example.com");
        clock.setHostPhoneNumber("+12015550123");
        clock.setHostStaffId("4821");
        clock.setOrganizationId("ACME01");
        clock.setClockInTime("2026-01-05 08:00:00");
        clock.setCreatedAt("2026-01-05 08:00:00");
        db.addHostClock(clock);
        return picture;
    }

    /** The organization's server: checkboothcode for MainActivity's refresh, uploads with the given status. */
    private void startServer(int uploadStatus) throws Exception {
        // Started with an empty queue, because the dispatcher set next answers every request.
        server = TestSupport.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by suffix, so the /api/ prefix makes no difference.
                if (request.getPath().endsWith("checkboothcode")) {
                    return TestSupport.json(TestSupport.ORGANIZATION_REPLY);
                }
                // Every other request, meaning both uploads, gets the chosen status and a JSON
                // body.
                return TestSupport.json("{\"message\":\"ok\"}").setResponseCode(uploadStatus);
            }
        });
    }

    private Intent uploadStartedByMain() {
        // setup runs create, start and resume, during which MainActivity starts the upload
        // service.
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedService consumes the intent; it must belong to the upload service, as the
        // next line checks.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataToServerService.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    /** The two upload requests the server received, by endpoint. */
    private Map<String, String> uploads() throws Exception {
        Map<String, String> posts = new HashMap<>();
        // Loops until two non-refresh posts are seen. takeRequest returns null after 5 s, and the
        // next line then throws, which fails the test.
        while (posts.size() < 2) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The endpoint is the last path segment, e.g. /api/checkinvisitor gives
            // checkinvisitor.
            String endpoint = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
            if (!endpoint.equals("checkboothcode")) {
                // A repeated endpoint overwrites the earlier body and does not add to the count.
                posts.put(endpoint, request.getBody().readUtf8());
            }
        }
        return posts;
    }

    /** The value of a text part of a multipart body. */
    private static String field(String body, String name) {
        // Finds the part's name line, skips any further header lines up to the blank line, and
        // captures the value up to the next CRLF; for visit_id that gives VISGH0001. The name is
        // inserted as regex text, and a captured value cannot contain a carriage return.
        Matcher part = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n").matcher(body);
        // When the part is missing, the failure message is the field name.
        assertTrue(name, part.find());
        return part.group(1);
    }

    /** Lets replies that are due reach the main looper. */
    private static void settle() throws InterruptedException {
        // 25 rounds of a 20 ms sleep followed by an idle, about half a second in all.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
    }
}
