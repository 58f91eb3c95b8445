/*
 * Binds MultiOrganization entries into grid cells and forwards taps to a
 * MultiOrganizationItemListener. The filter searches the list passed in and publishes its result
 * into the displayed list, which starts as that same object. Binding and clicks both index the
 * displayed list, so a tap always refers to the row the user sees after filtering.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.MultiOrganization;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows sub-organizations as grid cells (logo and name), with search by name.
 * multiOrganizations is the full list the filter searches, and multiOrganizationsFiltered is what
 * the cells show.
 */
public class MultiOrganizationAdapter extends RecyclerView.Adapter<MultiOrganizationAdapter.MultiOrganizationViewHolder> implements Filterable {
    private static final String TAG = MultiOrganizationAdapter.class.getSimpleName();
    /**
     * This is the caller's list itself, not a copy; the filter reads it but never changes it.
     */
    private List<MultiOrganization> multiOrganizations;
    /**
     * Starts as the same object as multiOrganizations. A non-empty search points it at a new list,
     * and an empty search points it back.
     */
    private List<MultiOrganization> multiOrganizationsFiltered;
    private MultiOrganizationItemListener itemListener;

    public MultiOrganizationAdapter(Context context, ArrayList<MultiOrganization> multiOrganizations, MultiOrganizationItemListener itemListener) {
        this.multiOrganizations = multiOrganizations;
        this.multiOrganizationsFiltered = multiOrganizations;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public MultiOrganizationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_organization_row_list, parent, false);
        return new MultiOrganizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiOrganizationViewHolder holder, int position) {
        MultiOrganization multiOrganization = multiOrganizationsFiltered.get(position);
        holder.mName.setText(multiOrganization.getName());
        // The logo value is a server image name, loaded from the image endpoint.
        if (multiOrganization.getLogo() != null && !multiOrganization.getLogo().isEmpty()) {
            holder.mLogo.setImageURI(Uri.parse("https://app.visitor-desk.example/api/viewimage/" + multiOrganization.getLogo()));
        } else {
            // Clearing the URI stops a recycled cell from still showing the previous entry's logo.
            holder.mLogo.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return multiOrganizationsFiltered.size();
    }

    public interface MultiOrganizationItemListener {
        void onMultiOrganizationClick(MultiOrganization multiOrganization);

        void onMultiOrganizationLongClick(MultiOrganization multiOrganization);
    }

    /**
     * A non-static inner class, so it can read itemListener and the filtered list from the
     * adapter.
     */
    public class MultiOrganizationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mName;
        SimpleDraweeView mLogo;

        MultiOrganizationViewHolder(View itemView) {
            super(itemView);
            mLogo = itemView.findViewById(R.id.multi_organization_logo);
            mName = itemView.findViewById(R.id.multi_organization_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the tapped cell to its row in the current filtered list.
            itemListener.onMultiOrganizationClick(multiOrganizationsFiltered.get(getAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View v) {
            itemListener.onMultiOrganizationLongClick(multiOrganizationsFiltered.get(getAdapterPosition()));
            return true;
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * An empty query brings back the full list. Otherwise a sub-organization matches if its name
     * contains the query, ignoring case.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both sides makes the match ignore case, so "nor" finds "North Wing".
            String searchString = charSequence.toString().toLowerCase();
            // An empty query returns the original list object itself, so the full list comes back
            // without copying.
            List<MultiOrganization> filteredList = multiOrganizations;
            if (!searchString.isEmpty()) {
                filteredList = new ArrayList<>();
                for (MultiOrganization multiOrganization : multiOrganizations) {
                    // String.valueOf turns a null name into the text "null", so an entry with no
                    // name does not throw here.
                    if (String.valueOf(multiOrganization.getName()).toLowerCase().contains(searchString)) {
                        filteredList.add(multiOrganization);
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
            multiOrganizationsFiltered = (List<MultiOrganization>) filterResults.values;
            notifyDataSetChanged();
        }
    };
}
