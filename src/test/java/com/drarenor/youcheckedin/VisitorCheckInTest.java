/*
 * Drives the visitor screens of a tablet set up as a company with ACME01's hosts. The path runs
 * from the check-in form on MainActivity through reason, photo and host choice to the review
 * screen, and the test then reads what SQLiteDBManager stored. Each step builds the activity the
 * previous one started, using Robolectric controllers with short main-looper idles in between. The
 * meeting-code test answers requests from a MockWebServer queue in a fixed order; the other tests
 * work only on stored data. Private state that no view shows, namely the scaled photo file and the
 * phone field's popup, is read by reflection.
 */
package com.drarenor.youcheckedin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.CheckInVisitorActivity;
import com.drarenor.youcheckedin.activity.EditTakePictureActivity;
import com.drarenor.youcheckedin.activity.MultiOrganizationViewActivity;
import com.drarenor.youcheckedin.activity.HostViewActivity;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.activity.TakePictureActivity;
import com.drarenor.youcheckedin.dialog.EditVisitorDetailsDialogFragment;
import com.drarenor.youcheckedin.dialog.VisitorDetailsDialogFragment;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.model.Visitor;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor check-in, meeting code, returning visitor and corrections at review, and the check-in form's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitorCheckInTest {

    /**
     * The intent extra that carries TempVisitorDetails between screens; it has to match the app's
     * key, or the parcel is not found.
     */
    private static final String KEY = "key_for_temp_visitor_details_parcels";
    private Application app;
    private SQLiteDBManager db;

    @Before
    public void setUp() throws Exception {
        // Cleared before any activity is built, since the photo tests ask FileProvider for a
        // capture URI.
        TestSupport.clearFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Every test starts as a company tablet; the building test changes the stored organization
        // afterwards.
        TestSupport.setUpTablet(app, "company");
        db = new SQLiteDBManager(app, null, null, 1);
    }

    @Test
    public void visitorChecksInWithSelfieAndHost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openForm(main);
        // The phone is typed without a country code. The visit stores it with +1, while the saved
        // visitor keeps the typed digits, as checked below.
        fillForm(form, "2015550199", "Grace Hopper", "grace@navy.example.com", "Navy");
        pickReason(form, "Delivery");
        form.findViewById(R.id.continueBtn).performClick();

        // Camera permission is granted only now, after the form and before the photo screen is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The input is 2048x1536; the scaled file is expected at 1024x768, which is half on each
        // side with the 4:3 ratio kept.
        TakePictureActivity picture = takePhoto(main, TakePictureActivity.class, 2048, 1536);
        File scaled = (File) field(picture, "scaledPhoto");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read from the file header; no pixels are decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(scaled.getPath(), bounds);
        assertEquals(1024, bounds.outWidth);
        assertEquals(768, bounds.outHeight);

        HostViewActivity hostView = start(picture, HostViewActivity.class);
        RecyclerView grid = hostView.findViewById(R.id.host_recycler_view);
        // The first cell shows the organization name, followed by the hosts at the tablet's
        // location 1 (Ben Okafor, then Ada Marsh); Carla Nunez is at location 2 and does not
        // appear.
        assertEquals("Acme Widgets, Ben Okafor, Ada Marsh", names(grid, R.id.host_name));
        // An uppercase query still finds Okafor, so matching ignores case; the organization cell
        // is filtered out as well, which leaves one item.
        TestSupport.search(hostView, "OKAFOR");
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        // Lets the RecyclerView lay out the filtered row before its view holder is looked up.
        TestSupport.idle(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent review = shadowOf(hostView).getNextStartedActivity();
        assertEquals(CheckInVisitorActivity.class.getName(), review.getComponent().getClassName());
        // With tick true, the save-info box starts unchecked and gets ticked, which is why the
        // visitor is saved below.
        checkIn(review, true);
        List<VisitorVisit> visits = db.getTodayCheckInVisitors();
        assertEquals(1, visits.size());
        VisitorVisit visit = visits.get(0);
        assertEquals("Grace Hopper", visit.getVisitorName());
        assertEquals("+12015550199", visit.getVisitorPhoneNumber());
        assertEquals("Delivery", visit.getReason());
        // H1002 is Ben Okafor's host id in the canned reply.
        assertEquals("H1002", visit.getHostId());
        assertEquals(scaled.getAbsolutePath(), visit.getVisitorScaledPicture());
        List<Visitor> saved = db.getVisitors();
        assertEquals(1, saved.size());
        assertEquals("Grace Hopper", saved.get(0).getFirstname());
        // The saved visitor keeps the phone without the +1 prefix that the visit has.
        assertEquals("2015550199", saved.get(0).getPhoneNumber());

        // The same review intent is used again without ticking: the screen reports already checked
        // in, and no second visit is stored.
        CheckInVisitorActivity again = checkIn(review, false);
        assertEquals(app.getString(R.string.already_checked_in),
                ((TextView) again.findViewById(R.id.successText)).getText().toString());
        assertEquals(1, db.getTodayCheckInVisitors().size());
    }

    @Test
    public void meetingCodeIsRequestedCheckedAndLeadsToTheMeetingHost() throws Exception {
        // Replies are served in order: the main screen's refresh, a wrong-code error, two 500s (a
        // failed check, then a failed code request), the code sent to the phone, and finally the
        // meeting with Ada Marsh as host.
        MockWebServer server = TestSupport.startServer(TestSupport.json(TestSupport.ORGANIZATION_REPLY),
                TestSupport.json("{\"error\":true,\"message\":\"No meeting with this code\"}"),
                new MockResponse().setResponseCode(500), new MockResponse().setResponseCode(500),
                TestSupport.json("{\"error\":false,\"message\":\"sent\",\"meeting_code\":\"123456789\"}"),
                TestSupport.json("{\"error\":false,\"meeting\":{\"hosts\":[{\"firstname\":\"Ada\","
                        + "\"lastname\":\"Marsh\",\"phone_number\":\"+12015550123\",\"host_id\":\"H1001\"}]}}"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the refresh, so it uses the first queued reply and the code check does
            // not.
            TestSupport.waitUntil(() -> server.getRequestCount() == 1);
            server.takeRequest(); // the main screen's own refresh
            View form = openForm(main);
            fillForm(form, "2015550177", "Kim Lee", "", "");
            pickReason(form, "Meeting");
            form.findViewById(R.id.continueBtn).performClick();
            AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
            View code = codeDialog.getWindow().getDecorView();
            // Three fields of three digits are joined into one code; the request body below shows
            // 111222333.
            setText(code, R.id.meeting_code_one, "111");
            setText(code, R.id.meeting_code_two, "222");
            setText(code, R.id.meeting_code_three, "333");
            codeDialog.findViewById(R.id.boothCodeBtn).performClick();
            TextView errorText = codeDialog.findViewById(R.id.error_text);
            // The server's error message is shown as sent.
            TestSupport.waitUntil(() -> "No meeting with this code".equals(errorText.getText().toString()));
            assertEquals(View.VISIBLE, errorText.getVisibility());
            // The form body carries the joined code and the tablet's organization id.
            assertEquals("meeting_code=111222333&organization_id=ACME01", server.takeRequest().getBody().readUtf8());
            codeDialog.findViewById(R.id.boothCodeBtn).performClick();
            // A 500 reply shows the app's own failed_meeting_code text, and the button stays
            // visible for another try.
            TestSupport.waitUntil(() -> app.getString(R.string.failed_meeting_code).equals(errorText.getText().toString()));
            assertEquals(View.VISIBLE, codeDialog.findViewById(R.id.boothCodeBtn).getVisibility());
            // Takes the failed request off the server, so the next takeRequest returns the code
            // request.
            server.takeRequest();

            codeDialog.findViewById(R.id.request_code_text).performClick();
            AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
            View requestForm = request.getWindow().getDecorView();
            // With an empty phone the dialog stays open and shows an error on its wrapper.
            setText(requestForm, R.id.phone_number, "");
            request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle(0);
            assertTrue(request.isShowing());
            assertEquals("Enter your phone number", error(requestForm, R.id.phone_number_wrapper));
            setText(requestForm, R.id.phone_number, "2015550177");
            request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // With a phone entered, the dialog closes at once, before any reply arrives.
            assertFalse(request.isShowing());
            // The 500 on the code request is reported by toast.
            TestSupport.waitUntil(() -> "Failed to request code. Try again".equals(ShadowToast.getTextOfLatestToast()));
            server.takeRequest();

            // Nothing is typed this time; the body checked below still carries the visitor's phone
            // with its country code, URL-encoded as %2B1.
            codeDialog.findViewById(R.id.request_code_text).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TextView three = codeDialog.findViewById(R.id.meeting_code_three);
            // The returned code 123456789 is split back across the three fields as 123, 456 and
            // 789.
            TestSupport.waitUntil(() -> "789".equals(three.getText().toString()));
            assertEquals("123", ((TextView) code.findViewById(R.id.meeting_code_one)).getText().toString());
            assertEquals("456", ((TextView) code.findViewById(R.id.meeting_code_two)).getText().toString());
            assertEquals("phone_number=%2B12015550177&organization_id=ACME01", server.takeRequest().getBody().readUtf8());

            codeDialog.findViewById(R.id.boothCodeBtn).performClick();
            // A total of six requests means the final code check has reached the server.
            TestSupport.waitUntil(() -> server.getRequestCount() == 6);
            TestSupport.waitUntil(() -> codeDialog.findViewById(R.id.successImageLayout).getVisibility() == View.VISIBLE);
            assertEquals("meeting_code=123456789&organization_id=ACME01", server.takeRequest().getBody().readUtf8());
            // Looper time after the success lets the dialog move on, so that main has started the
            // photo screen.
            TestSupport.idle(1100);
            TakePictureActivity picture = start(main, TakePictureActivity.class);
            TempVisitorDetails meeting = details(picture.getIntent());
            // The meeting code and its host reach the photo screen inside the details extra.
            assertEquals("123456789", meeting.getMeetingCode());
            assertEquals("H1001", meeting.getHosts().get(0).getHostId());
            // Skipping the photo still leads straight to review.
            picture.findViewById(R.id.skip).performClick();
            assertEquals(CheckInVisitorActivity.class.getName(),
                    shadowOf(picture).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Shut down in finally, so a failed assertion still stops the server.
            server.shutdown();
        }
    }

    @Test
    public void returningVisitorIsOfferedByPhoneAndSkipsThePhoto() throws Exception {
        // Saved with a phone without country code and with a picture path; the 55501 typed below
        // sits in the middle of that phone, so matching is not prefix-only.
        saveVisitor("Linus Pauling", "2015550142", "/photos/linus.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openForm(main);
        TextView phone = pickSavedVisitor(form, "55501");
        assertEquals("2015550142", phone.getText().toString());
        // The value is trimmed because the saved last name is empty and the form fills in a joined
        // name.
        assertEquals("Linus Pauling", ((TextView) form.findViewById(R.id.full_name)).getText().toString().trim());
        assertEquals("linus@example.com", ((TextView) form.findViewById(R.id.email)).getText().toString());
        assertEquals("Caltech", ((TextView) form.findViewById(R.id.company)).getText().toString());
        pickReason(form, "Delivery");
        // Continue leads to host choice with no photo screen in between, as the next line checks.
        form.findViewById(R.id.continueBtn).performClick();

        HostViewActivity hostView = start(main, HostViewActivity.class);
        TempVisitorDetails visitor = details(hostView.getIntent());
        // The phone gains +1 from the country code, and the saved picture and save-info 1 carry
        // over.
        assertEquals("+12015550142", visitor.getPhoneNumber());
        assertEquals("/photos/linus.jpg", visitor.getPicture());
        assertEquals("1", visitor.getSaveInfo());
    }

    @Test
    public void reviewTakesEditedNameAndRetakenPhoto() throws Exception {
        TempVisitorDetails details = new TempVisitorDetails();
        details.setFullName("Grace Hopper");
        details.setPhoneNumber("+12015550199");
        details.setEmail("");
        details.setCompany("");
        details.setReason("Delivery");
        details.setMeetingCode("");
        // Holds only the reply's second host, Ben Okafor.
        details.setHosts(new ArrayList<>(TestSupport.organizationReply().getHosts().subList(1, 2)));
        CheckInVisitorActivity review = Robolectric.buildActivity(CheckInVisitorActivity.class,
                new Intent(app, CheckInVisitorActivity.class).putExtra(KEY, details)).setup().get();

        review.findViewById(R.id.edit_details).performClick();
        // Runs the pending add, so the dialog can be found by tag straight away.
        review.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(100);
        View form = ((DialogFragment) review.getSupportFragmentManager()
                .findFragmentByTag(EditVisitorDetailsDialogFragment.class.getSimpleName())).getView();
        // The edit form splits the stored +1 phone into country code 1 and the national number.
        assertEquals("2015550199", ((TextView) form.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("1", ((TextView) form.findViewById(R.id.country_code)).getText().toString());
        setText(form, R.id.full_name, "Grace B. Hopper");
        // Continuing finishes this review and starts a new one that carries the edited details.
        form.findViewById(R.id.continueBtn).performClick();
        assertTrue(review.isFinishing());
        CheckInVisitorActivity edited = start(review, CheckInVisitorActivity.class);
        assertEquals("Grace B. Hopper", ((TextView) edited.findViewById(R.id.visitor_name)).getText().toString());

        // The retake goes through EditTakePictureActivity, at 800x600 this time.
        edited.findViewById(R.id.take_picture).performClick();
        EditTakePictureActivity retake = takePhoto(edited, EditTakePictureActivity.class, 800, 600);
        File scaled = (File) field(retake, "scaledPhoto");
        // The retake screen goes back to review by starting a new CheckInVisitorActivity.
        Intent back = shadowOf(retake).getNextStartedActivity();
        assertEquals(CheckInVisitorActivity.class.getName(), back.getComponent().getClassName());
        // With tick false, the save-info box is left as it is.
        checkIn(back, false);
        VisitorVisit visit = db.getTodayCheckInVisitors().get(0);
        assertEquals("Grace B. Hopper", visit.getVisitorName());
        // The visit keeps both the edited name and the retaken scaled file.
        assertEquals(scaled.getAbsolutePath(), visit.getVisitorScaledPicture());
    }

    @Test
    public void formRejectsMissingOrInvalidDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openForm(main);
        View next = form.findViewById(R.id.continueBtn);
        // The rules are checked one at a time; each step fixes the field that just failed and so
        // reaches the next rule.
        fillForm(form, "", "Grace Hopper", "", "");
        next.performClick();
        assertEquals("Enter your phone number", error(form, R.id.phone_number_wrapper));

        setText(form, R.id.phone_number, "2015550199");
        setText(form, R.id.full_name, "Grace Hopper");
        // A missing country code is reported by toast and not on a field wrapper.
        setText(form, R.id.country_code, "");
        next.performClick();
        assertEquals("Enter your country code", ShadowToast.getTextOfLatestToast());

        setText(form, R.id.country_code, "1");
        setText(form, R.id.full_name, "");
        next.performClick();
        assertEquals("Enter your full name", error(form, R.id.full_name_wrapper));

        setText(form, R.id.full_name, "Grace Hopper");
        next.performClick();
        assertEquals("Select your reason for coming", error(form, R.id.reason_wrapper));

        pickReason(form, "Delivery");
        // An email is optional, but when one is given it must be valid; "grace@" is rejected.
        setText(form, R.id.email, "grace@");
        next.performClick();
        assertEquals("Enter a valid email address", error(form, R.id.email_wrapper));

        setText(form, R.id.email, "");
        // Five digits and seven digits are both rejected with country code 1.
        for (String bad : new String[] {"20155", "2015551"}) {
            setText(form, R.id.phone_number, bad);
            next.performClick();
            assertEquals(bad, "Enter a valid phone number", error(form, R.id.phone_number_wrapper));
        }
        // No screen was started at any step.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void countryCodeComesFromSimOrNetworkAndMapsBackToARegion() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // Set before MainActivity is built, so the form reads it when it opens: gb gives 44.
        telephony.setSimCountryIso("gb");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openForm(main);
        assertEquals("44", ((TextView) form.findViewById(R.id.country_code)).getText().toString());
        VisitorDetailsDialogFragment dialog = (VisitorDetailsDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(VisitorDetailsDialogFragment.class.getSimpleName());
        // With the SIM iso empty, the network iso fr is used and gives 33; with both empty the
        // result is 1.
        telephony.setSimCountryIso("");
        telephony.setNetworkCountryIso("fr");
        assertEquals("33", dialog.getCountryZipCode());
        telephony.setNetworkCountryIso("");
        assertEquals("1", dialog.getCountryZipCode());

        // Built with no extra; the review screen has the same lookup with the same fallback to 1.
        CheckInVisitorActivity review = Robolectric.buildActivity(CheckInVisitorActivity.class).setup().get();
        assertEquals("1", review.getCountryZipCode());
        // Both screens map a code back to a region, and an unknown code such as 999 gives US.
        for (String[] pair : new String[][] {{"44", "GB"}, {"1", "US"}, {"33", "FR"}, {"999", "US"}}) {
            assertEquals(pair[1], dialog.getCountryFromZipCode(pair[0]));
            assertEquals(pair[1], review.getCountryFromZipCode(pair[0]));
        }
    }

    @Test
    public void savedVisitorOfABuildingPicksASubOrganizationThenItsHosts() throws Exception {
        Organization building = SharedPrefManager.getInstance(app).getOrganization();
        // Two sub-organizations are written into the stored organization; with them present, the
        // flow goes to a suite list before any hosts.
        building.setMultiOrganizations(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"name\":\"Suite 100\",\"multi_organization_id\":\"M1\"},"
                        + "{\"name\":\"Suite 200\",\"multi_organization_id\":\"M2\"}]", MultiOrganization[].class))));
        SharedPrefManager.getInstance(app).organization(building);
        ArrayList<Host> hosts = SharedPrefManager.getInstance(app).getHosts();
        // Ada (index 0) and Carla (index 2) belong to M1; Carla is at location 2, so only Ada is
        // listed under Suite 100.
        hosts.get(0).setMultiOrganizationId("M1");
        hosts.get(2).setMultiOrganizationId("M1");
        SharedPrefManager.getInstance(app).hosts(hosts);
        // Saved with no picture; picking this visitor still leads from the form straight to the
        // suite list.
        saveVisitor("Linus Pauling", "2015550142", null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openForm(main);
        pickSavedVisitor(form, "2015550142");
        pickReason(form, "Delivery");
        form.findViewById(R.id.continueBtn).performClick();

        MultiOrganizationViewActivity suites = start(main, MultiOrganizationViewActivity.class);
        RecyclerView grid = suites.findViewById(R.id.host_recycler_view);
        assertEquals("Suite 100, Suite 200", names(grid, R.id.multi_organization_name));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        HostViewActivity hostView = start(suites, HostViewActivity.class);
        // The host list starts with the chosen suite's name, followed by that suite's hosts at
        // this location.
        assertEquals("Suite 100, Ada Marsh", names(hostView.findViewById(R.id.host_recycler_view), R.id.host_name));

        // The suites grid from the earlier screen is still in use; Suite 200 has no hosts, and
        // tapping it starts review directly.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent review = shadowOf(suites).getNextStartedActivity();
        assertEquals(CheckInVisitorActivity.class.getName(), review.getComponent().getClassName());
        checkIn(review, false);
        // With no host picked, the visit's host id is the suite id M2.
        assertEquals("M2", db.getTodayCheckInVisitors().get(0).getHostId());
    }

    /** Opens the review screen, ticks save-my-info when asked, continues and waits for the result. */
    private CheckInVisitorActivity checkIn(Intent review, boolean tick) {
        CheckInVisitorActivity activity = Robolectric.buildActivity(CheckInVisitorActivity.class, review).setup().get();
        CheckBox save = activity.findViewById(R.id.checkbox_save_info);
        if (tick) {
            // The box must start unchecked; a tap toggles it on.
            assertFalse(save.isChecked());
            save.performClick();
        }
        activity.findViewById(R.id.buttonContinue).performClick();
        // The return to MainActivity has to be started within these two idles, 1.6 s and then 2.1
        // s of looper time.
        TestSupport.idle(1600);
        TestSupport.idle(2100);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return activity;
    }

    private static View openForm(MainActivity main) {
        // The check-in button shows VisitorDetailsDialogFragment; pending transactions are run so
        // it can be found by its class-name tag.
        main.findViewById(R.id.buttonCheckIn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(100);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(VisitorDetailsDialogFragment.class.getSimpleName());
        // getView is the dialog's content view, which holds the form fields.
        return dialog.getView();
    }

    private static void fillForm(View form, String phone, String name, String email, String company) {
        ((TextView) form.findViewById(R.id.phone_number)).setText(phone);
        ((TextView) form.findViewById(R.id.full_name)).setText(name);
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.company)).setText(company);
    }

    private static void pickReason(View form, String reason) {
        // The reason field opens a list dialog of the organization's reasons.
        form.findViewById(R.id.reason).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView reasons = list.findViewById(R.id.lvMain);
        for (int i = 0; i < reasons.getCount(); i++) {
            // Compares by reason name; a name that is not in the list is never clicked, and the
            // assertion below then fails because the dialog is still showing.
            if (reason.equals(((com.drarenor.youcheckedin.model.Reason) reasons.getItemAtPosition(i)).getReasonName())) {
                // performItemClick needs a row view, so one is made from the adapter instead of
                // relying on laid-out children.
                reasons.performItemClick(reasons.getAdapter().getView(i, null, reasons), i, i);
            }
        }
        assertFalse(list.isShowing());
    }

    /** Types into the phone field and picks the one saved visitor it offers. */
    private static TextView pickSavedVisitor(View form, String typed) throws Exception {
        AutoCompleteTextView phone = form.findViewById(R.id.phone_number);
        // Focused first, as a visitor's typing would be.
        phone.requestFocus();
        phone.setText(typed);
        // Polled, because the adapter's filter can publish after setText returns; exactly one
        // saved visitor must match.
        TestSupport.waitUntil(() -> phone.getAdapter().getCount() == 1);
        // Shown by hand if filtering ended without opening the popup, so that its list view
        // exists.
        if (!phone.isPopupShowing()) {
            phone.showDropDown();
        }
        // mPopup is AutoCompleteTextView's private popup; reflection gives access to its list for
        // the click.
        ListView offers = ((ListPopupWindow) field(phone, "mPopup")).getListView();
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        return phone;
    }

    /** Builds the activity the given one started last, checking its class. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is built only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        TestSupport.idle(100);
        return activity;
    }

    /**
     * Builds the photo screen the given one started and taps take_picture; the camera app writes a
     * w x h JPEG to the intent's output. Meanwhile the system recreates the photo screen, as it may
     * while the camera app is open, and the new one gets the capture and has continue tapped at
     * once, as a visitor may while the photo is still being scaled. Returns the new screen.
     */
    private <T extends Activity> T takePhoto(Activity from, Class<T> type, int w, int h) throws Exception {
        // A camera activity that answers ACTION_IMAGE_CAPTURE, so the screen finds a handler for
        // its capture intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        TestSupport.idle(100);
        T activity = controller.get();
        activity.findViewById(R.id.take_picture).performClick();
        // EXTRA_OUTPUT on the capture intent is the URI where the screen expects the photo.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under the external cache dir, named with the URI's last path
        // segment, which is where the screen reads it from.
        File photo = new File(activity.getExternalCacheDir(), output.getLastPathSegment());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate replaces the activity instance, so the new instance, not the one that asked,
        // has to find the photo when the result arrives.
        activity = controller.recreate().get();
        // Request code 1 has to match the one the screen used; data is null because the photo is
        // already in the output file.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_layout).getVisibility());
        // Continue is tapped at once, and scaledPhoto must already exist as a file right after.
        activity.findViewById(R.id.continueBtn).performClick();
        assertTrue(((File) field(activity, "scaledPhoto")).isFile());
        return activity;
    }

    private static Object field(Object owner, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found; the
        // nearest declaration wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static TempVisitorDetails details(Intent intent) {
        return intent.getParcelableExtra(KEY);
    }

    private static String error(View form, int wrapperId) {
        CharSequence error = ((TextInputLayout) form.findViewById(wrapperId)).getError();
        // Gives null when no error is set, so comparing it with an expected message fails plainly.
        return error == null ? null : error.toString();
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private void saveVisitor(String name, String phone, String picture) {
        Visitor visitor = new Visitor();
        // The full name goes into firstname with an empty lastname; email, company and save-info 1
        // are the same for every saved visitor.
        visitor.setFirstname(name);
        visitor.setLastname("");
        visitor.setEmail("linus@example.com");
        visitor.setPhoneNumber(phone);
        visitor.setCompanyName("Caltech");
        visitor.setPicture(picture);
        visitor.setSaveInfo("1");
        db.addVisitor(visitor);
    }

    private static String names(RecyclerView grid, int textId) {
        // Idles first so the grid has laid out its rows; a row with no view holder would fail the
        // lookup below.
        TestSupport.idle(100);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            names.append(i == 0 ? "" : ", ").append(((TextView) cell.findViewById(textId)).getText());
        }
        return names.toString();
    }
}
