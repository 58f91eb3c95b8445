/*
 * Checks, under Robolectric, which stored visits count as checked in today, how saved visitors are
 * upserted, and how the check-out list's search filters its rows. Each test starts from an
 * application that setUp prepares through TestSupport. The database test writes visits and
 * visitors through SQLiteDBManager and reads them back. The search test drives CheckOutAdapter's
 * Filter, waits for its listener, and then reads the shown rows through reflection.
 */
package com.drarenor.youcheckedin;

import android.app.Application;
import android.widget.Filter;

import com.drarenor.youcheckedin.adapter.CheckOutAdapter;
import com.drarenor.youcheckedin.model.Visitor;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SQLiteDBManager's today filters and upserts, and CheckOutAdapter's search. */
@RunWith(RobolectricTestRunner.class)
public class VisitorRulesTest {

    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so both tests start from a tablet set up for "company".
        app = RuntimeEnvironment.getApplication();
        TestSupport.setUpTablet(app, "company");
    }

    @Test
    public void onlyTodaysOpenVisitsCountAndSavedVisitorsAreUpserted() {
        SQLiteDBManager db = new SQLiteDBManager(app, null, null, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String now = format.format(new Date());
        VisitorVisit yesterday = CheckOutTest.visit("VIS1", "Ada Open", "+12015550101",
                format.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        VisitorVisit left = CheckOutTest.visit("VIS2", "Bo Left", "+12015550102", now);
        left.setCheckOutTime(now);
        VisitorVisit here = CheckOutTest.visit("VIS3", "Cy Here", "+12015550103", now);
        for (VisitorVisit visit : Arrays.asList(yesterday, left, here)) {
            db.addVisitorVisit(visit);
        }
        // Of the three visits, only VIS3 is both from today and has no check-out time.
        List<VisitorVisit> today = db.getTodayCheckInVisitors();
        assertEquals(1, today.size());
        assertEquals("VIS3", today.get(0).getVisitId());
        assertTrue(db.isVisitorCheckedIn(here));
        assertFalse(db.isVisitorCheckedIn(yesterday));
        assertFalse(db.isVisitorCheckedIn(left));
        here.setReason("Meeting");
        // The check compares more than the visit id and time: changing only the reason makes the
        // same visit read as not checked in.
        assertFalse(db.isVisitorCheckedIn(here));

        db.addVisitor(visitor("Dee Old", "2015550104", "1"));
        // Both visitors share one phone number, so the second save replaces the first rather than
        // adding a row.
        db.addVisitor(visitor("Dee New", "2015550104", "1"));
        db.addVisitor(visitor("Eve Private", "2015550105", "0"));
        List<Visitor> saved = db.getVisitors();
        // Only one row remains: "Dee New" replaced "Dee Old", and the saveInfo "0" visitor was
        // never stored.
        assertEquals(1, saved.size());
        assertEquals("Dee New", saved.get(0).getFirstname());
    }

    @Test
    public void checkOutSearchMatchesNameAnyCaseOrPhone() throws Exception {
        List<VisitorVisit> visits = Arrays.asList(
                CheckOutTest.visit("VIS1", "Grace Hopper", "+12015550199", "2024-03-05 09:00:00"),
                CheckOutTest.visit("VIS2", "Alan Turing", "+447700900123", "2024-03-05 09:30:00"));
        CheckOutAdapter adapter = new CheckOutAdapter(app, visits, null);
        assertEquals("VIS1", search(adapter, "gRACE"));
        // A digit run from the middle of the phone number matches, even without the leading "+44".
        assertEquals("VIS2", search(adapter, "7700900"));
        assertEquals("", search(adapter, "nobody"));
        // An empty query brings back every row in its original order.
        assertEquals("VIS1 VIS2", search(adapter, ""));

        // On a device this step runs on the filter's worker thread: it leaves the shown rows to
        // publishResults on the UI thread.
        TestSupport.performFiltering(adapter.getFilter(), "gRACE");
        // The count stays at 2 because only performFiltering ran and the shown rows were never
        // replaced.
        assertEquals(2, adapter.getItemCount());
    }

    /** Runs the adapter's filter as the search box does and gives the visit ids left. */
    private static String search(CheckOutAdapter adapter, String query) throws Exception {
        AtomicInteger done = new AtomicInteger();
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done.incrementAndGet();
            }
        });
        // Blocks until the listener has fired once, so the rows read below are the filtered ones.
        TestSupport.waitUntil(() -> done.get() == 1);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Joins the ids with single spaces, and an empty result gives "".
            ids.append(i == 0 ? "" : " ").append(visitAt(adapter, i).getVisitId());
        }
        return ids.toString();
    }

    private static VisitorVisit visitAt(CheckOutAdapter adapter, int position) throws Exception {
        // Reflection with setAccessible lets the test reach getItem, which it could not call
        // directly.
        java.lang.reflect.Method item = CheckOutAdapter.class.getDeclaredMethod("getItem", int.class);
        item.setAccessible(true);
        return (VisitorVisit) item.invoke(adapter, position);
    }

    private static Visitor visitor(String name, String phone, String saveInfo) {
        Visitor visitor = new Visitor();
        visitor.setFirstname(name);
        visitor.setLastname("");
        visitor.setPhoneNumber(phone);
        visitor.setSaveInfo(saveInfo);
        return visitor;
    }
}
