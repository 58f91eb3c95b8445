/*
 * Lists the hosts who clocked in today, read from the local SQLite store, and lets staff clock one
 * of them out. onCreate builds the list, tints the spinner and starts the first load.
 * fetchClockOutData runs again on each swipe-to-refresh and refills the list that the adapter
 * shares. Tapping a row opens a confirmation dialog; confirming writes the clock-out time through
 * clockOutHost and returns to MainActivity. The toolbar search view filters the adapter as the
 * user types, and back first collapses that search view before leaving.
 */
package com.drarenor.youcheckedin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.adapter.ClockOutAdapter;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.utils.MyDividerItemDecoration;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClockOutStaffActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ClockOutStaffActivity.class.getSimpleName();
    private ProgressBar checkOutProgressBar;
    /**
     * Created in onCreate before the first fetchClockOutData call, which queries it.
     */
    SQLiteDBManager sqLiteDBManager;
    private LinearLayout progressbarLayout;
    private RecyclerView recyclerView;
    private ClockOutAdapter clockOutAdapter;
    /**
     * This same list instance is handed to the adapter, so loads refill it in place rather than
     * replacing the reference.
     */
    private List<HostClock> hostClocks;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Organization organization;
    private SearchView searchView;
    /**
     * A tap opens the clock-out confirmation for that row; a long click is accepted but does
     * nothing.
     */
    private ClockOutAdapter.ClockItemListener itemListener = new ClockOutAdapter.ClockItemListener() {
        @Override
        public void onClockClick(HostClock hostClock) {

            Log.e(TAG, "onClockClick: " + hostClock.getClockId());
            showClockOutDialog(hostClock);

        }

        @Override
        public void onClockLongClick(HostClock hostClock) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        Utils.hideSystemUI(this);
        // Use the Toolbar to show a Up Navigation button
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.checkout_search);

        sqLiteDBManager = new SQLiteDBManager(this, null, null, 1);
        organization = SharedPrefManager.getInstance(ClockOutStaffActivity.this).getOrganization();
        hostClocks = new ArrayList<>();
        recyclerView = findViewById(R.id.check_out_recycler_view);
        progressbarLayout = findViewById(R.id.progressbarLayout);
        TextView textView = findViewById(R.id.empty_layout_text);
        textView.setText("No Clock In's Found Today");
        checkOutProgressBar = (ProgressBar) findViewById(R.id.checkOutProgressBar);
        String accentColor;
        // With no stored organization a fixed fallback color is used, so the spinner tint below
        // always has a value to parse.
        if (organization != null) {
            accentColor = organization.getTabletConfig().getAccentColor();
        } else {
            accentColor = "#FDC232";
        }

        // MULTIPLY blends the accent color into the indeterminate spinner drawable;
        // Color.parseColor throws if the configured string is not a valid color.
        checkOutProgressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.MULTIPLY);
        // The adapter is bound to hostClocks while the list is still empty; rows appear once
        // fetchClockOutData fills it and notifies.
        clockOutAdapter = new ClockOutAdapter(ClockOutStaffActivity.this, hostClocks, itemListener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new MyDividerItemDecoration(ClockOutStaffActivity.this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(clockOutAdapter);
        // SWIPE TO REFRESH PARTS
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Pulling down reloads from the database; the refresh spinner is stopped inside
        // fetchClockOutData once the data is shown.
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchClockOutData();
            }
        });
        fetchClockOutData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loads today's clock-ins and switches between the list and the empty layout; both branches
     * hide the progress layout and stop the refresh spinner.
     */
    private void fetchClockOutData() {
        // A Handler built with no looper argument uses the calling thread's looper, and this is
        // called from onCreate and onRefresh on the main thread, so the query below runs on the
        // main thread.
        Handler handler = new Handler();
        // The load is deferred by 1500 ms, so the progress layout stays visible for at least that
        // long.
        handler.postDelayed(new Runnable() {
            public void run() {
                List<HostClock> hostClockList = sqLiteDBManager.getTodayClockInHosts();
                Log.e(TAG, "run: Host Clocks size " + hostClockList.size());
                if (hostClockList.size() > 0) {
                    if (progressbarLayout != null) {
                        progressbarLayout.setVisibility(View.GONE);
                    }
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Clearing before adding keeps rows from an earlier load from being
                    // duplicated.
                    hostClocks.clear();
                    hostClocks.addAll(hostClockList);
                    clockOutAdapter.notifyDataSetChanged();
                    RelativeLayout emptyLayout = ClockOutStaffActivity.this.findViewById(R.id.empty_layout);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    if (progressbarLayout != null) {
                        progressbarLayout.setVisibility(View.GONE);
                    }
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // With no rows, the list is still cleared so hosts clocked out since the last
                    // load disappear, and the empty message is shown instead.
                    hostClocks.clear();
                    clockOutAdapter.notifyDataSetChanged();
                    RelativeLayout emptyLayout = ClockOutStaffActivity.this.findViewById(R.id.empty_layout);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    /**
     * Marks one clock row as clocked out and leaves this screen; the screen is finished and
     * MainActivity started whether or not the update succeeded, and only the success toast depends
     * on the result.
     */
    private void clockOutHost(final String clock_id) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Only the time of day is stored, in US format: 14:05 becomes "2:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                String currentDateTimeString = sdf.format(new Date());
                ContentValues values = new ContentValues();
                values.put("clock_out_time", currentDateTimeString);
                // data_sent is reset to 0 on the same update as the clock-out time.
                values.put("data_sent", 0);
                boolean clockedSuccessfully = sqLiteDBManager.clockOutHostClock(values, clock_id);
                if (clockedSuccessfully) {
                    Toast.makeText(ClockOutStaffActivity.this, "You've successfully clocked-out", Toast.LENGTH_LONG).show();
                }
                ClockOutStaffActivity.this.finish();
                Intent intent = new Intent(ClockOutStaffActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }, 200);

    }

    /**
     * Builds the confirm dialog; the message resource gets one formatted argument of the form name
     * followed by the email in parentheses.
     */
    public void showClockOutDialog(final HostClock hostClock) {
        String hostNameAndEmail = hostClock.getHostName() + " (" + hostClock.getHostEmail() + ")";
        Log.e(TAG, "showCheckOutDialog: " + hostClock.getClockId());
        AlertDialog.Builder builder = new AlertDialog.Builder(ClockOutStaffActivity.this);
        builder.setMessage(getString(R.string.clockout_msg, hostNameAndEmail));
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The dialog is dismissed before the delayed update, so it is closed by
                        // the time clockOutHost finishes the activity.
                        clockOutHost(hostClock.getClockId());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        // The search view exists only after this inflation, so it must run before onBackPressed
        // touches searchView.
        getMenuInflater().inflate(R.menu.settings_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Type name…");
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

// listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                clockOutAdapter.getFilter().filter(query);
                // Returning false lets the SearchView go on with its default handling after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                clockOutAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the search item as handled; the search view itself expands from its
        // action view.
        if (id == R.id.action_search) {
            return true;
        }
        /*
         * The "Up" caret in the App Bar behaves like the back button.
         */
        if (id == android.R.id.home) {
            // Routing Up through onBackPressed means an expanded search view is collapsed first
            // instead of leaving; super is still called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Relies on searchView having been assigned in onCreateOptionsMenu; an expanded search view is
     * collapsed and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        /*
         * In case of back press (either application's back button or mobile device's back button)
         * we want to make sure the searchview is collapsed if it's state is expanded.
         */
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            // When there is nothing to handle, the super() method can behave
            // as the back button is normally handled.
            super.onBackPressed();
        }
    }

    /**
     * Light status bar icons on a white status bar (API 23+).
     */
    private void whiteNotificationBar(View view) {
        // The light status bar flag and status bar color are only applied on API 23 and above;
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Posts the toast onto the given activity's UI thread so it can be called from any thread; a
     * null activity shows nothing.
     */
    private void showToast(final String text, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
