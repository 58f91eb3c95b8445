/*
 * Lists visits in a RecyclerView for checking out, with a search filter over them. Each row shows
 * the visitor's name, the host, the check-in time and the visitor's photo. The constructor reads
 * the organization and host list from SharedPrefManager once. It also makes visitsFiltered the
 * same list object as visitorVisits. The filter or updateVisitorVisit later replaces
 * visitsFiltered. Binding, item count and click lookup all read visitsFiltered, while every search
 * runs over visitorVisits. Row colors come from the organization's tablet config and are applied
 * once, when each holder is created.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.CheckOutViewHolder> implements Filterable {
    private static final String TAG = "CheckOutAdapter";
    private WeakReference<Context> mContext;
    private VisitItemListener itemListener;
    /**
     * The full list that every search runs over; nothing in the adapter replaces it after
     * construction.
     */
    private List<VisitorVisit> visitorVisits;
    private Organization organization;
    private ArrayList<Host> hosts;
    private List<VisitorVisit> tempVisits;
    private List<VisitorVisit> suggestions;
    /**
     * The list the rows show; positions passed to binding and clicks are indexes into it.
     */
    private List<VisitorVisit> visitsFiltered;

    public CheckOutAdapter(Context context, List<VisitorVisit> visitorVisits, VisitItemListener itemListener) {
        // Organization and hosts are fetched only here, so the adapter keeps these values until a
        // new adapter is built.
        organization = SharedPrefManager.getInstance(context).getOrganization();
        hosts = SharedPrefManager.getInstance(context).getHosts();

        this.visitorVisits = visitorVisits;
        mContext = new WeakReference<>(context);
        this.itemListener = itemListener;

        visitsFiltered = visitorVisits;
    }

    @Override
    public CheckOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_row_list, parent, false);
        return new CheckOutViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(CheckOutViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        VisitorVisit visit = visitsFiltered.get(position);
        if (visit != null) {
            final String visitorName = visit.getVisitorName();
            // Each visit bound here must have a non-null name, or trim throws.
            holder.mName.setText(visitorName.trim());

            // The organization name is the fallback when no host id matches, so a visit with an
            // unknown host reads as hosted by the organization. The first matching host wins, and
            // every host must have a non-null id because equals is called on it.
            String hostname = organization.getOrganizationName();
            for (Host host : hosts) {
                if (host.getHostId().equals(visit.getHostId())) {
                    hostname = host.getFirstname();
                    break;
                }
            }
            holder.mNumber.setText(context.getString(R.string.hosted_by, hostname));


            String checkInTime = visit.getCheckInTime();
            // The stored "yyyy-MM-dd HH:mm:ss" string becomes epoch seconds and is then shown as
            // "h:mm a", so a time part of 14:05:00 shows as 2:05 PM. A string that fails to parse
            // gives 0, which shows the local clock time at the epoch.
            holder.mCheckin.setText(context.getString(R.string.checked_in_at, displayTime(convertDateToLong(checkInTime))));

            if (visit.getVisitorScaledPicture() != null) {
                File file = new File(visit.getVisitorScaledPicture());
                Uri photoURI = null;
                // From Android N a content Uri from FileProvider is used. The authority must match
                // the provider declared in the manifest, and the file must lie under its
                // configured paths, or getUriForFile throws IllegalArgumentException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(context,
                            "com.drarenor.youcheckedin.provider",
                            file);
                } else {
                    photoURI = Uri.fromFile(file);
                }
                Log.e(TAG, "onBindViewHolder: " + photoURI);
                holder.mImage.setImageURI(photoURI);
            } else {
                // A recycled row drops the photo of the visit it showed before.
                holder.mImage.setImageURI((Uri) null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visitsFiltered.size();
    }

    /**
     * Reads visitsFiltered so that a holder position maps to the visit actually shown.
     */
    private VisitorVisit getItem(int position) {
        return visitsFiltered.get(position);
    }

    /**
     * Replaces only the shown list and leaves visitorVisits as it was. The next search still runs
     * over the original list, and an empty query brings that list back.
     */
    public void updateVisitorVisit(ArrayList<VisitorVisit> visits) {
        this.visitsFiltered = visits;
        notifyDataSetChanged();
    }

    public interface VisitItemListener {
        void onVisitClick(VisitorVisit visit);

        void onVisitLongClick(VisitorVisit visit);
    }

    /**
     * The holder is an inner class so it can read the adapter's organization and call getItem.
     */
    public class CheckOutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mName, mNumber, mCheckin, mCheckOutText;
        SimpleDraweeView mImage;
        VisitItemListener itemListener;
        CardView mCheckOutBtn;
        RelativeLayout mhostLayout;
        ImageView mCheckOutImage;

        CheckOutViewHolder(View itemView, VisitItemListener itemListener) {
            super(itemView);
            //Item row Views
            mCheckOutBtn = itemView.findViewById(R.id.buttonCheckIn);
            mCheckOutText = itemView.findViewById(R.id.btn_continue);
            mCheckOutImage = itemView.findViewById(R.id.image_continue);
            mImage = itemView.findViewById(R.id.visitor_image);
            mName = itemView.findViewById(R.id.visitor_name);
            mNumber = itemView.findViewById(R.id.visitor_number);
            mCheckin = itemView.findViewById(R.id.visitor_checkin);
            mhostLayout = itemView.findViewById(R.id.relLayout);
            // With no organization the layout's own colors stay. Both color strings must be ones
            // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
            // getTabletConfig must also be non-null.
            if (organization != null) {
                String accentColor = organization.getTabletConfig().getAccentColor();
                String welcomeTextColor = organization.getTabletConfig().getWelcomeMessageColor();
                Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + welcomeTextColor);
                mCheckOutBtn.setCardBackgroundColor(Color.parseColor(accentColor));
                mCheckOutText.setTextColor(Color.parseColor(welcomeTextColor));
                mCheckOutImage.setColorFilter(Color.parseColor(welcomeTextColor));

                int strokeWidth = 1; // 1px not dp
                int accentColorp = Color.parseColor(accentColor);
                // setRoundAsCircle makes the photo a circle, so the corner radius given first does
                // not shape it. Only the 1px accent border is added.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setBorder(accentColorp, strokeWidth);
                roundingParams.setRoundAsCircle(true);
                mImage.getHierarchy().setRoundingParams(roundingParams);
            }


            this.itemListener = itemListener;
            // The check-out card and the host area both lead to the same onClick.
            mCheckOutBtn.setOnClickListener(this);
            mhostLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is looked up in visitsFiltered, so the click gets the visit shown in
            // this row after filtering. A row that is being updated has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            VisitorVisit visit = getItem(getAdapterPosition());
            itemListener.onVisitClick(visit);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true marks a long press as handled without telling the listener.
            return true;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns the same Filter instance, so consecutive queries share one filter.
        return mFilter;
    }

    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // An empty query brings back the full list. Otherwise a visit matches if its name
            // contains the query, ignoring case, or its phone contains the lowercased query. Name
            // and phone must be non-null. This runs on a worker thread, so the shown list is left
            // to publishResults on the UI thread.
            String searchString = charSequence.toString();
            FilterResults results = new FilterResults();
            if (searchString.isEmpty()) {
                results.values = visitorVisits;
            } else {
                List<VisitorVisit> filteredList = new ArrayList<>();
                for (VisitorVisit visit : visitorVisits) {

                    // search for visitor visit
                    String visitName = visit.getVisitorName(); // visitor name
                    String visitPhone = visit.getVisitorPhoneNumber(); // visitor number

                    if (visitName.toLowerCase().contains(searchString.toLowerCase()) ||
                            visitPhone.contains(searchString.toLowerCase())) {
                        filteredList.add(visit);
                    }
                }
                results.values = filteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The cast holds because performFiltering only ever puts a List of VisitorVisit into
            // values.
            visitsFiltered = (List<VisitorVisit>) filterResults.values;
            notifyDataSetChanged();
        }
    };


    /**
     * Takes epoch seconds, turns them into milliseconds and formats them in the device's time
     * zone. For example, 0 gives the local clock time at the epoch.
     */
    public String displayTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(TimeUnit.SECONDS.toMillis(time));
        return DateFormat.format("h:mm a", cal).toString();
    }

    /**
     * Parses using the device's default locale and time zone and returns epoch seconds. On a
     * ParseException it prints the stack trace and returns 0.
     */
    private long convertDateToLong(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(date));
            return TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
