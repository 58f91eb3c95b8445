/*
 * Shows a searchable grid of hosts for the tablet's setup location. onCreate reads the
 * organization, setup location and host list from SharedPrefManager, keeps the hosts whose
 * location id matches, reverses their order and hands them to HostAdapter. The toolbar search
 * view, built in onCreateOptionsMenu, drives the adapter's filter on every keystroke and on
 * submit. Tapping a host opens ClockInStaffActivity with that host as an extra, and back first
 * collapses an expanded search before leaving.
 */
package com.drarenor.youcheckedin.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.adapter.HostAdapter;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Location;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.AutoFitGridLayoutManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class StaffViewActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "StaffViewActivity";

    private Organization organization;
    private Location location;
    private MultiOrganization multiOrganization;
    private TempVisitorDetails tempVisitorDetails;

    private ArrayList<Host> hosts;
    private HostAdapter hostAdapter;
    private RecyclerView recyclerView;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_view);
        Utils.hideSystemUI(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // GET ORGANIZATION
        organization = SharedPrefManager.getInstance(StaffViewActivity.this).getOrganization();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the exact tag "school" switches the title to student search; any other tag uses
        // host search.
        if (organization.getTag().equals("school")) {
            getSupportActionBar().setTitle(R.string.student_search);
        } else {
            getSupportActionBar().setTitle(R.string.host_search);
        }

        // GET LOCATION
        location = SharedPrefManager.getInstance(this).getSetupLocation();

        // GET HOSTS
        hosts = SharedPrefManager.getInstance(StaffViewActivity.this).getHosts();

        // FIND & SET BANNER IFF AVAILABLE
        ImageView defaultOrganizationBanner = (ImageView) findViewById(R.id.default_organization_banner);
        SimpleDraweeView organizationBanner = (SimpleDraweeView) findViewById(R.id.organization_banner);

        String organizationBannerString = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBannerString);

        // The remote banner is used only for a non-null, non-empty image name; otherwise the
        // default banner stays as the layout defines it. INVISIBLE keeps the default banner's
        // space in the layout.
        if(organizationBannerString != null && !organizationBannerString.isEmpty()){
            defaultOrganizationBanner.setVisibility(View.INVISIBLE);
            organizationBanner.setVisibility(View.VISIBLE);
            // The image name is appended to the image path exactly as stored, without encoding.
            String organizationBannerURL = "https://app.visitorhub.example/api/viewimage/" + organizationBannerString;

            // If parsing or loading fails, the error is only logged and the screen still opens.
            try {
                Uri uri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + uri);
                organizationBanner.setImageURI(uri);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }


        // FILTERING HOSTS
        ArrayList<Host> hostFiltered = new ArrayList<>();
        // Keeps only the hosts whose location id equals the setup location's id; hosts at other
        // locations never reach the adapter or its filter.
        for(Host host : hosts) {
            if(host.getLocationId()==location.getId()) {
                hostFiltered.add(host);
            }
        }
        // Reverses the stored order, so hosts stored as A, B, C are shown as C, B, A.
        Collections.reverse(hostFiltered);

        // HOST ADAPTER
        hostAdapter = new HostAdapter(this, hostFiltered, organization, itemListener);

        // SETUP RECYCLER VIEW FOR LIST
        recyclerView = (RecyclerView) findViewById(R.id.host_recycler_view);
        AutoFitGridLayoutManager manager = new AutoFitGridLayoutManager(this, 300);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that changes to the adapter's content do not change its own size, so
        // filtering does not relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(hostAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchView field is first assigned here; onBackPressed reads it, so it relies on the
        // options menu having been created.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Type name\u2026");
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(this.getComponentName())
        );
        // Without this, an expanded search view is limited to its default maximum width and does
        // not fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                hostAdapter.getFilter().filter(query);
                // Returning false leaves SearchView's default submit handling in place after the
                // filter runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                hostAdapter.getFilter().filter(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A tap on the search item is consumed here so that it only expands the view; home goes
        // through onBackPressed and then still falls through to super.
        if (id == R.id.action_search) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded search, and only a second press leaves the
        // activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * On API 23 and above this turns the status bar white and sets the light-status-bar flag so
     * that its icons are drawn dark; on older versions it does nothing.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Converts density-independent pixels with the current display metrics and rounds the result,
     * for example 16 dp at density 2.0 gives 32 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(
                TypedValue.applyDimension
                        (
                                TypedValue.COMPLEX_UNIT_DIP,
                                dp, r.getDisplayMetrics()
                        )
        );
    }

    // Navigate to clock in screen
    private HostAdapter.HostItemListener itemListener = new HostAdapter.HostItemListener() {
        @Override
        public void onHostClick(Host host) {
            // The host travels as an intent extra under "host_key_for_parcels", so
            // ClockInStaffActivity has to read it under the same key.
            Intent intent = new Intent(StaffViewActivity.this, ClockInStaffActivity.class);
            intent.putExtra("host_key_for_parcels", host);
            startActivity(intent);
            // Replaces the default transition with the slide-in pair; this has to run right after
            // startActivity to take effect.
            overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
        }

        @Override
        public void onHostLongClick(Host host) {

        }
    };

    @Override
    public void onClick(View v) {

    }

}
