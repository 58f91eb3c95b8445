package com.drarenor.youcheckedin.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.drarenor.youcheckedin.R;

/**
 * Shows the languages as radio buttons and keeps one selected row position in mLanguageId.
 */
public class LanguageAdapter extends BaseAdapter {

    /**
     * The constant TAG.
     */
    private static final String TAG = LanguageAdapter.class.getSimpleName();

    /**
     * The M context.
     */
    Context mContext;
    /**
     * The M languages.
     */
    String[] mLanguages;
    /**
     * The Layout inflater.
     */
    LayoutInflater layoutInflater;
    /**
     * The M language id.
     */
    private int mLanguageId;
    /**
     * The Radio button.
     */
    private boolean radioButton = true;

    /**
     * Instaniates a new LanguageAdapter object.
     *
     * @param mContext     the m context
     * @param mLanguages   the languages
     * @param selectedPosition the row position of the selected language
     */
    public LanguageAdapter(final Context mContext, final String[] mLanguages, final int selectedPosition) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.mContext = mContext;
        this.mLanguages = mLanguages;
        // If selectedPosition matches no position, no row starts checked.
        mLanguageId = selectedPosition;
        layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLanguages.length;
    }

    @Override
    public Object getItem(int position) {
        return mLanguages[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checks to see if there is no view to reuse
        if (convertView == null) {
            //inflates the view with the language layout
            convertView = layoutInflater.inflate(R.layout.language_list, parent, false);
        }

        //returns the language at this position from the string.xml
        String language = mContext.getResources().getStringArray(R.array.language_arrays)[position];

        //Initializes the RadioButton and assigns the languages to the radio buttons text
        final RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
        mRadioButton.setText(language);
        mRadioButton.setOnClickListener(languageClickListener);

        //Assigns the tag of the radioButton
        mRadioButton.setTag(position);

        //checks the radio button of the selected language only
        setRadioButton(position == mLanguageId);
        // The checked state is set on every call because a recycled convertView still carries the
        // state of the row it last showed. radioButton is overwritten for each row drawn, so after
        // a pass it holds only the last row's state.
        mRadioButton.setChecked(getRadioButton());

        Log.e(TAG, "getView: " + language);
        return convertView;
    }

    /**
     *  Returns the languages id..
     *
     * @return the languages id
     */
    public int getLanguageId() {
        return mLanguageId;
    }

    /**
     * Sets the radiobutton to false or true
     *
     * @param radioButton the radio button
     */
    public void setRadioButton(final boolean radioButton) {
        this.radioButton = radioButton;
    }

    /**
     * Returns the radio button condition.
     *
     * @return the radio button status
     */
    public boolean getRadioButton() {
        return radioButton;
    }

    /**
     * Records the language clicked by the user.
     */
    View.OnClickListener languageClickListener = new View.OnClickListener() {

        // The tag was set to the row position in getView, so the cast unboxes that Integer.
        // Redrawing every row afterwards clears the previous check.
        @Override
        public void onClick(View view) {
            //returns the tag of the radio button clicked and assign it id
            mLanguageId = (int) view.getTag();

            Log.e(TAG, "onClick: " + mLanguageId);
            LanguageAdapter.this.notifyDataSetChanged();
        }
    };

}
