/*
 * Lists host clock records in a RecyclerView for clocking out, with a search filter over them.
 * Each row shows the host's name, the email, the clock-in time and a photo. The photo is found by
 * matching the clock's host id against the host list from SharedPrefManager. It is then loaded
 * from a remote image path built from that host's picture value. hostClocks stays the full list
 * that searches run over. clocksFiltered starts as the same object, is what rows and clicks read,
 * and is replaced by the filter or updateHostClocks. Row colors come from the organization's
 * tablet config and are applied once per holder.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ClockOutAdapter extends RecyclerView.Adapter<ClockOutAdapter.ClockOutViewHolder> implements Filterable {
    private static final String TAG = "ClockOutAdapter";
    private WeakReference<Context> mContext;
    private ClockItemListener itemListener;
    /**
     * The full list that every search runs over; nothing in the adapter replaces it after
     * construction.
     */
    private List<HostClock> hostClocks;
    /**
     * The list the rows show; positions from binding and clicks index into it.
     */
    private List<HostClock> clocksFiltered;
    private Organization organization;
    private ArrayList<Host> hosts;
    private List<HostClock> tempVisits;
    private List<HostClock> suggestions;

    public ClockOutAdapter(Context context, List<HostClock> hostClocks, ClockItemListener itemListener) {
        // Organization and hosts are fetched only here and kept for the adapter's lifetime.
        organization = SharedPrefManager.getInstance(context).getOrganization();
        hosts = SharedPrefManager.getInstance(context).getHosts();

        this.hostClocks = hostClocks;
        mContext = new WeakReference<>(context);
        this.itemListener = itemListener;

        clocksFiltered = hostClocks;
    }

    @NonNull
    @Override
    public ClockOutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clockout_row_list, parent, false);
        return new ClockOutViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ClockOutViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        HostClock hostClock = clocksFiltered.get(position);
        if (hostClock != null) {
            final String hostName = hostClock.getHostName();
            // Each clock bound here must have a non-null host name, or trim throws.
            holder.mName.setText(hostName.trim());

            // A null email shows as empty text.
            holder.mNumber.setText(hostClock.getHostEmail());

            String clockInTime = hostClock.getClockInTime();
            // The clock-in string goes into clocked_in_at unchanged, with no parsing or
            // reformatting.
            holder.mCheckin.setText(context.getString(R.string.clocked_in_at, clockInTime));

            // A clock with no matching host, or a host with no picture, clears the row's photo, so
            // a recycled row shows no other host's photo.
            String hostPicture = null;
            // The first host whose id equals the clock's host id supplies the picture; every host
            // must have a non-null id.
            for (Host host : hosts) {
                if (host.getHostId().equals(hostClock.getHostId())) {
                    hostPicture = host.getPicture();
                    break;
                }
            }

            if (hostPicture != null) {

                // The picture value is appended to the image endpoint path, and the
                // SimpleDraweeView fetches the image from that Uri.
                Uri uri = Uri.parse("https://app.visitor-service.example/api/viewimage/" + hostPicture);
                holder.mImage.setImageURI(uri);

            } else {
                holder.mImage.setImageURI((Uri) null);
            }

        }
    }

    @Override
    public int getItemCount() {
        return clocksFiltered.size();
    }

    /**
     * Reads clocksFiltered so that a holder position maps to the clock actually shown.
     */
    private HostClock getItem(int position) {
        return clocksFiltered.get(position);
    }

    /**
     * Replaces only the shown list; hostClocks stays as it was. The next search still covers the
     * original list, and an empty query restores it.
     */
    public void updateHostClocks(ArrayList<HostClock> clocks) {
        this.clocksFiltered = clocks;
        notifyDataSetChanged();
    }

    public interface ClockItemListener {
        void onClockClick(HostClock hostClock);

        void onClockLongClick(HostClock hostClock);
    }

    /**
     * The holder is an inner class so it can read the adapter's organization and call getItem.
     */
    public class ClockOutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mName, mNumber, mCheckin, mCheckOutText;
        SimpleDraweeView mImage;
        ClockItemListener itemListener;
        CardView mCheckOutBtn;
        RelativeLayout mhostLayout;


        ClockOutViewHolder(View itemView, ClockItemListener itemListener) {
            super(itemView);
            //Item row Views
            mCheckOutBtn = itemView.findViewById(R.id.buttonCheckIn);
            mCheckOutText = itemView.findViewById(R.id.btn_continue);
            mImage = itemView.findViewById(R.id.visitor_image);
            mName = itemView.findViewById(R.id.visitor_name);
            mNumber = itemView.findViewById(R.id.visitor_number);
            mCheckin = itemView.findViewById(R.id.visitor_checkin);
            mhostLayout = itemView.findViewById(R.id.relLayout);
            // With no organization the layout's colors stay. Both strings must be ones
            // Color.parseColor accepts, and getTabletConfig must be non-null.
            if (organization != null) {
                String accentColor = organization.getTabletConfig().getAccentColor();
                String welcomeTextColor = organization.getTabletConfig().getWelcomeMessageColor();
                Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + welcomeTextColor);
                mCheckOutBtn.setCardBackgroundColor(Color.parseColor(accentColor));
                mCheckOutText.setTextColor(Color.parseColor(welcomeTextColor));

                int strokeWidth = 1; // 1px not dp
                int accentColorp = Color.parseColor(accentColor);
                // The circle setting overrides the corner radius; the photo gets a 1px border in
                // the accent color.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setBorder(accentColorp, strokeWidth);
                roundingParams.setRoundAsCircle(true);
                mImage.getHierarchy().setRoundingParams(roundingParams);
            }


            this.itemListener = itemListener;
            // The card and the host area both lead to the same onClick.
            mCheckOutBtn.setOnClickListener(this);
            mhostLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is looked up in clocksFiltered, so the click gets the clock shown in
            // this row after filtering. A row that is being updated has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            HostClock hostClock = getItem(getAdapterPosition());
            itemListener.onClockClick(hostClock);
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

    /**
     * An empty query restores the full list. Otherwise a clock matches when its name, or its email
     * if present, contains the query, ignoring case. For example, "SMI" matches a name containing
     * "smi". Each clock's name must be non-null.
     */
    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // This runs on a worker thread, so the shown list is left to publishResults on the UI
            // thread.
            String searchString = charSequence.toString();
            FilterResults results = new FilterResults();
            if (searchString.isEmpty()) {
                results.values = hostClocks;
            } else {
                List<HostClock> filteredList = new ArrayList<>();
                for (HostClock hostClock : hostClocks) {

                    // search for host clock
                    String hostName = hostClock.getHostName();
                    String hostEmail = hostClock.getHostEmail(); // null when the host has none

                    if (hostName.toLowerCase().contains(searchString.toLowerCase()) ||
                            (hostEmail != null && hostEmail.toLowerCase().contains(searchString.toLowerCase()))) {
                        filteredList.add(hostClock);
                    }
                }
                results.values = filteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The cast holds because performFiltering only ever puts a List of HostClock into
            // values.
            clocksFiltered = (List<HostClock>) filterResults.values;
            notifyDataSetChanged();
        }
    };


    /**
     * Takes epoch seconds and formats them as "h:mm a" in the device's time zone. For example, 0
     * gives the local time at the epoch.
     */
    public String displayTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(TimeUnit.SECONDS.toMillis(time));
        return DateFormat.format("h:mm a", cal).toString();
    }

    /**
     * Parses using the default locale and time zone and returns epoch seconds. On a ParseException
     * it prints the stack trace and returns 0.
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
