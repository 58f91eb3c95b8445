/*
 * Shows the hosts of the tablet's setup location as an auto-fitting grid that can be filtered by
 * name, and passes the tapped host on to check-in. onCreate reads the organization, setup location
 * and host list from SharedPrefManager, plus an optional TempVisitorDetails parcel from the
 * launching intent. It keeps the hosts for that location (and for the parcel's multi-organization,
 * when one is set), adds one synthetic host for the organization itself, and binds the list to a
 * HostAdapter. The toolbar SearchView feeds its text into the adapter's filter. A tap on a host
 * stores that host in the same parcel and starts CheckInVisitorActivity.
 */
package com.drarenor.youcheckedin.activity;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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


/**
 * Activity to display host list in grid mode with search functionality and auto fit
 */
public class HostViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = HostViewActivity.class.getSimpleName();
    private Organization organization;
    private Location location;
    private RecyclerView recyclerView;
    private HostAdapter hostAdapter;
    private ArrayList<Host> hosts;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mRelativeLayout;
    private LinearLayout progressbarLayout;
    /**
     * Stays null unless the launching intent carries the visitor-details parcel; onHostClick
     * writes the chosen host into it before forwarding it.
     */
    private TempVisitorDetails tempVisitorDetails = null;
    private String meetingCode;
    private String visitorName;
    private String visitorPhoneNumber;
    private String visitorEmail;
    private String visitorCompany;
    private String visitorReason;
    private String visitorPicture;
    private MultiOrganization multiOrganization;
    private String visitorSaveInfo;
    private String scaledPhoto;
    private String tempCacheFileUri;
    private String tempCacheFileAbsolutePath;
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_view);


        Utils.hideSystemUI(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read before the title and banner steps, since both depend on the organization's tag and
        // tablet config.
        organization = SharedPrefManager.getInstance(HostViewActivity.this).getOrganization();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A "school" tag switches the title to the student wording; any other tag gets the host
        // wording.
        if (organization.getTag().equals("school")) {
            getSupportActionBar().setTitle(R.string.student_search);
        } else {
            getSupportActionBar().setTitle(R.string.host_search);
        }


        location = SharedPrefManager.getInstance(HostViewActivity.this).getSetupLocation();
        hosts = SharedPrefManager.getInstance(HostViewActivity.this).getHosts();


        //Now setup background and background image for color or image choice
        ImageView defaultBanner = (ImageView) findViewById(R.id.default_organization_banner);
        SimpleDraweeView organizationBanner = (SimpleDraweeView) findViewById(R.id.organization_banner);

        String organizationBannerString = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBannerString);

        // The remote banner replaces the default one only for a non-empty image name, which is
        // appended to the fixed viewimage URL; otherwise the layout's own banner visibility is
        // left untouched.
        if (organizationBannerString != null && !organizationBannerString.isEmpty()) {

            defaultBanner.setVisibility(View.INVISIBLE);
            organizationBanner.setVisibility(View.VISIBLE);

            String organizationBannerURL = "https://app.visitor-portal.example/api/viewimage/" + organizationBannerString;

            try {

                Uri uri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + uri);

                organizationBanner.setImageURI(uri);


            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }


        // The parcel is read only when extras exist and hold this key; without it the else branch
        // below builds the list from the default organization.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels") != null)) {

            tempVisitorDetails = getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels");

            Log.e(TAG, "onCreate: Temp fullname " + tempVisitorDetails.getFullName());
            Log.e(TAG, "onCreate: Temp phone number " + tempVisitorDetails.getPhoneNumber());
            Log.e(TAG, "onCreate: Temp email " + tempVisitorDetails.getEmail());
            Log.e(TAG, "onCreate: Temp company " + tempVisitorDetails.getCompany());
            Log.e(TAG, "onCreate: Temp reason " + tempVisitorDetails.getReason());
            Log.e(TAG, "onCreate: Temp meeting code " + tempVisitorDetails.getMeetingCode());
            Log.e(TAG, "onCreate: Temp picture " + tempVisitorDetails.getPicture());
            Log.e(TAG, "onCreate: Temp save info " + tempVisitorDetails.getSaveInfo());
            Log.e(TAG, "onCreate: Temp scaled photo " + tempVisitorDetails.getScaledPhoto());
            Log.e(TAG, "onCreate: Temp cache file temp uri " + tempVisitorDetails.getTempCacheFileUri());
            Log.e(TAG, "onCreate: Temp multi organization " + tempVisitorDetails.getMultiOrganization());
            Log.e(TAG, "onCreate: Temp hosts " + tempVisitorDetails.getHosts());


        }

        ArrayList<Host> hostFiltered = new ArrayList<>();

        //Now add the concerned host to the list of hosts filtered and concerned with the location from which the user has checked in
        //Also add a host with the details of the organization or MultiOrganization since the default organization or multiOrganization will need to identified with one of the hosts

        if (tempVisitorDetails != null && tempVisitorDetails.getMultiOrganization() != null) {

            // The synthetic host stands for the multi-organization itself: empty host ids,
            // location 0 and the multi-organization id set it apart from real hosts.
            Host multiOrgAsHost = new Host();
            multiOrgAsHost.setFirstname(tempVisitorDetails.getMultiOrganization().getName());
            multiOrgAsHost.setLastname("");
            multiOrgAsHost.setPhoneNumber(tempVisitorDetails.getMultiOrganization().getPhone());
            multiOrgAsHost.setPicture(tempVisitorDetails.getMultiOrganization().getLogo());
            multiOrgAsHost.setEmail(tempVisitorDetails.getMultiOrganization().getEmail());
            multiOrgAsHost.setHostIdNumber("");
            multiOrgAsHost.setHostId("");
            multiOrgAsHost.setLocationId(0);
            multiOrgAsHost.setMultiOrganizationId(tempVisitorDetails.getMultiOrganization().getMultiOrganizationId());

            for (Host thisHost : hosts) {

                // A host must match both the setup location id and the parcel's multi-organization
                // id; ids are compared with equals, so getMultiOrganizationId must not return null
                // for any stored host.
                if (thisHost.getLocationId() == location.getId() && thisHost.getMultiOrganizationId().equals(tempVisitorDetails.getMultiOrganization().getMultiOrganizationId())) {
                    hostFiltered.add(thisHost);
                }

            }

            // Added after the loop so it sits at the end until the reversal below moves it to the
            // front.
            hostFiltered.add(multiOrgAsHost);


        } else {

            Host defaultOrganizationAsHost = new Host();
            defaultOrganizationAsHost.setFirstname(organization.getOrganizationName());
            defaultOrganizationAsHost.setLastname("");
            defaultOrganizationAsHost.setPhoneNumber(organization.getPhoneNumber());
            defaultOrganizationAsHost.setPicture(organization.getLogo());
            defaultOrganizationAsHost.setEmail(organization.getEmail());
            defaultOrganizationAsHost.setHostIdNumber("");
            defaultOrganizationAsHost.setHostId("");
            defaultOrganizationAsHost.setLocationId(0);
            defaultOrganizationAsHost.setMultiOrganizationId("");

            for (Host thisHost : hosts) {

                // With no multi-organization, every host at the setup location is kept, whatever
                // its multi-organization id.
                if (thisHost.getLocationId() == location.getId()) {
                    hostFiltered.add(thisHost);
                }

            }

            hostFiltered.add(defaultOrganizationAsHost);

        }

        // Reversal puts the organization entry first and flips host order, e.g. [A, B, Org]
        // becomes [Org, B, A].
        Collections.reverse(hostFiltered);

        hostAdapter = new HostAdapter(HostViewActivity.this, hostFiltered, organization, itemListener);

        recyclerView = (RecyclerView) findViewById(R.id.host_recycler_view);

        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(HostViewActivity.this, 150 * 2);

        recyclerView.setLayoutManager(autoFitGridLayoutManager);

        // Filtering changes the item count but not the RecyclerView's own size, so it can skip
        // re-measuring itself on each adapter change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(hostAdapter);
        recyclerView.setVisibility(View.VISIBLE);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated menu must contain action_search, whose action view is cast to SearchView
        // below.
        getMenuInflater().inflate(R.menu.settings_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setQueryHint("Type name…");
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        // Lifts the default width cap so the expanded search field can take the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both submit and each text change run the same filter, so the grid narrows with every
            // keystroke; returning false leaves the SearchView's default submit handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                hostAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                hostAdapter.getFilter().filter(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed here; the toolbar's up arrow goes through onBackPressed so
        // an open search collapses first.
        if (id == R.id.action_search) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    private HostAdapter.HostItemListener itemListener = new HostAdapter.HostItemListener() {
        @Override
        public void onHostClick(Host host) {
            // The parcel's host list is replaced by a one-element list holding the tapped host,
            // and sent under the same key this activity read, so the next screen reads it the same
            // way.
            ArrayList<Host> selectedHost = new ArrayList<>();
            selectedHost.add(host);
            tempVisitorDetails.setHosts(selectedHost);

            Intent intent = new Intent(HostViewActivity.this, CheckInVisitorActivity.class);
            intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);

        }


        // Long presses have no effect on this screen.
        @Override
        public void onHostLongClick(final Host host) {


        }
    };

    /**
     * Relies on searchView having been set in onCreateOptionsMenu; the first back press only
     * collapses an expanded search, and a second one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // Collapse an open search view before leaving the screen
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * ORs the light-status-bar flag onto the view's existing flags so other UI flags survive, then
     * paints the status bar white; the SDK check limits this to API 23 and up.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel, e.g. 8 dp at density 2.0
     * gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Spreads a fixed gap across grid cells so every column ends up the same width, with the outer
     * edges either padded (includeEdge) or flush.
     */
    public class GridSpacingItemDecorations extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecorations(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column comes from position modulo spanCount, e.g. spanCount 3 and position 4 give
            // column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 30/10,
                // 20/20 and 10/30, so each inner gap is 30 and both outer edges are 30; integer
                // division can drop a pixel when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, so rows are
                // separated once and the grid is padded top and bottom.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives left/right of 0/20, 10/10 and 20/0, so the
                // inner gaps stay 30 while the outer columns sit flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Top spacing starts from the second row, which leaves no space above the first
                // row and none below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
