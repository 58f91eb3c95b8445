package com.drarenor.youcheckedin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.activity.ClockOutStaffActivity;
import com.drarenor.youcheckedin.activity.StaffViewActivity;
import com.drarenor.youcheckedin.model.Organization;

/**
 * Dialog offering staff a choice between clock in (StaffViewActivity) and clock out
 * (ClockOutStaffActivity). It closes itself once the chosen screen is launched.
 */
public class ClockInOutDialogFragment extends DialogFragment {

	// Global components and variables
	public static final String TAG = "ClockInOutDialogFragment";

	private CardView btnClockIn, btnClockOut;

	// Variables for the clock in and clock out fragment
	private Organization organization;

	private Dialog clockInOutDialog;
	private TextView successText;
	private ImageView successImage;

	public static ClockInOutDialogFragment newInstance() {
		return new ClockInOutDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting the back ground to fullscreen for the dialog on startup.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		clockInOutDialog = getDialog();
		if (clockInOutDialog != null) {
			Window window = clockInOutDialog.getWindow();
			// Applied in onStart, because the dialog window does not exist earlier. WRAP_CONTENT
			// overrides the size set by the fullscreen style.
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.dialogFragmentAnimation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView: From Dialog Fragment " + this.getClass().getSimpleName());
		View view = inflater.inflate(R.layout.dialog_staff_clock_in_out, container, false);
		initInputFields(view);

		return view;
	}

	private void initInputFields(View view) {
		btnClockIn = view.findViewById(R.id.buttonCheckIn);
		btnClockOut = view.findViewById(R.id.buttonCheckOut);

		btnClockIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent clockInIntent = new Intent(getContext(), StaffViewActivity.class);
				startActivity(clockInIntent);

				// clockInOutDialog is assigned in onStart, which always runs before the buttons
				// can be tapped. The dialog is dismissed after the launch, so it is not left over
				// the new screen.
				clockInOutDialog.dismiss();
			}
		});

		btnClockOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent clockOutIntent = new Intent(getContext(), ClockOutStaffActivity.class);
				startActivity(clockOutIntent);

				clockInOutDialog.dismiss();
			}
		});
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Method to ease the creation of toasts to display messages to user
	 */
	private void showToast(final String text, final Activity activity) {
		// Runs on the UI thread. A null activity, such as after detach, skips the toast.
		if (activity!=null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


}
