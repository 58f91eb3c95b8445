/*
 * Runs three app pieces that need no server round trip, each test on its own under Robolectric.
 * The first hosts MainActivityFragment in a bare AppCompatActivity, clicks its buttons, then shows
 * a VisitorDetailsDialog built by hand to check its full-screen window and title. The second
 * drives ClassLevelListAdapter's row reuse, UniversalImageLoader with no address, and a
 * TypefaceUtil override whose font file is absent. The third writes a user, tenants, class levels
 * and students through SharedPrefManager and reads them back. The only shared piece is the
 * classLevel builder at the bottom.
 */
package com.drarenor.youcheckedin;

import android.app.Application;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.fragments.MainActivityFragment;
import com.drarenor.youcheckedin.adapter.ClassLevelListAdapter;
import com.drarenor.youcheckedin.dialog.VisitorDetailsDialog;
import com.drarenor.youcheckedin.model.ClassLevel;
import com.drarenor.youcheckedin.model.MultiTenant;
import com.drarenor.youcheckedin.model.Student;
import com.drarenor.youcheckedin.model.User;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.TypefaceUtil;
import com.drarenor.youcheckedin.utils.UniversalImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Android framework, so activities, dialogs and views run on the JVM and
 * UI work is queued on its main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class IdlePartsTest {

    @Test
    public void landingFragmentAndVisitorDialogWorkWhenHosted() {
        // Stored tablet setup comes first, so that whatever the fragment reads while commitNow
        // builds its view is already in place.
        TestSupport.setUpTablet(RuntimeEnvironment.getApplication(), "company");
        // setup() takes the host through create, start and resume; commitNow below needs an
        // activity whose state has not been saved.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line without
        // running pending transactions.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainActivityFragment()).commitNow();

        // The fragment binds no branding: the landing layout keeps its own welcome text.
        TextView welcome = host.findViewById(R.id.organization_welcome_text);
        // The string is compared with the resource rather than a literal, so it stays right in any
        // locale.
        assertEquals(host.getString(R.string.welcome), welcome.getText().toString());
        host.findViewById(R.id.staff).performClick();
        // In this bare host the staff button only raises a toast; no dialog fragment is looked up
        // after it.
        assertEquals("Staff clicked", ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.buttonCheckIn).performClick();
        // The click queues a fragment transaction; executing it and then idling lets the
        // DialogFragment create and show its dialog before the lookup.
        host.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(0);
        // If no fragment carries this tag the lookup returns null, and the next line fails with a
        // NullPointerException rather than an assertion.
        DialogFragment details = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("VisitorDetailsDialogFragment");
        assertTrue(details.getDialog().isShowing());

        // A second instance, built directly on the activity, checks that the dialog class works
        // outside the fragment too.
        VisitorDetailsDialog dialog = new VisitorDetailsDialog(host);
        dialog.show();
        TestSupport.idle(0);
        // assertSame proves that this instance is the newest dialog, not the one the fragment
        // showed above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The title is taken by position, as the first child of content's first child, so
        // reordering the dialog layout breaks this line.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(host.getString(R.string.visitor_details), title.getText().toString());
    }

    @Test
    public void listsImagesAndFontsWork() {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = new ListView(host);
        // A mutable ArrayList copy is passed rather than the fixed-size list from Arrays.asList.
        ClassLevelListAdapter adapter = new ClassLevelListAdapter(host,
                new ArrayList<>(Arrays.asList(classLevel(1, "Grade 1"), classLevel(2, "Grade 2"))));
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, list);
        assertEquals("Grade 1", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Handing the row back as convertView must return the same view rebound to position 1, as
        // the next line's text shows.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("Grade 2", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Set up at app start, so the helpers display at once: an empty address shows the default
        // image and the load ends, hiding the progress bar.
        assertTrue(ImageLoader.getInstance().isInited());
        ImageView image = new ImageView(host);
        ProgressBar progress = new ProgressBar(host);
        // With a null address the call ends at once: the progress bar is hidden and a drawable is
        // set, all before the next line.
        UniversalImageLoader.setImages(null, image, progress);
        assertEquals(View.GONE, progress.getVisibility());
        assertNotNull(image.getDrawable());

        Typeface serif = Typeface.SERIF;
        // The font asset does not exist, so the override must leave Typeface.SERIF as the very
        // object saved above.
        TypefaceUtil.overrideFont(app, "SERIF", "fonts/missing.ttf");
        assertSame(serif, Typeface.SERIF);
    }

    @Test
    public void userTenantClassAndStudentStoresRoundTrip() {
        // Without the reset, getInstance could hand back a manager left over from an earlier test.
        TestSupport.resetSingletons();
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isLoggedIn());
        // An empty store gives null for each list, not an empty list.
        assertNull(prefs.getMultiTenants());
        assertNull(prefs.getClassLevels());
        assertNull(prefs.getStudents());

        User user = new User();
        user.setId(9);
        user.setUserId("U1");
        user.setFirstName("Ada");
        user.setLastName("Marsh");
        user.setEmail("ada@acme.example.com");
        user.setCompanyId("ACME01");
        user.setApiToken("token-1");
        prefs.userLogin(user);
        // A login that carries an API token counts as logged in.
        assertTrue(prefs.isLoggedIn());
        User stored = prefs.getUser();
        assertEquals(9, stored.getId());
        assertEquals("Ada", stored.getFirstName());
        assertEquals("Marsh", stored.getLastName());
        assertEquals("ada@acme.example.com", stored.getEmail());
        assertEquals("ACME01", stored.getCompanyId());
        // Logging in again overwrites the stored user; with its token cleared, isLoggedIn turns
        // false.
        user.setApiToken(null);
        prefs.userLogin(user);
        assertFalse(prefs.isLoggedIn());

        MultiTenant tenant = new MultiTenant();
        tenant.setId(3);
        tenant.setTenantCompanyName("Harbor Cafe");
        tenant.setTenantCompanyEmail("cafe@harbor.example.com");
        Student student = new Student();
        student.setId(5);
        student.setClassLevelId(2);
        student.setStudentName("Tom Reed");
        student.setParentPhone("+12015550199");
        prefs.multiTenants(new ArrayList<>(Arrays.asList(tenant)));
        prefs.classLevels(new ArrayList<>(Arrays.asList(classLevel(1, "Grade 1"), classLevel(2, "Grade 2"))));
        // Each setter stores a whole list; the reads below must give the fields back in the same
        // order.
        prefs.students(new ArrayList<>(Arrays.asList(student)));

        MultiTenant storedTenant = prefs.getMultiTenants().get(0);
        assertEquals(3, storedTenant.getId());
        assertEquals("Harbor Cafe", storedTenant.getTenantCompanyName());
        assertEquals("cafe@harbor.example.com", storedTenant.getTenantCompanyEmail());
        ArrayList<ClassLevel> levels = prefs.getClassLevels();
        assertEquals(2, levels.size());
        assertEquals("Grade 2", levels.get(1).getClassLevelName());
        assertEquals(2, levels.get(1).getId());
        Student storedStudent = prefs.getStudents().get(0);
        assertEquals("Tom Reed", storedStudent.getStudentName());
        assertEquals(2, storedStudent.getClassLevelId());
        assertEquals("+12015550199", storedStudent.getParentPhone());
    }

    /**
     * Builds a class level from an id and a name, e.g. 2 and "Grade 2", for the adapter and the
     * store tests.
     */
    private static ClassLevel classLevel(int id, String name) {
        ClassLevel level = new ClassLevel();
        level.setId(id);
        level.setClassLevelName(name);
        return level;
    }
}
