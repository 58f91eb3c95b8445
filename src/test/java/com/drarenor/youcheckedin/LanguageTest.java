/*
 * Drives the language picker on MainActivity, with a MockWebServer answering the organization
 * lookup the screen makes when it starts. The first test opens the picker, chooses the second
 * entry and confirms, then waits for the controller to hold a new activity and checks that "fr"
 * was saved under AppLanguageKey in the AppLanguage preferences and that the rebuilt screen shows
 * French. The second test saves that value before the start and checks that the first screen is
 * already in French.
 */
package com.drarenor.youcheckedin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.dialog.LanguageDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

/** The language picker on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The application context, through which the saved language is read and written.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void frenchPickedOnMainIsSavedAndShown() throws Exception {
        TestSupport.setUpTablet(context, "company");
        // Two replies, one for each start of MainActivity: the first one and the rebuild after the
        // language changes.
        MockWebServer server = TestSupport.startServer(TestSupport.json(TestSupport.ORGANIZATION_REPLY),
                TestSupport.json(TestSupport.ORGANIZATION_REPLY));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Check in", ((TextView) main.findViewById(R.id.checkInText)).getText().toString());

        main.findViewById(R.id.language).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(0);
        LanguageDialogFragment fragment = (LanguageDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LanguageDialogFragment.class.getSimpleName());
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.findViewById(R.id.lvMain);
        // The picker lists two languages; position 1 is the one checked as French.
        assertEquals(2, list.getAdapter().getCount());
        // A row built with a null convertView; clicking its radio button picks that language
        // before the positive button confirms it.
        TextView french = list.getAdapter().getView(1, null, list).findViewById(R.id.radioButton);
        assertEquals("French", french.getText().toString());
        french.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The controller holds a new instance once the activity is recreated, so the wait ends
        // only after the rebuild.
        TestSupport.waitUntil(() -> controller.get() != main);
        assertEquals("fr", context.getSharedPreferences("AppLanguage", Context.MODE_PRIVATE)
                .getString("AppLanguageKey", null));
        TextView checkIn = controller.get().findViewById(R.id.checkInText);
        assertEquals("Arrivée", checkIn.getText().toString());
        server.shutdown();
    }

    @Test
    public void savedFrenchShowsOnALaterStart() throws Exception {
        TestSupport.setUpTablet(context, "company");
        // commit() writes at once, so the value is in place before the activity starts and reads
        // it.
        context.getSharedPreferences("AppLanguage", Context.MODE_PRIVATE).edit().putString("AppLanguageKey", "fr").commit();
        MockWebServer server = TestSupport.startServer(TestSupport.json(TestSupport.ORGANIZATION_REPLY));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Arrivée", ((TextView) main.findViewById(R.id.checkInText)).getText().toString());
        assertEquals("Langue", ((TextView) main.findViewById(R.id.language)).getText().toString());
        server.shutdown();
    }
}
