/*
 * Shows a staff member's details passed in by intent, lets them change the clock-in time and add a
 * signature, and saves a clock-in record to the local SQLite database once they confirm their
 * staff ID. onCreate reads the organization from shared preferences, finds the views, applies the
 * organization's colors and fills the fields from the Host parcel. Continue opens the staff ID
 * dialog, and a matching ID leads to clockInHost, which blocks touches, waits, builds a HostClock,
 * checks for an existing clock-in and then saves. The signature path comes back through
 * onActivityResult. The time picker writes straight into the on-screen time view, which
 * clockInHost reads when it saves.
 */
package com.drarenor.youcheckedin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.Location;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockInStaffActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ClockInStaffActivity.class.getSimpleName();

    private SimpleDraweeView visitorImageView;
    private TextView visitorNameText, clockInTime, visitorPhoneNumberText, visitorEmailText, visitorCompanyText, signText;
    private ImageView defaultOrgBannerImageView;
    private SimpleDraweeView organizationBannerImageView;
    private TextView btnContinueText;
    private CardView continueBtn;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    private LinearLayout checkInProgressLayout;

    private ProgressBar checkInProgressBar;
    private TextView checkInPleaseWaitText;
    private LinearLayout successTextLayout;
    private TextView successText;
    private CheckBox checkInfo;
    private TextView saveMyInfoText;

    SQLiteDBManager sqLiteDBManager;

    private Organization organization;
    private Location location;
    private Host host;
    private MultiOrganization multiOrganization;

    private String hostEmail;
    private String hostId;
    private String hostPhoneNumber;
    private String hostPicture;
    private String hostName;
    /**
     * Set only when the signature screen returns RESULT_OK with an "image_url" extra; otherwise it
     * stays null and is stored as null in the HostClock.
     */
    private String signedImagePath;
    private String hostClockInTime;

    /**
     * Counts back presses on the EXIT_AFTER_EDIT path: the first press shows a toast and
     * increments it, the second resets it and leaves.
     */
    private int backButtonCount;
    private ImageView signImage;

    /**
     * The value the dialog input must equal exactly; it starts empty and is replaced by the host's
     * ID number when a host parcel arrives.
     */
    private String hostIdNumber = "";

    private ArrayList<Host> hosts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_staff);

        sqLiteDBManager = new SQLiteDBManager(this, null, null, 1);

        // The organization must be non-null here, because onCreate and setOrganizationCustomConfig
        // dereference its tablet config without checks.
        organization = SharedPrefManager.getInstance(this).getOrganization();
        location = SharedPrefManager.getInstance(this).getSetupLocation();
        hostId = "";

        // Views must be found before setOrganizationCustomConfig colors them, or every setter
        // there would hit a null field.
        initCheckInVisitorLayout();
        setOrganizationCustomConfig();

        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // The remote banner is used only for a non-empty name; INVISIBLE hides the default banner
        // but keeps its layout space.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);

            String BANNER_URL = "https://app.checkinservice.example/api/viewimage/" + organizationBanner;

            // A parse or load error is logged so onCreate goes on, but the visibility swap above
            // has already happened.
            try {
                Uri organizationBannerURL = Uri.parse(BANNER_URL);
                Log.e(TAG, "organizationBannerURL: " + organizationBannerURL);
                organizationBannerImageView.setImageURI(organizationBannerURL);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }

        // The fields are filled only when the host parcel extra is present; without it, host,
        // hostName and the text views stay unset.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("host_key_for_parcels") != null) {
                host = getIntent().getExtras().getParcelable("host_key_for_parcels");
                hostEmail = host.getEmail();
                // A null email or staff ID shows grey placeholder text instead of an empty field.
                if (hostEmail != null) {
                    visitorEmailText.setText(hostEmail);
                } else {
                    visitorEmailText.setText("No email found");
                    visitorEmailText.setTextColor(Color.parseColor("#8c8c8c"));
                }

                hostIdNumber = host.getHostIdNumber();
                if (hostIdNumber != null) {
                    visitorCompanyText.setText(hostIdNumber);
                } else {
                    visitorCompanyText.setText("No Staff ID found");
                    visitorCompanyText.setTextColor(Color.parseColor("#8c8c8c"));
                }

                hostPhoneNumber = host.getPhoneNumber();
                visitorPhoneNumberText.setText(hostPhoneNumber);

                // Joins first and last name with one space, e.g. "Ada" and "Lovelace" give "Ada
                // Lovelace", and clockInHost later splits this back to get initials; a null part
                // is formatted as the text "null".
                hostName = String.format("%s %s", host.getFirstname(), host.getLastname());
                visitorNameText.setText(hostName);

                hostPicture = host.getPicture();
                if (hostPicture != null) {
                    String imageUrl = "https://app.checkinservice.example/api/viewimage/" + hostPicture;
                    Uri photoUri = Uri.parse(imageUrl);
                    visitorImageView.setImageURI(photoUri);
                }

                hostId = host.getHostId();

                // The default clock-in time is now in 12-hour form such as "9:05 AM", the same
                // pattern the time picker writes, so both sources give the stored value the same
                // shape.
                String currentTime = new SimpleDateFormat("h:mm a", Locale.US).format(new Date());

                hostClockInTime = currentTime;
                clockInTime.setText(currentTime);
            }
        }

        // Listeners are attached last, after the views and host data are ready.
        continueBtn.setOnClickListener(this);
        clockInTime.setOnClickListener(this);
        signText.setOnClickListener(this);
    }

    private void initCheckInVisitorLayout() {
        defaultOrgBannerImageView = findViewById(R.id.default_organization_banner);
        organizationBannerImageView = findViewById(R.id.organization_banner);
        visitorImageView = findViewById(R.id.visitor_image);
        visitorNameText = findViewById(R.id.visitor_name);
        visitorPhoneNumberText = findViewById(R.id.visitor_phone_number);
        visitorEmailText = findViewById(R.id.visitor_email);
        visitorCompanyText = findViewById(R.id.visitor_company);
        clockInTime = findViewById(R.id.clock_in_time);
        signText = findViewById(R.id.signature_text);
        signImage = findViewById(R.id.signature_image);
        saveMyInfoText = findViewById(R.id.save_my_info);

        continueBtn = findViewById(R.id.buttonContinue);
        btnContinueText = findViewById(R.id.btn_continue);

        checkInProgressLayout = findViewById(R.id.checkInProgressLayout);
        checkInProgressBar = findViewById(R.id.checkInProgressBar);
        checkInPleaseWaitText = findViewById(R.id.checkInPleaseWait);
        successTextLayout = findViewById(R.id.successTextLayout);
        successText = findViewById(R.id.successText);
    }

    /**
     * Uses the accent color for interactive elements and the welcome message color for text,
     * applying both to the views found earlier; Color.parseColor throws on a malformed color
     * string, which would end onCreate.
     */
    private void setOrganizationCustomConfig() {
        String accentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();

        Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + welcomeMessageColor);

        clockInTime.setTextColor(Color.parseColor(accentColor));

        signText.setTextColor(Color.parseColor(accentColor));

        continueBtn.setCardBackgroundColor(Color.parseColor(accentColor));
        btnContinueText.setTextColor(Color.parseColor(welcomeMessageColor));
        saveMyInfoText.setTextColor(Color.parseColor(welcomeMessageColor));
        checkInPleaseWaitText.setTextColor(Color.parseColor(welcomeMessageColor));

        successText.setTextColor(Color.parseColor(welcomeMessageColor));

        // MULTIPLY tints the indeterminate spinner drawable with the accent color.
        checkInProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so each view registered in onCreate needs a branch here.
        if (v.getId() == R.id.buttonContinue) {
            showHostIDDialog();
        } else if (v.getId() == R.id.clock_in_time) {
            // The picker fragment writes the chosen time into the clock-in view itself, so nothing
            // comes back here.
            new TimePickerDialogTheme().show(getSupportFragmentManager(), TimePickerDialogTheme.class.getSimpleName());
        } else if (v.getId() == R.id.signature_text) {
            // The result arrives in onActivityResult under the same request code.
            startActivityForResult(new Intent(this, SignatureActivity.class), SIGNATURE_ACTIVITY);
        }
    }

    @Override
    public void onBackPressed() {
        // When launched with EXIT_AFTER_EDIT, two back presses are needed, with a toast after the
        // first, before returning to MainActivity.
        if (getIntent().getBooleanExtra("EXIT_AFTER_EDIT", false)) {
            if (backButtonCount >= 1) {
                backButtonCount = 0;
                finish();
                // CLEAR_TOP removes activities above an existing MainActivity in the task instead
                // of stacking a new copy on top.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.exist_checking_in), Toast.LENGTH_LONG).show();
                backButtonCount++;
            }
        } else {
            Log.e(TAG, "onBackPressed: Check Visibility " + checkInProgressLayout.getVisibility());
            Log.e(TAG, "onBackPressed: Check Visibility value 0");
            // Back is blocked while the clock-in progress is showing
            if (checkInProgressLayout.getVisibility() != View.VISIBLE) {
                // Normal back handling runs only while the progress layout is hidden.
                super.onBackPressed();
            }
        }
    }


    /**
     * Builds a custom-view dialog where the typed staff ID must equal hostIdNumber exactly, with
     * no trimming and case-sensitive, e.g. a stored "ST01" rejects "st01" and "ST01 ".
     */
    public void showHostIDDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.host_id_check_view, null);
        TextInputLayout iDNumberWrapper = view.findViewById(R.id.id_number_wrapper);
        EditText iDNumberEditText = view.findViewById(R.id.id_number);
        ImageView closeButton = view.findViewById(R.id.dialog_close_button);
        LinearLayout cancelLayout = view.findViewById(R.id.cancel_layout);
        LinearLayout clockInLayout = view.findViewById(R.id.clock_in_layout);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        clockInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputValue = iDNumberEditText.getText().toString();

                if (TextUtils.isEmpty(inputValue)) {
                    iDNumberWrapper.setError("Please enter your staff ID.");
                    iDNumberWrapper.requestFocus();
                } else if (!inputValue.equals(hostIdNumber)) {
                    iDNumberWrapper.setError("Please provide a valid staff ID.");
                    iDNumberWrapper.requestFocus();
                } else {
                    // The dialog is dismissed and Continue hidden before clockInHost, so the
                    // button can't start a second save while the first is pending.
                    alertDialog.dismiss();
                    continueBtn.setVisibility(View.GONE);
                    clockInHost();
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks every touch on the window; only the failed-save path clears it,
     * while the other paths leave MainActivity to take over. The Handler is created on the UI
     * thread, so the delayed work and the database calls in it run on the main thread after 1.5
     * seconds.
     */
    public void clockInHost() {
        checkInProgressLayout.setVisibility(View.VISIBLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                // Splits on runs of whitespace; a one-word name supplies both initials and a name
                // with more than two words uses only the first two.
                String[] name = hostName.split("\\s+");
                String firstName;
                String lastName;

                if (name.length == 1) {
                    firstName = name[0];
                    lastName = name[0];
                } else {
                    firstName = name[0];
                    lastName = name[1];
                }

                // For "Ada Lovelace" with random digits "0473" this gives "CLKAL0473"; toUpperCase
                // below also capitalizes lowercase initials, e.g. "CLKal0473" becomes "CLKAL0473".
                String clockId = "CLK" + firstName.charAt(0) + lastName.charAt(0) + generateRandomString(4);

                HostClock hostClock = new HostClock();
                hostClock.setClockId(clockId.toUpperCase());
                hostClock.setHostId(hostId);
                hostClock.setHostName(hostName);
                hostClock.setHostEmail(hostEmail);
                hostClock.setHostPhoneNumber(hostPhoneNumber);
                hostClock.setHostStaffId(hostIdNumber);
                hostClock.setSignImagePath(signedImagePath);
                hostClock.setOrganizationId(organization.getOrganizationId());
                // Reads the on-screen time rather than hostClockInTime, so a time picked in the
                // dialog is what gets stored.
                hostClock.setClockInTime(clockInTime.getText().toString());
                hostClock.setClockOutTime(null);
                hostClock.setCreatedAt(currentTime);
                hostClock.setDataSent(0);

                // The existing-clock-in check runs before any insert; if it returns true, nothing
                // is written and the "already clocked in" message is shown.
                boolean isClockIn = sqLiteDBManager.isHostClockedIn(hostClock);
                if (!isClockIn) {
                    long isHostClockInSaved = sqLiteDBManager.addHostClock(hostClock);

                    // The code treats -1 from addHostClock as a failed insert and anything else as
                    // success.
                    if (isHostClockInSaved != -1) {
                        Log.e(TAG, "clockInHost: Clock In saved");
                        continueBtn.setVisibility(View.GONE);
                        checkInProgressLayout.setVisibility(View.GONE);
                        successTextLayout.setVisibility(View.VISIBLE);

                        successText.setText(getString(R.string.thank_you_for_clocking_in));

                        // After 2 seconds MainActivity is started with the EXIT extra; the window
                        // stays non-touchable until then.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("EXIT", true);
                                startActivity(intent);
                            }
                        }, 2000L);
                    } else {
                        Log.e(TAG, "clockInHost: Clock In not saved");
                        continueBtn.setVisibility(View.GONE);
                        checkInProgressLayout.setVisibility(View.GONE);
                        successTextLayout.setVisibility(View.VISIBLE);

                        successText.setText(getString(R.string.issue_clocking_in));

                        // On failure, touch is restored and Continue is shown again after 2
                        // seconds so the user can retry, while the error text stays visible.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                continueBtn.setVisibility(View.VISIBLE);
                            }
                        }, 2000L);
                    }
                } else {
                    continueBtn.setVisibility(View.GONE);
                    checkInProgressLayout.setVisibility(View.GONE);
                    successTextLayout.setVisibility(View.VISIBLE);
                    successText.setText(getString(R.string.already_clocked_in));

                    Handler handler = new Handler();
                    // As on success, this returns to MainActivity with the EXIT extra after 2
                    // seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                        }
                    }, 2000L);
                }

            }
        }, 1500L);

    }

    /**
     * Draws each character from the ten digits with SecureRandom, so a length of 4 gives one of
     * 10,000 suffixes, leading zeros included.
     */
    private String generateRandomString(int length) {
        SecureRandom rng = new SecureRandom();
        String characters = "0123456789";

        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = rng.nextInt(characters.length());
            sb.append(characters.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Posts the toast to the UI thread so it can be called from any thread; a null activity is
     * ignored.
     */
    private void showToast(final String text, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Finds a dialing code for the device country: the SIM country ISO first, then the network ISO
     * if that is empty, or the locale's country when there is no TelephonyManager. Each
     * CountryCodes row is "code,ISO"; e.g. a row "44,GB" with SIM ISO "gb" uppercased to "GB"
     * returns "44". If an exception occurs or no row matches, the defaults give "1".
     */
    public String getCountryZipCode() {
        String CountryZipCode = "1";
        String CountryID = "US";
        try {
            TelephonyManager mTelephonyManager;
            mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                CountryID = mTelephonyManager.getSimCountryIso().toUpperCase();
                if (CountryID.isEmpty())
                    CountryID = mTelephonyManager.getNetworkCountryIso().toUpperCase();
            } else {
                String locale = getResources().getConfiguration().locale.getCountry();
                CountryID = locale.toUpperCase();
            }
        } catch (Exception e) {
            Log.e(TAG, "GetCountryZipCode: " + e.getMessage());
        }
        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (String row : countryCodes) {
            String[] currentRow = row.split(",");
            if (currentRow[1].trim().equals(CountryID.trim())) {
                CountryZipCode = currentRow[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Hides the soft keyboard tied to the given view's window token.
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reverse lookup of the same rows: it matches column 0 against the trimmed code and returns
     * column 1 untrimmed, or "US" when nothing matches.
     */
    public String getCountryFromZipCode(String code) {
        String CountryID = "US";
        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (String row : countryCodes) {
            String[] currentRow = row.split(",");
            if (currentRow[0].trim().equals(code.trim())) {
                CountryID = currentRow[1];
                break;
            }
        }
        return CountryID;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                signedImagePath = bundle.getString("image_url");
                if (signedImagePath != null) {
                    Uri imageUri = Uri.parse(signedImagePath);
                    signText.setVisibility(View.GONE);
                    signImage.setVisibility(View.VISIBLE);
                    signImage.setImageURI(imageUri);
                }
            }
        }
    }

    /**
     * Static nested picker, so it keeps no reference to the activity; mCurrentTime is taken when
     * the fragment is created and seeds the picker, with false selecting the 12-hour layout.
     */
    public static class TimePickerDialogTheme extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        Calendar mCurrentTime = Calendar.getInstance();

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mCurrentTime.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(),
                    AlertDialog.THEME_HOLO_LIGHT, this, hour, minute,
                    false);

        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // The calendar keeps its date and only takes the picked hour and minute before
            // formatting.
            mCurrentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCurrentTime.set(Calendar.MINUTE, minute);

            // Uses the same "h:mm a" pattern as onCreate, so clockInHost always stores one format,
            // e.g. 14:30 becomes "2:30 PM".
            String currentTime = new SimpleDateFormat("h:mm a",
                    Locale.US).format(mCurrentTime.getTime());

            // Finds the clock-in view through the host activity at set time, since this static
            // class holds no view reference.
            TextView clockInTimeText = getActivity().findViewById(R.id.clock_in_time);
            clockInTimeText.setText(currentTime);

        }

    }

}
