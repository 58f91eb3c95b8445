/*
 * Builds the main screen from R.layout.activity_main and sends taps on four of its views to one
 * onClick. onCreateView inflates the layout, then initInputFields looks up the views, and only
 * then are the listeners set, since the view fields stay null until that lookup runs. Tapping
 * check-in opens the visitor details dialog. Tapping check-out, staff or language shows a short
 * toast naming the tapped item.
 */
package com.drarenor.youcheckedin.activity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.dialog.VisitorDetailsDialogFragment;

import java.util.Locale;

/**
 * The fragment is itself the click listener for all four tappable views, so onClick tells them
 * apart by view id.
 */
public class MainActivityFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    private ImageView organizationLogo;
    private TextView organizationWelcomeText;
    private CardView checkInButton, checkOutButton;
    private TextView staffText, languageText;

    private static Locale myLocale;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_main, container, false);

        //init views
        initInputFields(view);

        //functions click
        checkInButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
        staffText.setOnClickListener(this);
        languageText.setOnClickListener(this);
        return view;
    }

    /**
     * Fills every view field from the inflated layout. onCreateView calls it before setting
     * listeners, and the listeners would fail on null fields if that order changed.
     */
    private void initInputFields(View view) {
        organizationLogo = view.findViewById(R.id.organization_logo);
        organizationWelcomeText = view.findViewById(R.id.organization_welcome_text);

        checkInButton = view.findViewById(R.id.buttonCheckIn);
        checkOutButton = view.findViewById(R.id.buttonCheckOut);

        staffText = view.findViewById(R.id.staff);
        languageText = view.findViewById(R.id.language);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches none of the cases is ignored.
        switch (v.getId()) {
            case R.id.buttonCheckIn:
                //show Dialog fragment visitor details
                VisitorDetailsDialogFragment.newInstance()
                        .show(getFragmentManager(), VisitorDetailsDialogFragment.class.getSimpleName());
                break;
            // A toast is the only response here and in the two cases below, so these taps change
            // no state.
            case R.id.buttonCheckOut:
                Toast.makeText(getContext(), "Check-out clicked", Toast.LENGTH_SHORT).show();
                break;
            case R.id.staff:
                Toast.makeText(getContext(), "Staff clicked", Toast.LENGTH_SHORT).show();
                break;
            case R.id.language:
                Toast.makeText(getContext(), "Language change clicked", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
