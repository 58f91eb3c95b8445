/*
 * Drives the check-out flow from end to end under Robolectric. It stores two open visits, opens
 * the list from the main screen, narrows it by search and confirms one check-out in the dialog. It
 * then checks the database and a freshly built list. Both visits are stored as already sent, so
 * any unsent row afterwards must come from the check-out.
 */
package com.drarenor.youcheckedin;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.CheckOutVisitorActivity;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.dialog.CheckOutVisitorDialogFragment;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor check-out from today's list. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    @Test
    public void visitorFoundBySearchChecksOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpTablet(app, "company");
        TestSupport.clearFileProviderRoots();
        SQLiteDBManager db = new SQLiteDBManager(app, null, null, 1);
        // now uses the same pattern the check-out time is matched against below; its first ten
        // characters are the date.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        VisitorVisit grace = visit("VISGH0001", "Grace Hopper", "+12015550199", now);
        // Only the first visit gets a scaled picture, so a row's photo path tells which visit that
        // row shows.
        grace.setVisitorScaledPicture(new File(app.getExternalCacheDir(), "grace.jpg").getPath());
        db.addVisitorVisit(grace);
        db.addVisitorVisit(visit("VISAT0002", "Alan Turing", "+447700900123", now));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCheckOut).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckOutVisitorActivity.class.getName(), next.getComponent().getClassName());
        CheckOutVisitorActivity list = Robolectric.buildActivity(CheckOutVisitorActivity.class, next).setup().get();
        TestSupport.idle(100);
        RecyclerView rows = list.findViewById(R.id.check_out_recycler_view);
        // Both stored visits are listed, with the first one in row 0.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(TestSupport.photo(rows, 0).contains("grace.jpg"));
        // A lowercase search still finds the second visitor, so matching ignores case; the first
        // visit then leaves row 0.
        TestSupport.search(list, "turing");
        TestSupport.idle(100);
        assertFalse(TestSupport.photo(rows, 0).contains("grace.jpg"));
        TestSupport.search(list, "hopper");
        // Waits until the filter leaves a single row before reading row 0's views.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        TestSupport.idle(100);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Grace Hopper", ((TextView) row.findViewById(R.id.visitor_name)).getText().toString());
        // The second line shows the name of host H1002 from the tablet set-up data, formatted
        // through the hosted_by string.
        assertEquals(app.getString(R.string.hosted_by, "Ben"),
                ((TextView) row.findViewById(R.id.visitor_number)).getText().toString());
        // The row button with the id buttonCheckIn opens the check-out dialog.
        row.findViewById(R.id.buttonCheckIn).performClick();

        // Runs the pending fragment transactions first, so the dialog is attached before it is
        // looked up by tag.
        list.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(100);
        View confirm = ((DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag(CheckOutVisitorDialogFragment.TAG)).getView();
        // The dialog shows the chosen visit's phone number, which confirms the right visit was
        // handed to it.
        assertEquals("+12015550199", ((TextView) confirm.findViewById(R.id.visitor_phone_number)).getText().toString());
        confirm.findViewById(R.id.buttonYes).performClick();
        assertTrue(list.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Only the checked-out visit became unsent, and its check-out time has today's date with a
        // time in HH:mm:ss form; on failure, the message argument prints the actual value.
        List<VisitorVisit> unsent = db.getAllUnsentVisitorVisits();
        assertEquals(1, unsent.size());
        assertEquals("VISGH0001", unsent.get(0).getVisitId());
        assertTrue(unsent.get(0).getCheckOutTime(),
                unsent.get(0).getCheckOutTime().matches(now.substring(0, 10) + " \\d\\d:\\d\\d:\\d\\d"));
        // A new list built with no Intent shows only the visit still open, and the database agrees
        // that it is the second visit.
        CheckOutVisitorActivity after = Robolectric.buildActivity(CheckOutVisitorActivity.class).setup().get();
        RecyclerView left = after.findViewById(R.id.check_out_recycler_view);
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals("VISAT0002", db.getTodayCheckInVisitors().get(0).getVisitId());
    }

    /** An open visit hosted by Ben (H1002), already uploaded (data_sent 1). */
    static VisitorVisit visit(String id, String name, String phone, String checkIn) {
        VisitorVisit visit = new VisitorVisit();
        visit.setVisitId(id);
        visit.setVisitorName(name);
        visit.setVisitorPhoneNumber(phone);
        visit.setVisitorEmail("");
        visit.setVisitorCompanyName("");
        visit.setReason("Delivery");
        visit.setHostId("H1002");
        visit.setMeetingCode("");
        visit.setOrganizationId("ACME01");
        visit.setLocationId(1);
        visit.setVisitorSaveInfo("0");
        visit.setCheckInTime(checkIn);
        // Marking each visit as sent keeps both out of the unsent list until one is checked out.
        visit.setDataSent(1);
        return visit;
    }
}
