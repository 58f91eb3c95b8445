/*
 * Builds a dialog from a layout resource and widens its window to fill the screen.
 */
package com.drarenor.youcheckedin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.drarenor.youcheckedin.R;

/**
 * A dialog in the dialogFullscreen style whose window fills the screen with the given layout.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int layout) {
        super(context, R.style.dialogFullscreen);
        setContentView(layout);
        // MATCH_PARENT in both directions makes the window fill the screen whatever size the
        // layout itself asks for.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
