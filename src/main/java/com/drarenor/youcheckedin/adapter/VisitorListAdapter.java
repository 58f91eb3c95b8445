/*
 * ArrayAdapter whose own item list is replaced on every filter pass. The constructor copies the
 * caller's visitors into mVisitors and gives ArrayAdapter an empty list. performFiltering scans
 * mVisitors off the main thread, then publishResults clears and refills the adapter's list on the
 * main thread, and getView reads from that list.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Visitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the phone number field: typing part of a saved visitor's phone number offers
 * that visitor, each row showing name and number. The adapter's own list holds only the current
 * suggestions; mVisitors keeps the full list every filter pass searches. Picking a row puts the
 * visitor's phone number in the field.
 */
public class VisitorListAdapter extends ArrayAdapter<Visitor> {
    private static final String TAG = VisitorListAdapter.class.getSimpleName();
    private int mResource;
    private List<Visitor> mVisitors;

    public VisitorListAdapter(Context context, int resource, ArrayList<Visitor> visitors) {
        // Starting empty means no suggestions appear until the first filter pass publishes some.
        super(context, resource, new ArrayList<Visitor>());
        this.mResource = resource;
        // This is a copy, so later changes to the caller's list do not reach the suggestions.
        this.mVisitors = new ArrayList<>(visitors);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        // getItem reads the adapter's current suggestions, not mVisitors.
        Visitor visitor = getItem(position);
        ((TextView) convertView.findViewById(R.id.visitor_name)).setText(String.format("%s %s", visitor.getFirstname(), visitor.getLastname()));
        ((TextView) convertView.findViewById(R.id.visitor_number)).setText(visitor.getPhoneNumber());
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Visitor) resultValue).getPhoneNumber();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Visitor> suggestions = new ArrayList<>();
            // A null constraint gives no suggestions at all.
            if (constraint != null) {
                for (Visitor visitor : mVisitors) {
                    // The typed text is trimmed and matched as a plain substring, so " 123"
                    // matches "0412345", and visitors without a number are skipped.
                    if (visitor.getPhoneNumber() != null && visitor.getPhoneNumber().contains(constraint.toString().trim())) {
                        suggestions.add(visitor);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear and addAll each notify the adapter's observers by default, so the dropdown
            // updates after this.
            clear();
            addAll((List<Visitor>) results.values);
        }
    };
}
