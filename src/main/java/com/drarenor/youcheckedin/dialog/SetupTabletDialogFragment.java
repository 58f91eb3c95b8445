/*
 * Runs a two-step device setup in a full-screen dialog: first a booth code is checked with the
 * server, then one of the matching organization's locations is picked. A Continue tap sends the
 * code through Retrofit. On success, the organization and hosts are saved to SharedPrefManager on
 * a background thread, and one second later the location form replaces the code form. Tapping the
 * location field opens a list built from the saved organization's locations; the chosen item fills
 * the field and is saved. The location button then checks that name against the organization,
 * stores its id, starts MainActivity and finishes the host activity.
 */
package com.drarenor.youcheckedin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.activity.MainActivity;
import com.drarenor.youcheckedin.adapter.LocationListAdapter;
import com.drarenor.youcheckedin.api.ApiClient;
import com.drarenor.youcheckedin.api.api_responses.OrganizationResponse;
import com.drarenor.youcheckedin.model.Location;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class SetupTabletDialogFragment extends DialogFragment {

    public static final String TAG = SetupTabletDialogFragment.class.getSimpleName();
    private RelativeLayout codeSetupForm;
    private RelativeLayout locationSetupForm;
    /**
     * Starts at CODE_SETUP and is changed only by setVisibilityOfLocationForm; the back-key
     * listener reads it to decide whether Back is consumed or passed on.
     */
    private FormState actualFormState = FormState.CODE_SETUP;
    /**
     * Assigned in onStart from getDialog(); verifyBoothCode and setupLocation toggle its
     * cancelability, so they rely on onStart having run first.
     */
    private Dialog setupTabletDialog;
    private TextInputLayout boothCodeWrapper;
    private EditText boothCodeEditText;
    private CardView btnContinue;
    private ProgressBar boothCodeProgressBar;
    private LinearLayout boothCodeProgressbarLayout;
    private LinearLayout successImageLayout;
    private ImageView successImage;
    private TextView successText;
    private TextInputLayout locationWrapper;
    private EditText locationEditText;
    /**
     * Reloaded from SharedPrefManager each time the location form is shown or hidden, not taken
     * from the network reply; it stays null until the first switch, so location-field taps do
     * nothing before then.
     */
    private Organization organization;
    private CardView locationBtn;
    private ProgressBar locationProgressBar;
    private LinearLayout locationProgressbarLayout;

    public SetupTabletDialogFragment() {
        // Required empty public constructor
    }

    public static SetupTabletDialogFragment newInstance() {
        return new SetupTabletDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and the dialogFullscreen theme styles the
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if ((setupTabletDialog = getDialog()) != null) {

            Window dialogWindow = setupTabletDialog.getWindow();
            // Set in onStart because the dialog's window only exists once the dialog has been
            // created; WRAP_CONTENT sizes the window to the inflated layout.
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.dialogFragmentAnimation);

            setupTabletDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first event of a press (repeat count 0) is handled, so key repeats
                    // from a held Back key fall through to normal handling.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                        switch (actualFormState) {
                            case LOCATION_SETUP:
                                // In LOCATION_SETUP both the down and up events are consumed, but
                                // the form switches back only on ACTION_UP, so one press goes back
                                // exactly once. In CODE_SETUP the key is passed on, so Back closes
                                // the dialog whenever it is cancelable.
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    setVisibilityOfLocationForm(false);
                                }
                                return true;   // consume.
                        }
                    }
                    return false; // pass on to be processed as normal
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: From Dialog Fragment " + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.dialog_setup_tablet, container, false);
        codeSetupForm = view.findViewById(R.id.code_setup_form);
        locationSetupForm = view.findViewById(R.id.location_setup_form);
        // Must run after inflation, since every field it fills is looked up inside this view.
        initInputFields(view);
        return view;
    }

    private void initInputFields(View view) {
        boothCodeWrapper = view.findViewById(R.id.booth_code_wrapper);
        boothCodeEditText = view.findViewById(R.id.booth_code);
        btnContinue = view.findViewById(R.id.boothCodeBtn);
        boothCodeProgressBar = view.findViewById(R.id.boothCodeProgressBar);
        boothCodeProgressbarLayout = view.findViewById(R.id.boothCodeProgressLayout);
        successImageLayout = view.findViewById(R.id.successImageLayout);
        successImage = view.findViewById(R.id.successImage);
        successText = view.findViewById(R.id.successText);

        locationWrapper = view.findViewById(R.id.location_wrapper);
        locationEditText = view.findViewById(R.id.location);
        locationBtn = view.findViewById(R.id.locationBtn);
        locationProgressBar = view.findViewById(R.id.locationProgressBar);
        locationProgressbarLayout = view.findViewById(R.id.locationProgressLayout);

        boothCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e(TAG, "onTextChanged: set error enabled " + boothCodeWrapper.isErrorEnabled());

                // Clears an earlier error as soon as the user edits the code, so a message from a
                // failed check does not stay under the new text.
                if (boothCodeWrapper.isErrorEnabled()) {
                    boothCodeWrapper.setError(null);
                    boothCodeWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button blocks a second request while one is running; each failure
                // path in verifyBoothCode shows it again, and the success path restores it after
                // the form switch.
                btnContinue.setVisibility(View.GONE);
                hideSoftKeyboard();
                verifyBoothCode();
            }
        });

        // Returning true consumes the long press, so no text selection or paste menu opens; the
        // field is meant to be filled from the location list.
        locationEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        locationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // A null organization means no code has been verified yet, so the tap is ignored;
                // an empty location list shows an error instead of an empty picker.
                if (organization != null) {
                    if (organization.getLocations().size() == 0) {
                        locationWrapper.setError(getString(R.string.no_locations_found));
                    } else showLocationItemsDialog(organization.getLocations());
                }
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden to block repeat taps; setupLocation shows it again on every outcome
                // except a matching location, where the host activity is finished.
                locationBtn.setVisibility(View.GONE);
                setupLocation();
            }
        });
    }

    private void hideSoftKeyboard() {
        // Returns silently when the fragment is detached or has no view, since both the system
        // service and the window token need them.
        if (getActivity() != null && getView() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Flag 0 hides the keyboard however it was opened.
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void setVisibilityOfLocationForm(boolean visible) {
        // Re-read on every call, so the location list follows whatever SharedPrefManager holds at
        // the moment of the switch.
        organization = SharedPrefManager.getInstance(getContext()).getOrganization();
        if (visible) {
            actualFormState = FormState.LOCATION_SETUP;
            // INVISIBLE, unlike GONE, keeps the hidden form's layout space.
            codeSetupForm.setVisibility(View.INVISIBLE);
            locationSetupForm.setVisibility(View.VISIBLE);
        } else {
            actualFormState = FormState.CODE_SETUP;
            codeSetupForm.setVisibility(View.VISIBLE);
            locationSetupForm.setVisibility(View.INVISIBLE);
            hideSoftKeyboard();
        }
    }

    public void verifyBoothCode() {
        // The dialog cannot be dismissed while the check runs; every branch below, including the
        // empty-code return, makes it cancelable again.
        setupTabletDialog.setCancelable(false);
        boothCodeProgressbarLayout.setVisibility(View.VISIBLE);
        // MULTIPLY mode with the given ARGB value tints the indeterminate spinner's drawable.
        boothCodeProgressBar.getIndeterminateDrawable().setColorFilter(0xfffdc223, android.graphics.PorterDuff.Mode.MULTIPLY);

        String code = boothCodeEditText.getText().toString();
        Log.e(TAG, "onClick: " + code);

        // An empty code restores the button and shows an error without any network call.
        if (TextUtils.isEmpty(code)) {
            setupTabletDialog.setCancelable(true);
            boothCodeProgressbarLayout.setVisibility(View.GONE);
            btnContinue.setVisibility(View.VISIBLE);
            boothCodeWrapper.setError(getString(R.string.enter_your_code));
            return;
        }

        // The code is sent upper-cased, so "ab12" is checked as "AB12". enqueue runs the request
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread, which
        // is why they can touch views directly.
        ApiClient.getApiInterface().checkBoothCode(code.toUpperCase()).enqueue(new Callback<OrganizationResponse>() {
            @Override
            public void onResponse(Call<OrganizationResponse> call, final Response<OrganizationResponse> response) {
                OrganizationResponse responseBody = response.body();
                // A reply with a failing HTTP status has no body; it is shown as a failed check.
                if (responseBody == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // A false error flag means the code was accepted; true means it was rejected and
                // leads to the "provide valid code" message below.
                if (!responseBody.getError()) {
                    setupTabletDialog.setCancelable(true);
                    btnContinue.setVisibility(View.GONE);
                    boothCodeProgressbarLayout.setVisibility(View.GONE);
                    successImageLayout.setVisibility(View.VISIBLE);
                    successText.setText(getString(R.string.code_verified));

                    // Saving runs on a separate thread, so the success state is shown at once
                    // without waiting for the writes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPrefManager.getInstance(getContext()).organization(response.body().getOrganization());
                            SharedPrefManager.getInstance(getContext()).hosts(response.body().getHosts());
                        }
                    }).start();

                    // A Handler created on the main thread posts this 1000 ms later: the success
                    // image shows for one second, then the Continue button is restored for a later
                    // return to this form, and the location form is displayed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnContinue.setVisibility(View.VISIBLE);
                            successImageLayout.setVisibility(View.GONE);
                            locationEditText.requestFocus();
                            setVisibilityOfLocationForm(true);
                        }
                    }, 1000);

                } else {
                    setupTabletDialog.setCancelable(true);
                    boothCodeProgressbarLayout.setVisibility(View.GONE);
                    btnContinue.setVisibility(View.VISIBLE);
                    boothCodeWrapper.setError(getString(R.string.provide_valid_code));
                }

            }

            @Override
            public void onFailure(Call<OrganizationResponse> call, Throwable t) {
                // Reached both for network errors and, through the call above, for replies without
                // a body; it unlocks the dialog and shows a generic failure message under the code
                // field.
                setupTabletDialog.setCancelable(true);
                boothCodeProgressbarLayout.setVisibility(View.GONE);
                btnContinue.setVisibility(View.VISIBLE);
                Log.e(TAG, "onFailure: " + t.getMessage());
                boothCodeWrapper.setError(getString(R.string.failed_verify_code));
            }
        });
    }

    /**
     * Locks the dialog and shows the spinner like verifyBoothCode, but validates locally: after a
     * fixed one-second delay, the trimmed field text is compared against the organization loaded
     * by setVisibilityOfLocationForm.
     */
    public void setupLocation() {
        setupTabletDialog.setCancelable(false);
        locationProgressbarLayout.setVisibility(View.VISIBLE);
        locationProgressBar.getIndeterminateDrawable().setColorFilter(0xfffdc223, android.graphics.PorterDuff.Mode.MULTIPLY);

        // Trimming lets " Lobby " match "Lobby", and whitespace-only input counts as empty.
        final String location = locationEditText.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            setupTabletDialog.setCancelable(true);
            locationProgressbarLayout.setVisibility(View.GONE);
            locationBtn.setVisibility(View.VISIBLE);
            locationWrapper.setError(getString(R.string.select_a_location));
            return;
        }
        // The check is posted one second later on the main thread, so the spinner is visible
        // before the result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a location whose name exactly equals the entered text (case-sensitive)
                // completes setup. The first match stores the organization id and opens
                // MainActivity. Text that matches none, such as a location kept from another
                // booth code, restores the form and asks for a location.
                for (Location locationItem : organization.getLocations()) {
                    if (location.equals(locationItem.getLocationName())) {
                        // Storing the organization id through phoneFirstSetup marks the device as
                        // set up before MainActivity opens.
                        SharedPrefManager.getInstance(getContext()).phoneFirstSetup(organization.getOrganizationId());

                        Intent intent = new Intent(getActivity(), MainActivity.class);

                        /// Put extra for welcome message
                        intent.putExtra("FIRST_WELCOME", "Welcome");

                        startActivity(intent);
                        // Finishing the host activity removes the setup screen from the back
                        // stack; the null check covers a fragment that is already detached when
                        // the delayed task runs.
                        if (getActivity() != null) getActivity().finish();
                        return;
                    }
                }
                setupTabletDialog.setCancelable(true);
                locationProgressbarLayout.setVisibility(View.GONE);
                locationBtn.setVisibility(View.VISIBLE);
                locationWrapper.setError(getString(R.string.select_a_location));
            }
        }, 1000);
    }

    /**
     * Builds an AlertDialog over a custom list layout, showing the given locations through
     * LocationListAdapter.
     */
    private void showLocationItemsDialog(ArrayList<Location> locationItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = this.getLayoutInflater();
        // The parent is null because AlertDialog supplies its own container once the view is set
        // with setView.
        View dialogView = inflater.inflate(R.layout.activity_list_view, null);

        final ListView listView = dialogView.findViewById(R.id.lvMain);
        TextView dialogTitle =  dialogView.findViewById(R.id.toolbar_name);
        // The title is plural only for more than one item: two locations show the "locations"
        // string, one shows "location".
        if (locationItems.size() > 1) dialogTitle.setText(getString(R.string.locations));
        else dialogTitle.setText(getString(R.string.location));

        final ImageButton dialogCloseButton = dialogView.findViewById(R.id.dialog_close_button);

        LocationListAdapter adapter = new LocationListAdapter(getContext(), locationItems);
        listView.setAdapter(adapter);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemClick: " + parent.getItemAtPosition(position).toString());
                Location location = ((Location) parent.getItemAtPosition(position));
                locationEditText.setText(location.getLocationName());
                Log.e(TAG, "Name: " + location.getLocationName());
                // A selection fills the field and saves the location at once, before the location
                // button is pressed; setupLocation then matches the field text by name.
                SharedPrefManager.getInstance(getContext()).setupLocation(location);
                dialog.dismiss();
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is posted 200 ms after the close tap rather than done immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
            }
        });

        dialog.show();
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
     * Posts the toast through runOnUiThread, so it can be called from any thread; it does nothing
     * when the activity is null.
     */
    private void showToast(final String text, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * The two setup steps; LOCATION_SETUP makes the Back key return to the code step instead of
     * closing the dialog.
     */
    private enum FormState {
        CODE_SETUP, LOCATION_SETUP;
    }

}
