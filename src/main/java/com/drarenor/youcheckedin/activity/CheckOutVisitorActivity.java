/*
 * Loads today's open visits from the local SQLite store into a RecyclerView, with swipe-to-refresh
 * and a toolbar search. Data flows one way: fetchVisits refills the shared list from
 * SQLiteDBManager.getTodayCheckInVisitors and then tells CheckOutAdapter to redraw, while the
 * search view only drives the adapter's filter and never touches the list. A row tap hands its
 * VisitorVisit to CheckOutVisitorDialogFragment. onCreate must build the adapter and the swipe
 * layout before the first fetchVisits, because fetchVisits uses both.
 */
package com.drarenor.youcheckedin.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.adapter.CheckOutAdapter;
import com.drarenor.youcheckedin.dialog.CheckOutVisitorDialogFragment;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.MyDividerItemDecoration;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists today's visits that are not checked out yet, from the local database, so a visitor can
 * pick theirs and check out. The search box in the toolbar narrows the list through the adapter's
 * filter, and pulling down reloads it.
 */
public class CheckOutVisitorActivity extends AppCompatActivity {
    private static final String TAG = CheckOutVisitorActivity.class.getSimpleName();
    /**
     * Created in onCreate before the first fetchVisits, which reads every reload from it.
     */
    SQLiteDBManager sqLiteDBManager;
    private CheckOutAdapter checkOutAdapter;
    /**
     * Holds the rows from the last reload, and whether it is empty decides whether the empty-state
     * layout is shown.
     */
    private List<VisitorVisit> visitorVisits;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only when the options menu is created and null until then, which is why onBackPressed
     * checks it.
     */
    private SearchView searchView;

    /**
     * Tapping a row opens the check-out confirmation. Long clicks do nothing.
     */
    private CheckOutAdapter.VisitItemListener itemListener = new CheckOutAdapter.VisitItemListener() {
        @Override
        public void onVisitClick(VisitorVisit visit) {
            Log.e(TAG, "onVisitClick: " + visit.getVisitId());
            // The dialog receives the tapped visit object itself, and the tag lets the fragment
            // manager find the dialog again by CheckOutVisitorDialogFragment.TAG.
            CheckOutVisitorDialogFragment.newInstance(visit)
                    .show(getSupportFragmentManager(), CheckOutVisitorDialogFragment.TAG);
        }

        @Override
        public void onVisitLongClick(VisitorVisit visit) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        Utils.hideSystemUI(this);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Not null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.checkout_search);

        sqLiteDBManager = new SQLiteDBManager(this, null, null, 1);
        ((TextView) findViewById(R.id.empty_layout_text)).setText(R.string.no_check_ins_today);

        // The adapter keeps this same list instance, so fetchVisits refills it in place.
        visitorVisits = new ArrayList<>();
        checkOutAdapter = new CheckOutAdapter(this, visitorVisits, itemListener);
        RecyclerView recyclerView = findViewById(R.id.check_out_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setAdapter(checkOutAdapter);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull simply repeats the initial load, and fetchVisits turns the spinner off
                // when it is done.
                fetchVisits();
            }
        });
        // The query runs synchronously on the main thread, so the list is already filled when
        // onCreate returns.
        fetchVisits();
    }

    /**
     * Reloads today's open visits, hides the progress layout and the refresh spinner, and shows
     * the empty-state layout when there are none.
     */
    private void fetchVisits() {
        visitorVisits.clear();
        visitorVisits.addAll(sqLiteDBManager.getTodayCheckInVisitors());
        // A full notifyDataSetChanged is used because after a reload any row may have changed,
        // been added or been removed.
        checkOutAdapter.notifyDataSetChanged();
        // The progress layout is hidden after the first load and stays hidden on later reloads.
        findViewById(R.id.progressbarLayout).setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // The check runs on the refilled list, so a day with no open visits shows the text set in
        // onCreate instead of an empty list.
        findViewById(R.id.empty_layout).setVisibility(visitorVisits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Type name…");
        // Ties the search view to this activity's searchable configuration; the maximum width lets
        // the expanded view fill the toolbar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke both filter, so the rows follow the typed text live;
                // returning false leaves the SearchView's default handling in place.
                checkOutAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                checkOutAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item expands its own action view, so the click is consumed here and is not
        // passed on.
        if (id == R.id.action_search) {
            return true;
        }
        // Up goes through onBackPressed, so an expanded search view collapses first.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search, and only a second Back leaves the screen.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
}
