/*
 * Shows one visitor visit in a full-screen dialog and, if the user confirms, writes a check-out
 * time for it to the local SQLite database. newInstance packs the visit into the fragment
 * arguments, and onCreate unpacks it into plain string fields. onCreateView fills the text and
 * photo views from those fields and wires the Yes and No buttons. The Yes handler updates the row
 * matching the visit id, then finishes the hosting activity and starts MainActivity. Nothing is
 * sent over the network here; the row is only flagged through its data_sent column.
 */
package com.drarenor.youcheckedin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen confirmation dialog that shows one visitor's name, phone, email, company and photo
 * before checking them out. Yes checks the visit out; No closes the dialog.
 */
public class CheckOutVisitorDialogFragment extends DialogFragment {

	// Global components and variables
	public static final String TAG = "CheckOutVisitorDialogFragment";

	private CardView btnYes, btnNo;
	private VisitorVisit visitorVisit;
	private String visitorEmail, visitorCompanyName, visitorPhoneNumber, visitorName, scaledPhoto;

	private SimpleDraweeView visitorImageView;
	private TextView visitorNameText, visitorEmailText, visitorCompanyText, visitorPhoneNumberText, warningText;

	private Organization organization;
	private MultiOrganization multiOrganization;
	private ArrayList<Host> hosts;

	private Dialog checkOutVisitorDialog;
	private ProgressBar checkOutProgressBar;
	private LinearLayout checkOutProgressLayout;

	/**
	 * The visit goes into the arguments bundle rather than a constructor, so Android can restore
	 * it when it re-creates the fragment. The key must match the one read back in onCreate.
	 */
	public static CheckOutVisitorDialogFragment newInstance(VisitorVisit visit) {
		CheckOutVisitorDialogFragment checkOutVisitorDialogFragment = new CheckOutVisitorDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_for_parcels_visitor_visit", visit);
		checkOutVisitorDialogFragment.setArguments(args);

		return checkOutVisitorDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The visitor fields are only filled when arguments exist, and onCreateView calls isEmpty
		// on the email and company. The fragment should therefore be created through newInstance
		// with a visit whose email and company are not null.
		if (getArguments() != null) {
			visitorVisit = getArguments().getParcelable("key_for_parcels_visitor_visit");

			Log.e(TAG, "onCreate: Visitor fullname " + visitorVisit.getVisitorName());
			Log.e(TAG, "onCreate: Visitor phone number " + visitorVisit.getVisitorPhoneNumber());
			Log.e(TAG, "onCreate: Visitor email " + visitorVisit.getVisitorEmail());
			Log.e(TAG, "onCreate: Visitor company " + visitorVisit.getVisitorCompanyName());
			Log.e(TAG, "onCreate: Visitor picture " + visitorVisit.getVisitorScaledPicture());

			visitorEmail = visitorVisit.getVisitorEmail();
			visitorCompanyName = visitorVisit.getVisitorCompanyName();
			visitorPhoneNumber = visitorVisit.getVisitorPhoneNumber();
			visitorName = visitorVisit.getVisitorName();
			scaledPhoto = visitorVisit.getVisitorScaledPicture();
		}
		organization = SharedPrefManager.getInstance(getContext()).getOrganization();

		Utils.hideSystemUI(getActivity());

		// Setting the back ground to fullscreen for the dialog on startup.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window is sized and animated here because the dialog's window exists by onStart.
		// getDialog returns null when the fragment is not shown as a dialog, hence the check.
		checkOutVisitorDialog = getDialog();
		if (checkOutVisitorDialog != null) {
			Window window = checkOutVisitorDialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.dialogFragmentAnimation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView: From Dialog Fragment " + this.getClass().getSimpleName());

		View view = inflater.inflate(R.layout.dialog_check_out_visitor, container, false);
		initInputFields(view);

		// An empty email or company shows grey placeholder text instead. Phone number and name are
		// set as they are, with no empty check.
		if (!visitorEmail.isEmpty()) {
			visitorEmailText.setText(visitorEmail);
		} else {
			visitorEmailText.setText("No email found");
			visitorEmailText.setTextColor(Color.parseColor("#bfbfbf"));
		}

		if (!visitorCompanyName.isEmpty()) {
			visitorCompanyText.setText(visitorCompanyName);
		} else {
			visitorCompanyText.setText("No company found");
			visitorCompanyText.setTextColor(Color.parseColor("#bfbfbf"));
		}

		visitorPhoneNumberText.setText(visitorPhoneNumber);
		visitorNameText.setText(visitorName);

		// scaledPhoto is a local file path. On Android N and later it is wrapped in a content URI
		// through FileProvider, whose authority string must match a provider the app declares.
		// Older versions use a plain file URI. With no photo path, the image view keeps whatever
		// the layout gives it.
		if ((scaledPhoto != null) && !scaledPhoto.isEmpty()) {
			File file = new File(scaledPhoto);

			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(getContext(),
					"com.drarenor.youcheckedin.provider", file);
			} else {
				uri = Uri.fromFile(file);
			}
			// Set image
			visitorImageView.setImageURI(uri);
		}
		return view;
	}

	private void initInputFields(View view) {

		visitorImageView = view.findViewById(R.id.visitor_image);
		visitorNameText = view.findViewById(R.id.visitor_name);
		visitorPhoneNumberText = view.findViewById(R.id.visitor_phone_number);
		visitorEmailText = view.findViewById(R.id.visitor_email);
		visitorCompanyText = view.findViewById(R.id.visitor_company);
		checkOutProgressLayout = view.findViewById(R.id.checkOutProgressLayout);
		checkOutProgressBar = view.findViewById(R.id.checkOutProgressBar);
		warningText = view.findViewById(R.id.checkOutWarning);

		btnYes = view.findViewById(R.id.buttonYes);
		btnNo = view.findViewById(R.id.buttonNo);

		// Yes records the check-out time (the check-in time's format) and marks the visit unsent
		// again, then goes back to the main screen.
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentValues values = new ContentValues();
				// Locale.US keeps the digits in ASCII whatever the device language, so the stored
				// string always has the fixed yyyy-MM-dd HH:mm:ss shape.
				values.put("check_out_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				values.put("data_sent", 0);
				Activity activity = getActivity();
				// A new database manager is created on each tap. The success toast depends on what
				// checkOutVisitorVisit returns, but the activity is finished and MainActivity
				// started whether or not the update succeeded.
				if (new SQLiteDBManager(activity, null, null, 1).checkOutVisitorVisit(values, visitorVisit.getVisitId())) {
					Toast.makeText(activity, R.string.checked_out_successfully, Toast.LENGTH_LONG).show();
				}
				activity.finish();
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
				// the task, so repeated check-outs do not pile up screens.
				activity.startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});


		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No only closes the dialog; the stored visit row is left unchanged.
				dismiss();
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
		// Posting through runOnUiThread lets callers on any thread show the toast. A null
		// activity, as after the fragment is detached, means no toast is shown.
		if (activity!=null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


}
