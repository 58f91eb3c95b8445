/*
 * Builds a full-screen dialog from the visitor_dialog layout through FullScreenDialog, and
 * declares an ArrayAdapter of strings whose count hides the final entry.
 */
package com.drarenor.youcheckedin.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drarenor.youcheckedin.R;

public class VisitorDetailsDialog extends FullScreenDialog {

    private static final String TAG = VisitorDetailsDialog.class.getSimpleName();

    public VisitorDetailsDialog(Context context) {
        super(context, R.layout.visitor_dialog);
    }

    private void initGui() {
    }


    private class spinnerAdapter extends ArrayAdapter<String> {
        spinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        // Leaves out the last item.
        @Override
        public int getCount() {
            int size = super.getCount();
            // With 4 items getCount reports 3, so the last item is never shown; an empty adapter
            // reports 0 rather than -1.
            if (size > 0)
                return size - 1;
            else return size;
        }
    }
}
