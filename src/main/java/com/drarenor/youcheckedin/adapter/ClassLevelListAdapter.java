/*
 * Feeds a list of ClassLevel objects to an AdapterView. Each row is an items_list view whose
 * R.id.name text holds the level's name. Rows are reused when the AdapterView passes back a
 * convertView. Each item's id is simply its position.
 */
package com.drarenor.youcheckedin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.ClassLevel;

import java.util.ArrayList;

public class ClassLevelListAdapter extends BaseAdapter {
    private static final String TAG = "ClassLevelListAdapter";
    Context mContext;
    ArrayList<ClassLevel> mClassLevel;
    LayoutInflater layoutInflater;
    int selectedPosition = 0;

    public ClassLevelListAdapter(Context context, ArrayList<ClassLevel> classLevel) {
        this.mContext = context;
        this.mClassLevel = classLevel;
        // The inflater is fetched once from the given context and reused for every row.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mClassLevel.size();
    }

    @Override
    public Object getItem(int position) {
        return mClassLevel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list order changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is passed in; the name is set again on
        // every call either way.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.items_list, parent, false);
        }

        ClassLevel classLevel = getClassLevel(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(classLevel.getClassLevelName());

        return convertView;
    }

    /**
     * Casts the Object returned by getItem back to ClassLevel; the list holds only ClassLevel
     * objects, so the cast holds.
     */
    private ClassLevel getClassLevel(int position) {
        return (ClassLevel) getItem(position);
    }
}
