/*
 * Lets a visitor pick one of the stored organization's sub-organizations from a searchable grid
 * during check-in. onCreate fills the grid from the organization held in SharedPrefManager, sets
 * the title by the organization's tag, shows its banner, and reads the partly filled
 * TempVisitorDetails parcel from the launching intent. The toolbar search view filters the adapter
 * as the user types. Tapping a sub-organization stores it in that parcel and passes the parcel on
 * under the same extra key: to HostViewActivity if any stored host belongs to the choice, or else
 * to CheckInVisitorActivity.
 */
package com.drarenor.youcheckedin.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.adapter.MultiOrganizationAdapter;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.AutoFitGridLayoutManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.util.ArrayList;

public class MultiOrganizationViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MultiOrganizationViewActivity.class.getSimpleName();
    private ArrayList<MultiOrganization> multiOrganizations;
    private RecyclerView recyclerView;
    private RelativeLayout mRelativeLayout;
    private SearchView searchView;
    private LinearLayout progressbarLayout;
    private MultiOrganizationAdapter multiOrganizationAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Organization organization;
    private String visitorName, visitorEmail, visitorPhoneNumber, visitorCompany, visitorSaveInfo;
    private String tempCacheFileUri, tempCacheFileAbsolutePath, scaledPhoto, visitorPicture, visitorReason, meetingCode;
    /**
     * Visitor data gathered on earlier screens. The item listener adds the chosen sub-organization
     * to it and forwards it.
     */
    private TempVisitorDetails tempVisitorDetails;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_host_view);

        Utils.hideSystemUI(MultiOrganizationViewActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        organization = SharedPrefManager.getInstance(MultiOrganizationViewActivity.this).getOrganization();

        // A "school" tag gets the class-search title; every other tag gets the tenant-search
        // title.
        if (organization.getTag().equals("school")) {
            getSupportActionBar().setTitle(R.string.class_search);
        } else {
            getSupportActionBar().setTitle(R.string.tenant_search);
        }

        // The list comes from the stored organization and is handed directly to the adapter, which
        // also does the search filtering.
        multiOrganizations = organization.getMultiOrganizations();
        multiOrganizationAdapter = new MultiOrganizationAdapter(MultiOrganizationViewActivity.this, multiOrganizations, itemListener);

        ImageView defaultOrgBannerImageView = (ImageView) findViewById(R.id.default_organization_banner);
        SimpleDraweeView organizationBannerImageView = (SimpleDraweeView) findViewById(R.id.organization_banner);

        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // Same rule as the home screen: the remote banner replaces the default one only when its
        // name is non-empty.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);
            String organizationBannerURL = "https://app.visitor-desk.example/api/viewimage/" + organizationBanner;
            Uri organizationBanner_uri;
            try {
                organizationBanner_uri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + organizationBanner_uri);
                organizationBannerImageView.setImageURI(organizationBanner_uri);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }

        if (getIntent().getExtras() != null) {
            // The parcel is read only when the extra is present, so the field stays null if this
            // activity is started without it.
            if (getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels") != null) {
                tempVisitorDetails = getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels");
                Log.e(TAG, "onCreate: Temp fullname " + tempVisitorDetails.getFullName());
                Log.e(TAG, "onCreate: Temp phone number " + tempVisitorDetails.getPhoneNumber());
                Log.e(TAG, "onCreate: Temp email " + tempVisitorDetails.getEmail());
                Log.e(TAG, "onCreate: Temp organization " + tempVisitorDetails.getCompany());
                Log.e(TAG, "onCreate: Temp reason " + tempVisitorDetails.getReason());
                Log.e(TAG, "onCreate: Temp meeting code " + tempVisitorDetails.getMeetingCode());
                Log.e(TAG, "onCreate: Temp picture " + tempVisitorDetails.getPicture());
                Log.e(TAG, "onCreate: Temp save info " + tempVisitorDetails.getSaveInfo());
                Log.e(TAG, "onCreate: Temp scaled photo " + tempVisitorDetails.getScaledPhoto());
                Log.e(TAG, "onCreate: Temp cache file temp uri " + tempVisitorDetails.getTempCacheFileUri());
                Log.e(TAG, "onCreate: Temp multi organization " + tempVisitorDetails.getMultiOrganization());
                Log.e(TAG, "onCreate: Temp hosts " + tempVisitorDetails.getHosts());
            }
        }


        recyclerView = (RecyclerView) findViewById(R.id.host_recycler_view);
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(MultiOrganizationViewActivity.this, 300);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(multiOrganizationAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchView field is first set here, and onBackPressed relies on it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Type name…");
        // Connects the view to the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the default width cap so the expanded search field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                multiOrganizationAdapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default handling of the submitted query
                // in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                multiOrganizationAdapter.getFilter().filter(query);
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item expands its own action view, so nothing else is done here.
        if (id == R.id.action_search) {
            return true;
        }

        // The toolbar's up arrow goes through onBackPressed, so an open search is collapsed before
        // the activity is left.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an expanded search. The next press leaves the
        // activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    private void whiteNotificationBar(View view) {
        // On API 23 and above, this sets a white status bar and switches its icons to the dark
        // variant so they stay visible on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    private MultiOrganizationAdapter.MultiOrganizationItemListener itemListener = new MultiOrganizationAdapter.MultiOrganizationItemListener() {
        @Override
        public void onMultiOrganizationClick(MultiOrganization multiOrganization) {

            // Keeps only the stored hosts whose multi-organization id equals that of the tapped
            // item. Example: 5 hosts, 2 of them with a matching id, send the visitor to
            // HostViewActivity.
            ArrayList<Host> hosts = SharedPrefManager.getInstance(MultiOrganizationViewActivity.this).getHosts();

            ArrayList<Host> filteredHosts = new ArrayList<>();

            for(Host host : hosts) {
                if (host.getMultiOrganizationId().equals(multiOrganization.getMultiOrganizationId())) {
                    filteredHosts.add(host);
                }
            }

            // Both branches record the choice in the same parcel under the same key and differ
            // only in the next screen. With no matching hosts, the visitor goes straight to
            // CheckInVisitorActivity.
            if(filteredHosts.size() > 0) {
                tempVisitorDetails.setMultiOrganization(multiOrganization);
                Intent intent = new Intent(MultiOrganizationViewActivity.this, HostViewActivity.class);
                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(intent);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                MultiOrganizationViewActivity.this.overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            } else {
                tempVisitorDetails.setMultiOrganization(multiOrganization);
                Intent intent = new Intent(MultiOrganizationViewActivity.this, CheckInVisitorActivity.class);
                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(intent);
                MultiOrganizationViewActivity.this.overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            }
        }

        @Override
        public void onMultiOrganizationLongClick(MultiOrganization multiOrganization) {

        }
    };

    @Override
    public void onClick(View v) {

    }
}
