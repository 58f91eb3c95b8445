/*
 * A full-screen dialog that lets a visitor correct their name, phone number, email and company
 * before check-in. The TempVisitorDetails object arrives in the arguments, and onCreate copies its
 * values into fields. onCreateView builds the form, colours the continue button from the saved
 * organization's tablet config and prefills the inputs. The stored phone number is split into a
 * country code and a national number with libphonenumber. On continue, getVisitorsDetails
 * validates the input, writes the edited values back into the same object and relaunches
 * CheckInVisitorActivity with it. getCountryZipCode and getCountryFromZipCode translate between
 * dialling codes and ISO regions using the CountryCodes string array.
 */
package com.drarenor.youcheckedin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.activity.CheckInVisitorActivity;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditVisitorDetailsDialogFragment extends DialogFragment {

    public static final String TAG = "EditVisitorDetailsDialogFragment";

    /**
     * Unpacked from the arguments in onCreate; getVisitorsDetails writes the edited values back
     * into this same object and passes it on in the Intent.
     */
    private TempVisitorDetails tempVisitorDetails;

    private RelativeLayout visitorDetailsForm;

    // Reference to the text input wrapper class
    private TextInputLayout phoneNumberWrapper;
    private TextInputLayout fullNameWrapper;
    private TextInputLayout emailWrapper;
    private TextInputLayout companyWrapper;
    private TextInputLayout reasonWrapper;

    private AutoCompleteTextView phoneNumberEditText;
    private EditText countryCodeEditText;
    private EditText fullNameEditText;
    private EditText emailEditText;
    private EditText companyEditText;
    private EditText reasonEditText;

    /**
     * Trimmed form values captured by getVisitorsDetails. phone_number holds the E.164 form and is
     * set only after libphonenumber accepts the entered number, which every path reaching the
     * update step requires.
     */
    private String email, phone_number, full_name, company;

    // Reference the proceed button and its text and image
    private CardView btnContinue;
    private TextView btnContinueText;
    private ImageView btnContinueImage;
    private Dialog editVisitorDetailsDialog;
    private Organization organization;

    private ArrayList<Host> hosts;

    /**
     * Copies of the incoming values. Only name, email, company and phone are shown in the form;
     * the rest stay untouched inside tempVisitorDetails when it is forwarded.
     */
    private String
            meetingCode,
            visitorPhoneNumber,
            visitorName,
            visitorEmail,
            visitorCompanyName,
            visitorReason,
            scaledPhoto,
            visitorPicture,
            visitorSaveInfo,
            tempCacheFileUri,
            hostId;

    private MultiOrganization multiOrganization;

    /**
     * The key used here must match the one onCreate reads and the Intent extra used in
     * getVisitorsDetails. Putting the object in the arguments Bundle lets it be restored when the
     * fragment is re-created.
     */
    public static EditVisitorDetailsDialogFragment newInstance(TempVisitorDetails tempVisitorDetails) {
        EditVisitorDetailsDialogFragment fragment = new EditVisitorDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_for_temp_visitor_details_parcels", tempVisitorDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets arguments, so the visitor fields and tempVisitorDetails are
        // filled from the parcel in the normal flow.
        if (getArguments() != null) {
            tempVisitorDetails = getArguments().getParcelable("key_for_temp_visitor_details_parcels");

            Log.e(TAG, "onCreate: Temp fullname " + tempVisitorDetails.getFullName());
            Log.e(TAG, "onCreate: Temp phone number " + tempVisitorDetails.getPhoneNumber());
            Log.e(TAG, "onCreate: Temp email " + tempVisitorDetails.getEmail());
            Log.e(TAG, "onCreate: Temp company " + tempVisitorDetails.getCompany());
            Log.e(TAG, "onCreate: Temp reason " + tempVisitorDetails.getReason());
            Log.e(TAG, "onCreate: Temp meeting code " + tempVisitorDetails.getMeetingCode());
            Log.e(TAG, "onCreate: Temp picture " + tempVisitorDetails.getPicture());
            Log.e(TAG, "onCreate: Temp save info " + tempVisitorDetails.getSaveInfo());
            Log.e(TAG, "onCreate: Temp scaled photo " + tempVisitorDetails.getScaledPhoto());
            Log.e(TAG, "onCreate: Temp cache file temp uri " + tempVisitorDetails.getTempCacheFileUri());
            Log.e(TAG, "onCreate: Temp host arrays " + tempVisitorDetails.getHosts());
            Log.e(TAG, "onCreate: Temp multi organization data " + tempVisitorDetails.getMultiOrganization());

            visitorEmail = tempVisitorDetails.getEmail();
            visitorCompanyName = tempVisitorDetails.getCompany();
            visitorPhoneNumber = tempVisitorDetails.getPhoneNumber();
            visitorName = tempVisitorDetails.getFullName();
            visitorReason = tempVisitorDetails.getReason();
            meetingCode = tempVisitorDetails.getMeetingCode();
            hosts = tempVisitorDetails.getHosts();
            multiOrganization = tempVisitorDetails.getMultiOrganization();
            scaledPhoto = tempVisitorDetails.getScaledPhoto();
            visitorSaveInfo = tempVisitorDetails.getSaveInfo();
            tempCacheFileUri = tempVisitorDetails.getTempCacheFileUri();
            visitorPicture =  tempVisitorDetails.getPicture();
        }

        // setOrganizationCustomConfig dereferences this and its tablet config, so the saved
        // organization must be present before onCreateView runs.
        organization = SharedPrefManager.getInstance(getContext()).getOrganization();

        Utils.hideSystemUI(getActivity());

        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // and not in onStart or onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is used as an ordinary embedded fragment, in which
        // case the window is left alone.
        editVisitorDetailsDialog = getDialog();
        if (editVisitorDetailsDialog != null) {
            // configure the dialog width and height
            Window dialogWindow = editVisitorDetailsDialog.getWindow();
            // The dialog is sized here, in onStart, because the window only exists once the dialog
            // has been created.
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

            // set dialog fragment animations
            dialogWindow.setWindowAnimations(R.style.dialogFragmentAnimation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView: From Dialog Fragment " + this.getClass().getSimpleName());

        View v = inflater.inflate(R.layout.dialog_edit_visitor_details, container, false);

        // Must run before the lines below: it assigns the button views that
        // setOrganizationCustomConfig colours and the EditTexts that are prefilled next.
        initInputFields(v);

        setOrganizationCustomConfig();

        // setText fires the text watchers registered in initInputFields; they only clear an error
        // that is already shown, and none is shown at this point.
        fullNameEditText.setText(visitorName);
        emailEditText.setText(visitorEmail);
        companyEditText.setText(visitorCompanyName);

        // Init the phone number utility singleton from Google libphonenumber
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phone;
        try {
            // The default region is derived from the device's dialling code, but a number stored
            // with a leading plus carries its own country code, which takes precedence. The
            // national number is a long, so the field gets plain digits with no spacing or
            // formatting.
            phone = phoneUtil.parse(visitorPhoneNumber, getCountryFromZipCode(getCountryZipCode()));

            if(phoneUtil.isValidNumber(phone)) {

                phoneNumberEditText.setText(String.valueOf(phone.getNationalNumber()));
                countryCodeEditText.setText(String.valueOf(phone.getCountryCode()));
                Log.e(TAG, "onCreateView: Phone number format has " + phone);
            } else {
                countryCodeEditText.setText(getCountryZipCode());
                phoneNumberEditText.setText(visitorPhoneNumber);
            }
        } catch (NumberParseException e) {
            Log.e(TAG, "attemptRegistration: " + e.toString());
        }

        return v;
    }

    /**
     * Looks up the views by ID, registers the text watchers and wires the continue and close
     * buttons. The watchers are attached here, before onCreateView prefills the fields.
     */
    private void initInputFields(View v) {

        // initialize our wrappers
        phoneNumberWrapper = v.findViewById(R.id.phone_number_wrapper);
        phoneNumberEditText = v.findViewById(R.id.phone_number);
        countryCodeEditText = v.findViewById(R.id.country_code);
        fullNameWrapper = v.findViewById(R.id.full_name_wrapper);
        fullNameEditText = v.findViewById(R.id.full_name);
        emailWrapper = v.findViewById(R.id.email_wrapper);
        emailEditText = v.findViewById(R.id.email);
        companyWrapper = v.findViewById(R.id.company_wrapper);
        companyEditText = v.findViewById(R.id.company);

        // Initialize our new continue button
        btnContinue = v.findViewById(R.id.continueBtn);
        btnContinueText = v.findViewById(R.id.btn_continue);
        btnContinueImage = v.findViewById(R.id.image_continue);

        watchInputFieldsChanges();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                getVisitorsDetails();
                
            }
        });

        ImageButton closeButton = v.findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs 200 ms after the tap, posted on a Handler bound to the main
                // thread's looper where the click is delivered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException otherwise, so a malformed colour in the tablet config aborts view
     * creation.
     */
    private void setOrganizationCustomConfig() {
        String accentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();

        Log.e(TAG, "setOrganizationCustomConfig: " +
                accentColor + " " +
                welcomeMessageColor);

        btnContinue.setCardBackgroundColor(Color.parseColor(accentColor));
        btnContinueText.setTextColor(Color.parseColor(welcomeMessageColor));
        btnContinueImage.setColorFilter(Color.parseColor(welcomeMessageColor));
    }

    /**
     * Uses the fragment root's window token. When there is no activity or view, for example after
     * detaching, the method does nothing.
     */
    private void hideSoftKeyboard() {
        // hide the soft keyboard
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Validates the edited visitor details, stores them in the temp visitor
     * details and restarts the check-in activity with them.
     **/
    public void getVisitorsDetails() {

        // The checks run in a fixed order and stop at the first failure, so only one error shows
        // at a time: empty phone, empty country code, empty name, email format, then the phone
        // format checks.
        email = emailEditText.getText().toString().trim();
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        full_name = fullNameEditText.getText().toString().trim();
        company = companyEditText.getText().toString().trim();
        String country_code = countryCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumberWrapper.setError("Enter your phone number");
            return;
        }

        if (TextUtils.isEmpty(country_code)) {
            showToast("Enter your country code", getActivity());
            return;
        }

        if (TextUtils.isEmpty(full_name)) {
            fullNameWrapper.setError("Enter your full name");
            return;
        }

        // Email is optional; only a non-empty value is matched against Patterns.EMAIL_ADDRESS.
        if (!TextUtils.isEmpty(email)) {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            Matcher emailMatcher = pattern.matcher(email);

            if (!emailMatcher.matches()) {
                emailWrapper.setError("Enter a valid email address");
                return;
            }
        }

        if (!TextUtils.isEmpty(phoneNumber)) {

            // The phone number passes three gates in turn: at least 6 characters, the
            // Patterns.PHONE shape, then a libphonenumber validity check for the region found from
            // the entered country code. A code missing from CountryCodes resolves to US.
            if (phoneNumber.length() < 6) {
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }

            Pattern pattern = Patterns.PHONE;
            Matcher phoneNumMatcher = pattern.matcher(phoneNumber);

            if (!phoneNumMatcher.matches()) {
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }

            // Init the phone number utility singleton from Google libphonenumber
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phone;
            try {
                phone = phoneUtil.parse(phoneNumber, getCountryFromZipCode(country_code));

                if(phoneUtil.isValidNumber(phone)) {
                    // E.164 is a plus sign, the country code and the national number with no
                    // separators; for example, country code 1 and 2025550123 become +12025550123.
                    phone_number = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
                } else {
                    phoneNumberWrapper.setError("Enter a valid phone number");
                    return;
                }
            } catch (NumberParseException e) {
                Log.e(TAG, "attemptRegistration: " + e.toString());
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }
        }

        Log.e(TAG, "email: " + email);
        Log.e(TAG, "phone_number: " + phone_number);
        Log.e(TAG, "name: " + full_name);
        Log.e(TAG, "company: " + company);

        // Update the temp visitor details to new values
        tempVisitorDetails.setFullName(full_name);
        tempVisitorDetails.setPhoneNumber(phone_number);
        tempVisitorDetails.setEmail(email);
        tempVisitorDetails.setCompany(company);

        // Finish the current activity and start the next activity
        getActivity().finish();
        Intent intent = new Intent(getContext(), CheckInVisitorActivity.class);
        intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
        intent.putExtra("EXIT_AFTER_EDIT", true);
        startActivity(intent);
        // Called right after startActivity so that the slide animations apply to this activity
        // switch.
        getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
    }

    /**
     * Each watcher clears its wrapper's error as soon as the user types, so an error set by
     * getVisitorsDetails disappears on the next edit. setErrorEnabled(false) also removes the
     * space the layout reserved for the error text.
     */
    private void watchInputFieldsChanges() {
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e(TAG, "onTextChanged: set error enabled " + phoneNumberWrapper.isErrorEnabled());
                if (phoneNumberWrapper.isErrorEnabled()) {
                    phoneNumberWrapper.setError(null);
                    phoneNumberWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        fullNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (fullNameWrapper.isErrorEnabled()) {
                    fullNameWrapper.setError(null);
                    fullNameWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (emailWrapper.isErrorEnabled()) {
                    emailWrapper.setError(null);
                    emailWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        companyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (companyWrapper.isErrorEnabled()) {
                    companyWrapper.setError(null);
                    companyWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
     * Posts the toast to the UI thread, so callers on any thread can use it. A null activity, as
     * after detaching, silently drops the message.
     */
    private void showToast(final String text, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * Returns the device's dialling code, starting from the US defaults. The SIM country is tried
     * first and the network country only when the SIM value is empty. Any exception while reading
     * them keeps the last CountryID assigned. If no CountryCodes row matches the ISO code, the
     * result stays "1".
     */
    public String getCountryZipCode(){
        String CountryID = "US";
        String CountryZipCode="1";
        try {
            // Prefer the SIM country, then the network country
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!= null) {
                // Telephony returns lower-case ISO codes, and the array rows are compared in upper
                // case.
                CountryID= telephonyManager.getSimCountryIso().toUpperCase();
                if (CountryID.isEmpty() ) {
                    CountryID= telephonyManager.getNetworkCountryIso().toUpperCase();
                }
            } else {
                // No telephony service, fall back to the locale country
                CountryID= getResources().getConfiguration().locale.getCountry().toUpperCase();
            }
        }catch (Exception e){
            Log.e(TAG, "GetCountryZipCode: " + e.getMessage());
        }
        // Each entry is read as "<dialling code>,<ISO country>", for example "44,GB". An entry
        // without a comma would throw ArrayIndexOutOfBoundsException at currentRow[1].
        String[] countryCodes=getResources().getStringArray(R.array.CountryCodes);
        for(String row : countryCodes) {
            String[] currentRow=row.split(",");
            // The first matching row wins. trim on both sides tolerates spaces around the comma.
            if(currentRow[1].trim().equals(CountryID.trim())){
                CountryZipCode=currentRow[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Reverse lookup from a dialling code to the ISO region that libphonenumber's parse expects.
     * An unknown or empty code yields US. Only the first matching row counts, so a code shared by
     * several countries maps to whichever is listed first.
     */
    public String getCountryFromZipCode(String countryZipCode){
        String CountryID;
        CountryID = "US";
        String[] countryCodes=getResources().getStringArray(R.array.CountryCodes);
        for(String row : countryCodes) {
            String[] currentRow=row.split(",");
            if(currentRow[0].trim().equals(countryZipCode.trim())){
                CountryID=currentRow[1];
                break;
            }
        }
        return CountryID;
    }
}
