/*
 * Covers staff clocking in and out. Screens are reached from MainActivity's staff dialog through
 * openFromStaffDialog: StaffViewActivity lists staff, ClockInStaffActivity takes a time, a
 * signature and a staff ID, SignatureActivity returns a saved image, and ClockOutStaffActivity
 * lists today's open clocks. The tests read what the screens write through their own
 * SQLiteDBManager on the same application, and one test runs DataToServerService against a
 * MockWebServer to check the upload. Rows are built with the clock helper; text, sign and pullDown
 * drive the views.
 */
package com.drarenor.youcheckedin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.ClockInStaffActivity;
import com.drarenor.youcheckedin.activity.ClockOutStaffActivity;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.activity.SignatureActivity;
import com.drarenor.youcheckedin.activity.StaffViewActivity;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.service.DataToServerService;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffClockTest {

    /**
     * Opened on the same application as the screens, so the tests can read the clock rows the
     * screens write.
     */
    private SQLiteDBManager db;

    @Before
    public void setUp() {
        TestSupport.setUpTablet(RuntimeEnvironment.getApplication(), "company");
        db = new SQLiteDBManager(RuntimeEnvironment.getApplication(), null, null, 1);
    }

    @Test
    public void staffClocksInWithTheirStaffId() {
        Activity staff = openFromStaffDialog(R.id.buttonCheckIn, StaffViewActivity.class);
        RecyclerView grid = staff.findViewById(R.id.host_recycler_view);
        // The staff grid holds two entries before any search.
        assertEquals(2, grid.getAdapter().getItemCount());
        // A lower-case search narrows the grid to one entry.
        TestSupport.search(staff, "ben");
        assertEquals(1, grid.getAdapter().getItemCount());
        // The short idle lets the RecyclerView lay out, so a holder exists at position 0.
        TestSupport.idle(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(staff).getNextStartedActivity();
        assertEquals(ClockInStaffActivity.class.getName(), next.getComponent().getClassName());

        // Building from the started intent hands the chosen staff member to the clock-in screen.
        ClockInStaffActivity clockIn = Robolectric.buildActivity(ClockInStaffActivity.class, next).setup().get();
        assertEquals("Ben Okafor", ((TextView) clockIn.findViewById(R.id.visitor_name)).getText().toString());
        clockIn.findViewById(R.id.clock_in_time).performClick();
        clockIn.getSupportFragmentManager().executePendingTransactions();
        // The time picker is the newest AlertDialog; setting 9:05 and confirming puts "9:05 AM" in
        // the field.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        timePicker.updateTime(9, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9:05 AM", text(clockIn, R.id.clock_in_time));
        clockIn.findViewById(R.id.buttonContinue).performClick();
        AlertDialog idDialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputLayout wrapper = idDialog.findViewById(R.id.id_number_wrapper);
        EditText idNumber = idDialog.findViewById(R.id.id_number);
        View clockInButton = idDialog.findViewById(R.id.clock_in_layout);

        // Three tries on one dialog: empty gives one message, an ID that does not match gives
        // another and leaves the dialog open, and the right ID closes it.
        clockInButton.performClick();
        assertEquals("Please enter your staff ID.", String.valueOf(wrapper.getError()));
        idNumber.setText("4821");
        clockInButton.performClick();
        assertEquals("Please provide a valid staff ID.", String.valueOf(wrapper.getError()));
        assertTrue(idDialog.isShowing());
        idNumber.setText("5930");
        clockInButton.performClick();
        assertFalse(idDialog.isShowing());

        // The save runs after a delay; 1600 ms of idling lets it write the row.
        TestSupport.idle(1600);
        List<HostClock> unsent = db.getAllUnsentHostClocks();
        assertEquals(1, unsent.size());
        HostClock clock = unsent.get(0);
        assertEquals("H1002", clock.getHostId());
        assertEquals("5930", clock.getHostStaffId());
        assertEquals("9:05 AM", clock.getClockInTime());
        assertEquals("ACME01", clock.getOrganizationId());
        // The clock id is the fixed prefix CLKBO and four digits, which are not pinned here.
        assertTrue(clock.getClockId().matches("CLKBO\\d{4}"));
        // A new clock has no clock-out time, which keeps it in today's open list.
        assertNull(clock.getClockOutTime());
        assertEquals(1, db.getTodayClockInHosts().size());
        assertEquals(clockIn.getString(R.string.thank_you_for_clocking_in), text(clockIn, R.id.successText));
        // After the thank-you text, a further delay returns to MainActivity.
        TestSupport.idle(2100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(clockIn).getNextStartedActivity().getComponent().getClassName());

        // The same staff member again today: refused, no second row.
        ClockInStaffActivity again = Robolectric.buildActivity(ClockInStaffActivity.class, next).setup().get();
        // No time is set this time; the refusal depends only on the open clock already stored for
        // this staff member today.
        again.findViewById(R.id.buttonContinue).performClick();
        idDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) idDialog.findViewById(R.id.id_number)).setText("5930");
        idDialog.findViewById(R.id.clock_in_layout).performClick();
        TestSupport.idle(1600);
        assertEquals(again.getString(R.string.already_clocked_in), text(again, R.id.successText));
        assertEquals(1, db.getAllUnsentHostClocks().size());
    }

    @Test
    public void staffSignatureIsKeptWithTheClockAndUploadedAsItsPicture() throws Exception {
        // The second host from the organization reply is passed under the key the clock-in screen
        // reads.
        Intent forBen = new Intent(RuntimeEnvironment.getApplication(), ClockInStaffActivity.class)
                .putExtra("host_key_for_parcels", TestSupport.organizationReply().getHosts().get(1));
        ClockInStaffActivity clockIn = Robolectric.buildActivity(ClockInStaffActivity.class, forBen).setup().get();
        clockIn.findViewById(R.id.signature_text).performClick();
        // Tapping the signature prompt starts SignatureActivity for a result with the
        // SIGNATURE_ACTIVITY request code.
        ShadowActivity.IntentForResult request = shadowOf(clockIn).getNextStartedActivityForResult();
        assertEquals(ClockInStaffActivity.SIGNATURE_ACTIVITY, request.requestCode);
        assertEquals(SignatureActivity.class.getName(), request.intent.getComponent().getClassName());

        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, request.intent).setup().get();
        View pad = signature.findViewById(R.id.signature_pad);
        View save = signature.findViewById(R.id.save_button);
        sign(pad);
        // Clearing after a stroke leaves the pad empty, so saving only toasts "sign first" and the
        // activity stays open.
        signature.findViewById(R.id.clear_button).performClick();
        save.performClick();
        assertEquals(signature.getString(R.string.sign_first), ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());
        sign(pad);
        save.performClick();
        assertTrue(signature.isFinishing());
        // A real stroke makes save finish with RESULT_OK and the path of a written, non-empty
        // image file.
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent result = shadowOf(signature).getResultIntent();
        File image = new File(result.getStringExtra("image_url"));
        assertTrue(image.isFile() && image.length() > 0);

        // Feeding that result back shows the image in place of the prompt.
        shadowOf(clockIn).receiveResult(request.intent, Activity.RESULT_OK, result);
        ImageView shown = clockIn.findViewById(R.id.signature_image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, clockIn.findViewById(R.id.signature_text).getVisibility());
        assertNotNull(shown.getDrawable());
        clockIn.findViewById(R.id.buttonContinue).performClick();
        AlertDialog idDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) idDialog.findViewById(R.id.id_number)).setText("5930");
        idDialog.findViewById(R.id.clock_in_layout).performClick();
        TestSupport.idle(1600);
        // The saved clock keeps the signature file's path.
        assertEquals(image.getAbsolutePath(), db.getAllUnsentHostClocks().get(0).getSignImagePath());

        MockWebServer server = TestSupport.startServer();
        // The server answers by path: the booth code check gets the organization reply, every
        // other request a plain ok.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return TestSupport.json(request.getPath().endsWith("checkboothcode")
                        ? TestSupport.ORGANIZATION_REPLY : "{\"message\":\"ok\"}");
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity starts the upload service; its intent is taken from the
        // application.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(DataToServerService.class, upload).create().handleIntent();
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        // Other requests may come first, so they are skipped until the clock-in post; a
        // five-second timeout returns null and fails the loop.
        while (!post.getPath().endsWith("clockinhost")) {
            post = server.takeRequest(5, TimeUnit.SECONDS);
        }
        // The multipart body carries the signature as a "picture" part named after the saved file.
        assertTrue(post.getBody().readUtf8().contains("name=\"picture\"; filename=\"" + image.getName() + "\""));
        // After the ok reply the row no longer counts as unsent.
        TestSupport.waitUntil(() -> db.getAllUnsentHostClocks().isEmpty());
        server.shutdown();
    }

    @Test
    public void todayListHoldsOnlyOpenClocksCreatedToday() {
        // Created-at values use this pattern; the second one is 24 hours earlier, which puts it on
        // the day before.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        HostClock open = clock("CLKAM0001", "Ada Marsh", "+12015550123", now, null);
        HostClock old = clock("CLKBO0002", "Ben Okafor", "+12015550124", yesterday, null);
        HostClock out = clock("CLKCN0003", "Carla Nunez", "+12015550125", now, "5:00 PM");
        for (HostClock c : new HostClock[]{open, old, out}) {
            db.addHostClock(c);
        }

        // Of the three rows only the one created today with no clock-out time counts as open
        // today, and isHostClockedIn agrees row by row.
        List<HostClock> today = db.getTodayClockInHosts();
        assertEquals(1, today.size());
        assertEquals("CLKAM0001", today.get(0).getClockId());
        assertTrue(db.isHostClockedIn(open));
        assertFalse(db.isHostClockedIn(old));
        assertFalse(db.isHostClockedIn(out));
        // All three are still unsent, since none was marked as sent.
        assertEquals(3, db.getAllUnsentHostClocks().size());
    }

    @Test
    public void staffClocksOutFromTodaysList() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        HostClock ada = clock("CLKAM0001", "Ada Marsh", "+12015550123", now, null);
        ada.setHostId("H1001");
        // This row is stored as already sent, yet still shows in today's list below.
        ada.setDataSent(1);
        db.addHostClock(ada);
        db.addHostClock(clock("CLKBO0002", "Ben Okafor", "+12015550124", now, null));

        Activity clockOut = openFromStaffDialog(R.id.buttonCheckOut, ClockOutStaffActivity.class);
        RecyclerView list = clockOut.findViewById(R.id.check_out_recycler_view);
        // The list loads after a delay; it shows both open clocks.
        TestSupport.idle(1600);
        assertEquals(2, list.getAdapter().getItemCount());

        HostClock carla = clock("CLKCN0003", "Carla Nunez", "+12015550125", now, null);
        carla.setHostEmail(null); // a staff member with no email on record
        db.addHostClock(carla);
        SwipeRefreshLayout refresh = clockOut.findViewById(R.id.swipeRefreshLayout);
        // The pull runs the refresh, which reloads from the database and picks up the third row.
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        TestSupport.idle(1600);
        assertFalse(refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        TestSupport.idle(100);
        // The photo address follows the host id: the first row carries H1001, set above, while the
        // second keeps the helper's H0002 and gets no viewimage path.
        assertTrue(TestSupport.photo(list, 0).contains("viewimage/ada.png"));
        assertFalse(TestSupport.photo(list, 1).contains("viewimage"));

        // On a device this step runs on the filter's worker thread: it leaves the shown rows to
        // publishResults on the UI thread.
        TestSupport.performFiltering(((Filterable) list.getAdapter()).getFilter(), "MARSH");
        // Calling performFiltering alone leaves the shown count at 3.
        assertEquals(3, list.getAdapter().getItemCount());
        // Search ignores case and matches the last name here and the email on the next search.
        TestSupport.search(clockOut, "MARSH");
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.search(clockOut, "BEN@ACME");
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.idle(100);
        assertFalse(TestSupport.photo(list, 0).contains("viewimage"));
        // An empty query brings back all three rows.
        TestSupport.search(clockOut, "");
        assertEquals(3, list.getAdapter().getItemCount());
        TestSupport.search(clockOut, "ada");
        TestSupport.idle(100);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Ada Marsh", ((TextView) row.itemView.findViewById(R.id.visitor_name)).getText().toString());
        // This row button is the clock-out action; its confirm dialog's positive button closes the
        // clock.
        row.itemView.findViewById(R.id.buttonCheckIn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 300 ms of idling lets the clock-out finish, close the screen and start MainActivity.
        TestSupport.idle(300);

        assertTrue(clockOut.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(clockOut).getNextStartedActivity().getComponent().getClassName());
        HostClock closed = null;
        // The closed clock shows up among unsent rows although it was stored as sent, so clocking
        // out clears the sent mark.
        for (HostClock c : db.getAllUnsentHostClocks()) {
            if (c.getClockId().equals("CLKAM0001")) {
                closed = c;
            }
        }
        // The clock-out time takes the h:mm AM/PM form, with a one- or two-digit hour.
        assertTrue(closed.getClockOutTime().matches("\\d{1,2}:\\d{2} [AP]M"));
        assertEquals(2, db.getTodayClockInHosts().size());

        // A fresh clock-out screen lists only the two clocks still open.
        Activity reopened = Robolectric.buildActivity(ClockOutStaffActivity.class).setup().get();
        TestSupport.idle(1600);
        RecyclerView again = reopened.findViewById(R.id.check_out_recycler_view);
        assertEquals(2, again.getAdapter().getItemCount());
    }

    /** Main screen, staff entry, then the given button of the clock dialog; builds the screen it opens. */
    private Activity openFromStaffDialog(int button, Class<? extends Activity> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.staff).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(0);
        // The staff button shows the clock dialog under this tag; the queued transaction was run
        // above.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("ClockInOutDialogFragment");
        dialog.getDialog().findViewById(button).performClick();
        TestSupport.idle(0);
        // The button must close the dialog, whether the fragment still holds a dialog or not.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        TestSupport.idle(0);
        return screen;
    }

    /** A finger stroke across the signature pad. */
    private static void sign(View pad) {
        long t = android.os.SystemClock.uptimeMillis();
        // A down, a move and an up within 100 ms draw one line across the pad, enough for save to
        // accept it.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    /** A finger drag down the list, as a user pulls to refresh. */
    private static void pullDown(SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty moves, 50 px apart, drag from y=10 down to y=1000, well past the distance a pull
        // needs.
        for (int y = 50; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Robolectric steps the spinner's settle animation but skips the View.onAnimationEnd call
        // a device's draw pass makes, which is where SwipeRefreshLayout calls the refresh listener.
        TestSupport.idle(300);
        // The reflection calls the hidden View.onAnimationEnd on the layout's last child; a lookup
        // failure turns into an AssertionError.
        try {
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(layout.getChildAt(layout.getChildCount() - 1));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The email is the lower-cased first name on a fixed domain; the host id is "H" plus the clock
     * id's last four characters, so "CLKBO0002" gives "H0002"; the clock-in time is always 9:00
     * AM.
     */
    private static HostClock clock(String id, String name, String phone, String createdAt, String clockOut) {
        HostClock clock = new HostClock();
        clock.setClockId(id);
        clock.setHostName(name);
        clock.setHostPhoneNumber(phone);
        clock.setHostEmail(name.split(" ")[0].toLowerCase() + "@acme.example.com");
        clock.setHostId("H" + id.substring(id.length() - 4));
        clock.setOrganizationId("ACME01");
        clock.setClockInTime("9:00 AM");
        clock.setCreatedAt(createdAt);
        clock.setClockOutTime(clockOut);
        return clock;
    }

    /**
     * Reads a TextView's text on the given screen; it fails with ClassCastException if the id
     * belongs to another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
