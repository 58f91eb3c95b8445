/*
 * Adapter for a ListView or spinner-like widget that puts each Reason from the caller's list into
 * the shared items_list row, setting only its name text.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Reason;

import java.util.ArrayList;

/**
 * Shows reasons in a list, one name per row. getItem returns the Reason; an item's id is its
 * position.
 */
public class ReasonListAdapter extends BaseAdapter {
    private static final String TAG = "ReasonListAdapter";
    Context mContext;
    /**
     * This is the caller's list itself, so the widget shows changes to it only after it is told to
     * refresh.
     */
    ArrayList<Reason> mReasons;
    LayoutInflater layoutInflater;

    public ReasonListAdapter(Context context, ArrayList<Reason> reasons) {
        this.mContext = context;
        this.mReasons = reasons;
        // Fetched once here, so getView does not look it up for every row.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mReasons.size();
    }

    @Override
    public Object getItem(int position) {
        return mReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled row keeps its layout
        // and just gets new text.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.items_list, parent, false);
        }

        Reason item = mReasons.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getReasonName());

        return convertView;
    }
}
