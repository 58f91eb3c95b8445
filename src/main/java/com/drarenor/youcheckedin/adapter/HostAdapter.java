/*
 * Binds Host rows into grid cells and forwards taps to a HostItemListener. Two list references
 * share the data: the filter always searches the list passed in, then publishes its result into
 * the displayed list, which starts as that same object. onBindViewHolder and the click handlers
 * both index the displayed list, so positions always refer to filtered rows. When the organization
 * has a tablet config, each photo is styled as a bordered circle.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows hosts as grid cells (photo and full name), with search by name. hosts is the full list the
 * filter searches, and hostsFiltered is what the cells show.
 */
public class HostAdapter extends RecyclerView.Adapter<HostAdapter.HostViewHolder> implements Filterable {
    private static final String TAG = HostAdapter.class.getSimpleName();
    /**
     * This is the caller's list itself, not a copy; the filter reads it but never changes it.
     */
    private List<Host> hosts;
    /**
     * Starts as the same object as hosts. A non-empty search points it at a new list, and an empty
     * search points it back at hosts.
     */
    private List<Host> hostsFiltered;
    /**
     * May be null, in which case photos keep the layout's default look.
     */
    private Organization organization;
    private HostItemListener itemListener;

    public HostAdapter(Context context, ArrayList<Host> hosts, Organization organization, HostItemListener itemListener) {
        this.hosts = hosts;
        this.hostsFiltered = hosts;
        this.organization = organization;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public HostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.host_row_list, parent, false);
        return new HostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HostViewHolder holder, int position) {
        Host host = hostsFiltered.get(position);
        holder.mName.setText(fullName(host));
        // The picture value is a server image name, loaded from the image endpoint as the other
        // screens do.
        if (host.getPicture() != null && !host.getPicture().isEmpty()) {
            holder.mImage.setImageURI(Uri.parse("https://app.visitor-desk.example/api/viewimage/" + host.getPicture()));
        } else {
            // Clearing the URI stops a recycled cell from still showing the previous host's photo.
            holder.mImage.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return hostsFiltered.size();
    }

    /**
     * Joins the first and last name with one space and trims, so "Ann" with a null last name gives
     * "Ann". The filter matches on this same string, so users search exactly the text they see.
     */
    private static String fullName(Host host) {
        String lastname = host.getLastname() == null ? "" : host.getLastname();
        return (host.getFirstname() + " " + lastname).trim();
    }

    public interface HostItemListener {
        void onHostClick(Host host);

        void onHostLongClick(Host host);
    }

    /**
     * A non-static inner class, so it can read organization, itemListener and hostsFiltered from
     * the adapter.
     */
    public class HostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mName;
        SimpleDraweeView mImage;

        HostViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.host_image);
            mName = itemView.findViewById(R.id.host_name);
            // The photo is a circle with an accent-colored border when a tablet config is stored.
            if (organization != null && organization.getTabletConfig() != null) {
                RoundingParams roundingParams = RoundingParams.asCircle();
                // The border width 1 is in pixels, and the accent color string must be in a form
                // Color.parseColor accepts, such as #RRGGBB.
                roundingParams.setBorder(Color.parseColor(organization.getTabletConfig().getAccentColor()), 1);
                mImage.getHierarchy().setRoundingParams(roundingParams);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the tapped cell to its row in the current filtered list.
            itemListener.onHostClick(hostsFiltered.get(getAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View v) {
            itemListener.onHostLongClick(hostsFiltered.get(getAdapterPosition()));
            return true;
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * An empty query brings back the full list. Otherwise a host matches if its full name contains
     * the query, ignoring case.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both sides makes the match ignore case, so "ann" finds "Ann Lee".
            String searchString = charSequence.toString().toLowerCase();
            // An empty query returns the original list object itself, so the display goes back to
            // the full list without copying.
            List<Host> filteredList = hosts;
            if (!searchString.isEmpty()) {
                filteredList = new ArrayList<>();
                for (Host host : hosts) {
                    if (fullName(host).toLowerCase().contains(searchString)) {
                        filteredList.add(host);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after filtering; it swaps in what the cells show and redraws
            // them all.
            hostsFiltered = (List<Host>) filterResults.values;
            notifyDataSetChanged();
        }
    };
}
