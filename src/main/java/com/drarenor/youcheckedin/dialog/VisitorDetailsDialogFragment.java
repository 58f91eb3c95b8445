/*
 * Collects a visitor's phone number, name, email, company and reason for visiting in a full-screen
 * dialog, checks them, and passes them to the next check-in screen as a TempVisitorDetails extra.
 * The phone field suggests visitors stored in the local database whose save-info flag is "1".
 * Picking one fills the other fields and records the picture and save-info values that later
 * choose the next screen. A reason of "Meeting" first opens a nested dialog that checks a
 * three-part meeting code with the server, and from that dialog a further dialog can ask the
 * server to send a code to a phone number. Opening the meeting dialog rebinds btnContinue,
 * btnContinueText, btnContinueImage and alertDialog to that dialog's views, so later handlers act
 * on the meeting dialog rather than the main form. Country calling codes and region IDs are mapped
 * in both directions through the CountryCodes string array.
 */
package com.drarenor.youcheckedin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.drarenor.youcheckedin.activity.CheckInVisitorActivity;
import com.drarenor.youcheckedin.activity.HostViewActivity;
import com.drarenor.youcheckedin.activity.MultiOrganizationViewActivity;
import com.drarenor.youcheckedin.activity.TakePictureActivity;
import com.drarenor.youcheckedin.adapter.ReasonListAdapter;
import com.drarenor.youcheckedin.adapter.VisitorListAdapter;
import com.drarenor.youcheckedin.api.ApiClient;
import com.drarenor.youcheckedin.api.api_responses.MeetingResponse;
import com.drarenor.youcheckedin.api.api_responses.RequestMeetingCodeResponse;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.Reason;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.model.Visitor;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are bound in onCreateView, so every helper that reads the EditText fields expects the view
 * to exist already.
 */
public class VisitorDetailsDialogFragment extends DialogFragment {

    /**
     * Simple class name, used as the tag for every log message here.
     */
    public static final String TAG = VisitorDetailsDialogFragment.class.getSimpleName();

    private TextInputLayout phoneNumberWrapper, fullNameWrapper, emailWrapper, companyWrapper, reasonWrapper;
    private EditText fullNameEditText, emailEditText, companyEditText, countryCodeEditText, reasonEditText;
    /**
     * Trimmed form values captured by getVisitorsDetails. phone_number is assigned only after the
     * number passes every check, and holds its E.164 form. verifyMeetingCode reads all of these
     * fields later, after the server reply.
     */
    private String email, phone_number, full_name, company, reason;
    /**
     * meetingCode is the three code boxes joined together. visitorPicture and visitorSaveInfo come
     * only from a picked suggestion and are reset to null when the phone field is emptied. A null
     * visitorSaveInfo routes the visitor to the picture screen.
     */
    private String meetingCode, visitorPicture, visitorSaveInfo;
    /**
     * Starts as the main form's continue card. showMeetingCodeDialog rebinds it, together with
     * btnContinueText and btnContinueImage, to the meeting dialog's button, and it stays that way
     * afterwards.
     */
    private CardView btnContinue;
    private AutoCompleteTextView phoneNumberEditText;
    /**
     * Created in onCreate and read in onCreateView for the stored visitors.
     */
    SQLiteDBManager sqLiteDBManager;
    /**
     * Stored visitors whose save-info equals "1"; this list backs the phone field's suggestions.
     */
    private ArrayList<Visitor> savedVisitorsForEasyCheckIn;
    /**
     * Loaded once in onCreate. Its tablet colors, reasons, multi-organization list, ID and contact
     * details are read throughout, so the code expects it to be present.
     */
    private Organization organization;
    private TextView btnContinueText, successText, errorText, requestCodeText;
    private EditText meetingCodeOne, meetingCodeTwo, meetingCodeThree;
    private ImageView btnContinueImage, successImage;
    private ProgressBar boothCodeProgressBar;
    private LinearLayout boothCodeProgressbarLayout, successImageLayout;
    /**
     * The meeting-code dialog. GenericTextWatcher and verifyMeetingCode reach it through this
     * field. The reason and request-code dialogs use local variables of the same name instead.
     */
    private AlertDialog alertDialog;
    /**
     * The fragment's own dialog, captured in onStart. The meeting-code flow switches whether it
     * can be cancelled.
     */
    private Dialog visitorDetailsDialog;
    private RelativeLayout visitorDetailsForm;


    public VisitorDetailsDialogFragment() {
    }

    /**
     * No argument Bundle is attached; all state comes from shared preferences and the local
     * database.
     */
    public static VisitorDetailsDialogFragment newInstance() {
        return new VisitorDetailsDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that onCreateView, which runs later, can read the stored visitors.
        sqLiteDBManager = new SQLiteDBManager(getContext(),null,null,1);
        organization = SharedPrefManager.getInstance(getContext()).getOrganization();
        //Hide system UI
        Utils.hideSystemUI(getActivity());

        // setStyle only affects the dialog if it runs before the dialog is created, which is why
        // it sits in onCreate and not in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so size and animation are set here: content width,
        // full height.
        visitorDetailsDialog = getDialog();
        if (visitorDetailsDialog != null) {
            Window window = visitorDetailsDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.dialogFragmentAnimation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: From Dialog Fragment " + this.getClass().getSimpleName());
        View dialogView = inflater.inflate(R.layout.dialog_visitor_details, container, false);
        // initInputFields must run first, because setOrganizationCustomConfig colors the views it
        // binds.
        initInputFields(dialogView);
        setOrganizationCustomConfig();

        savedVisitorsForEasyCheckIn = new ArrayList<>();
        List<Visitor> visitors = sqLiteDBManager.getVisitors();
        if (visitors.size() > 0) {
            for (Visitor visitor : visitors) {
                // The save flag is compared as an exact string, so only visitors whose getSaveInfo
                // returns "1" become suggestions.
                if (visitor.getSaveInfo().equals("1")) {
                    savedVisitorsForEasyCheckIn.add(visitor);
                }
            }
        }

        // The filtered list is turned into JSON only for the log line below.
        String visitor_json = new Gson().toJson(savedVisitorsForEasyCheckIn);
        Log.e(TAG, "onResume: visitor saved In String as json = " + visitor_json);

        // The adapter uses the filtered list, so unsaved visitors never appear as phone
        // suggestions.
        VisitorListAdapter adapter = new VisitorListAdapter(getContext(), R.layout.autocomplete_layout, savedVisitorsForEasyCheckIn);

        //OnItem Click Listener
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick fills email, "first last" as the full name, and company. Storing the
                // picture and save-info is what later lets a returning visitor skip the picture
                // screen.
                Visitor userItem = (Visitor) parent.getItemAtPosition(position);
                emailEditText.setText(userItem.getEmail());
                fullNameEditText.setText(String.format("%s %s", userItem.getFirstname(), userItem.getLastname()));
                companyEditText.setText(userItem.getCompanyName());
                visitorPicture = userItem.getPicture();
                visitorSaveInfo = userItem.getSaveInfo();
            }
        };

        phoneNumberEditText.setOnItemClickListener(onItemClickListener);
        phoneNumberEditText.setAdapter(adapter);
        return dialogView;
    }

    /**
     * Colors the main continue button: the accent color fills the card, and the welcome-message
     * color tints its text and icon. Color.parseColor throws IllegalArgumentException on a string
     * it cannot read, so both settings must be "#RRGGBB" or "#AARRGGBB" forms or a supported color
     * name.
     */
    private void setOrganizationCustomConfig() {
        String organizationAccentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();
        Log.e(TAG, "setOrganizationCustomConfig: " + organizationAccentColor + " " + welcomeMessageColor);

        btnContinue.setCardBackgroundColor(Color.parseColor(organizationAccentColor));
        btnContinueText.setTextColor(Color.parseColor(welcomeMessageColor));
        btnContinueImage.setColorFilter(Color.parseColor(welcomeMessageColor));
    }

    /**
     * Binds the form views, wires the reason picker, the field watchers, the continue and close
     * buttons, and finally prefills the country code from the device region; for example, a US SIM
     * with a matching CountryCodes row gives "1".
     */
    private void initInputFields(View dialogView) {

        phoneNumberWrapper = dialogView.findViewById(R.id.phone_number_wrapper);
        phoneNumberEditText = dialogView.findViewById(R.id.phone_number);
        countryCodeEditText = dialogView.findViewById(R.id.country_code);

        fullNameWrapper = dialogView.findViewById(R.id.full_name_wrapper);
        fullNameEditText = dialogView.findViewById(R.id.full_name);

        emailWrapper = dialogView.findViewById(R.id.email_wrapper);
        emailEditText = dialogView.findViewById(R.id.email);

        companyWrapper = dialogView.findViewById(R.id.company_wrapper);
        companyEditText = dialogView.findViewById(R.id.company);

        reasonWrapper = dialogView.findViewById(R.id.reason_wrapper);
        reasonEditText = dialogView.findViewById(R.id.reason);
        btnContinue = dialogView.findViewById(R.id.continueBtn);
        btnContinueText = dialogView.findViewById(R.id.btn_continue);
        btnContinueImage = dialogView.findViewById(R.id.image_continue);
        // Returning true consumes the long press, so no text-selection menu opens on the reason
        // field.
        reasonEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        reasonEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the reason list opens over the form.
                hideSoftKeyboard();
                showReasonDialog(organization.getReasons());
            }
        });
        watchInputFieldsChanges();
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Any validation failure inside getVisitorsDetails just returns, leaving the form
                // open with the error shown.
                getVisitorsDetails();
            }
        });

        ImageButton dialogCloseButton = dialogView.findViewById(R.id.dialog_close_button);
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread during the click, so dismiss runs
                // there 200 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
        // Runs last, once countryCodeEditText has been bound above.
        countryCodeEditText.setText(getCountryZipCode());
    }

    /**
     * Uses the fragment root's window token; does nothing before the view exists or once the
     * fragment has no activity.
     */
    private void hideSoftKeyboard() {
        if (getActivity() != null && getView() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }


    /**
     * Reads every field, then checks them in a fixed order: phone present, country code present,
     * name present, reason present, email format if given, then the phone format. It stops at the
     * first failure, putting the message on the matching wrapper, or in a toast for the country
     * code. A valid form either opens the meeting-code dialog or goes straight to the next screen.
     */
    public void getVisitorsDetails() {

        email = emailEditText.getText().toString().trim();

        // Get Phone number
        String phone = phoneNumberEditText.getText().toString().trim();

        full_name = fullNameEditText.getText().toString().trim();
        company = companyEditText.getText().toString().trim();
        reason = reasonEditText.getText().toString().trim();

        // for storing dialog country code
        String countryCodePicked = countryCodeEditText.getText().toString().trim();

        // Presence checks come before format checks, so an empty form reports only the phone
        // number.
        if (TextUtils.isEmpty(phone)) {
            phoneNumberWrapper.setError("Enter your phone number");
            return;
        }
        if (TextUtils.isEmpty(countryCodePicked)) {
            showToast("Enter your country code", getActivity());
            return;
        }
        if (TextUtils.isEmpty(full_name)) {
            fullNameWrapper.setError("Enter your full name");
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            reasonWrapper.setError("Select your reason for coming");
            return;
        }

        // Email is optional and only checked for format when something was typed.
        if (!TextUtils.isEmpty(email)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailWrapper.setError("Enter a valid email address");
                return;
            }
        }

        if (!TextUtils.isEmpty(phone)) {
            // The phone goes through three checks: at least 6 characters, then Patterns.PHONE,
            // then libphonenumber validation for the region found from the country code. For
            // example, with country code "1" resolving to "US", "2015550123" parses as a national
            // number and is stored as "+12015550123".
            if (phone.length() < 6) {
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }
            if (!Patterns.PHONE.matcher(phone).matches()) {
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // A number typed with a leading "+" is parsed using its own country code. The
                // region from getCountryFromZipCode only applies to numbers written in national
                // form.
                Phonenumber.PhoneNumber phoneNumbers = phoneUtil.parse(phone, getCountryFromZipCode(countryCodePicked));
                boolean isValid = phoneUtil.isValidNumber(phoneNumbers);
                if (!isValid) {
                    phoneNumberWrapper.setError("Enter a valid phone number");
                    return;
                }
                String formattedPhoneNumberInE164 = phoneUtil.format(phoneNumbers, PhoneNumberUtil.PhoneNumberFormat.E164);
                // Only this line sets phone_number, so the value passed on is always the
                // normalized E.164 string.
                phone_number = formattedPhoneNumberInE164;
            } catch (NumberParseException e) {
                Log.e(TAG, "attemptRegistration: " + e.toString());
                phoneNumberWrapper.setError("Enter a valid phone number");
                return;
            }
        }

        Log.e(TAG, "email: " + email);
        Log.e(TAG, "phone_number: " + phone_number);
        Log.e(TAG, "name: " + full_name);
        Log.e(TAG, "reason: " + reason);
        Log.e(TAG, "company: " + company);
        Log.e(TAG, "visitor picture: " + visitorPicture);
        Log.e(TAG, "visitor save info: " + visitorSaveInfo);


        // Only "Meeting" or "meeting" exactly start the code check; any other spelling, such as
        // "MEETING", is treated as an ordinary visit. For meetings, the visit details are built
        // later in verifyMeetingCode, once the server has accepted the code.
        if (reason.equals("Meeting") || reason.equals("meeting")) {
            showMeetingCodeDialog();
        } else {
            // Ordinary visits carry an empty meeting code and no hosts, so the host is chosen on a
            // later screen.
            TempVisitorDetails tempVisitorDetails = new TempVisitorDetails();
            tempVisitorDetails.setFullName(full_name);
            tempVisitorDetails.setPhoneNumber(phone_number);
            tempVisitorDetails.setEmail(email);
            tempVisitorDetails.setCompany(company);
            tempVisitorDetails.setReason(reason);
            tempVisitorDetails.setMeetingCode("");
            tempVisitorDetails.setPicture(visitorPicture);
            tempVisitorDetails.setSaveInfo(visitorSaveInfo);

            // A null save-info means no stored visitor was picked, so a picture is taken first. A
            // returning visitor goes to host selection, or to organization selection when the
            // organization lists sub-organizations.
            if (visitorSaveInfo == null) {
                Intent intent = new Intent(getContext(), TakePictureActivity.class);
                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            } else {
                // getMultiOrganizations is expected to return a list, possibly empty, never null.
                if (organization.getMultiOrganizations().isEmpty()) {
                    Intent intent = new Intent(getContext(), HostViewActivity.class);
                    intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
                } else {
                    Intent intent = new Intent(getContext(), MultiOrganizationViewActivity.class);
                    intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
                }
            }
        }
    }


    /**
     * Lists the organization's reasons in an AlertDialog. Tapping a reason writes its name into
     * the reason field, which also clears any reason error through that field's watcher, and then
     * closes the list.
     */
    private void showReasonDialog(final ArrayList<Reason> reasons) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View dialogView = inflater.inflate(R.layout.activity_list_view, null);

        ListView listView = dialogView.findViewById(R.id.lvMain);
        TextView dialogName = dialogView.findViewById(R.id.toolbar_name);
        ImageButton dialogCloseButton = dialogView.findViewById(R.id.dialog_close_button);
        dialogName.setText(getString(R.string.reason));

        // Setting data to list
        ReasonListAdapter reasonListAdapter = new ReasonListAdapter(getContext(), reasons);
        listView.setAdapter(reasonListAdapter);

        alertDialogBuilder.setView(dialogView);
        // The dialog is created before the item listener is set so the listener can dismiss it.
        // This local variable hides the alertDialog field, which keeps pointing at the meeting
        // dialog.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Reason reason = (Reason) parent.getItemAtPosition(position);
                reasonEditText.setText(reason.getReasonName());
                Log.e(TAG, "Name: " + reason.getReasonName());
                alertDialog.dismiss();
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // As with the main close button, dismissal runs 200 ms after the tap.
                        alertDialog.dismiss();
                    }
                }, 200);
            }
        });

        alertDialog.show();
    }

    /**
     * Each field gets a watcher that clears its wrapper's error as soon as the text changes. Only
     * the phone watcher does more: it also resets the fields a suggestion may have filled.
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
                    // Clearing the error text and turning the error state off removes the message
                    // and the space TextInputLayout keeps for it.
                    phoneNumberWrapper.setError(null);
                    phoneNumberWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the phone field wipes the autofilled name, email and company, and
                // resets the picture and save-info. This stops one visitor's stored data from
                // carrying over to the next person. Editing without fully emptying the field keeps
                // them.
                if (editable.toString().isEmpty()) {
                    emailEditText.setText("");
                    companyEditText.setText("");
                    fullNameEditText.setText("");
                    visitorPicture = null;
                    visitorSaveInfo = null;
                }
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

        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (reasonWrapper.isErrorEnabled()) {
                    reasonWrapper.setError(null);
                    reasonWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds the meeting-code dialog: three code boxes, a continue button, a progress layout, a
     * success layout, error text and a link to request a code. It rebinds the continue-button
     * fields and sets the alertDialog field, which the watchers and verifyMeetingCode then use.
     */
    private void showMeetingCodeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_meeting_code_dialog, null);

        TextView dialogName = dialogView.findViewById(R.id.toolbar_name);
        dialogName.setText(getString(R.string.enter_meeting_code));
        ImageButton dialogCloseButton = dialogView.findViewById(R.id.dialog_close_button);
        btnContinue = dialogView.findViewById(R.id.boothCodeBtn);
        btnContinueText = dialogView.findViewById(R.id.btn_continue);
        btnContinueImage = dialogView.findViewById(R.id.image_continue);

        boothCodeProgressBar = dialogView.findViewById(R.id.boothCodeProgressBar);
        boothCodeProgressbarLayout = dialogView.findViewById(R.id.boothCodeProgressLayout);
        successImageLayout = dialogView.findViewById(R.id.successImageLayout);
        successImage = dialogView.findViewById(R.id.successImage);
        successText = dialogView.findViewById(R.id.successText);
        errorText = dialogView.findViewById(R.id.error_text);
        requestCodeText = dialogView.findViewById(R.id.request_code_text);

        meetingCodeOne = dialogView.findViewById(R.id.meeting_code_one);
        meetingCodeTwo = dialogView.findViewById(R.id.meeting_code_two);
        meetingCodeThree = dialogView.findViewById(R.id.meeting_code_three);

        // Each box gets a GenericTextWatcher that hides the error while typing and moves focus on
        // after three characters.
        meetingCodeOne.addTextChangedListener(new GenericTextWatcher(meetingCodeOne));
        meetingCodeTwo.addTextChangedListener(new GenericTextWatcher(meetingCodeTwo));
        meetingCodeThree.addTextChangedListener(new GenericTextWatcher(meetingCodeThree));

        // Setting Accent Color set by user based on organization
        String organizationAccentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();
        Log.e(TAG, "setOrganizationCustomConfig: " + organizationAccentColor + " " + welcomeMessageColor);

        btnContinue.setCardBackgroundColor(Color.parseColor(organizationAccentColor));
        btnContinueText.setTextColor(Color.parseColor(welcomeMessageColor));
        btnContinueImage.setColorFilter(Color.parseColor(welcomeMessageColor));
        requestCodeText.setTextColor(Color.parseColor(organizationAccentColor));
        // MULTIPLY tints the spinner's indeterminate drawable with the accent color.
        boothCodeProgressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor(organizationAccentColor), android.graphics.PorterDuff.Mode.MULTIPLY);

        View circleViewOne = dialogView.findViewById(R.id.circle_view_one);
        View circleViewTwo = dialogView.findViewById(R.id.circle_view_two);

        // The casts expect both circle views to have GradientDrawable backgrounds; any other
        // drawable type throws ClassCastException.
        GradientDrawable bgShapeOne = (GradientDrawable) circleViewOne.getBackground();
        bgShapeOne.setColor(Color.parseColor(organizationAccentColor));
        GradientDrawable bgShapeTwo = (GradientDrawable) circleViewTwo.getBackground();
        bgShapeTwo.setColor(Color.parseColor(organizationAccentColor));

        // Back and outside taps do not close this dialog; only the close button or a successful
        // check for a returning visitor does.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String meeting_code_one = meetingCodeOne.getText().toString().trim();
                String meeting_code_two = meetingCodeTwo.getText().toString().trim();
                String meeting_code_three = meetingCodeThree.getText().toString().trim();

                // Any empty box shows the error without calling the server. No length is enforced,
                // so "12", "345", "6789" would still be sent.
                if (TextUtils.isEmpty(meeting_code_one) ||
                        TextUtils.isEmpty(meeting_code_two) ||
                        TextUtils.isEmpty(meeting_code_three)) {
                    visitorDetailsDialog.setCancelable(true);
                    boothCodeProgressbarLayout.setVisibility(View.GONE);
                    btnContinue.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.error_meeting_code));
                } else {
                    // The parts are joined without separators: "123", "456", "789" becomes
                    // "123456789".
                    meetingCode = meeting_code_one + meeting_code_two + meeting_code_three;
                    Log.e(TAG, "sendVisitorsData: " + meetingCode);
                    // The button is hidden while the request runs, so the same code cannot be sent
                    // twice from this dialog.
                    btnContinue.setVisibility(View.GONE);
                    verifyMeetingCode();
                }
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, 200);
            }
        });

        requestCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestCodeDialog();
            }
        });

        // The keyboard starts hidden when the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();
    }

    /**
     * Locks the fragment's dialog against cancelling, shows the progress layout and sends
     * meetingCode with the organization ID. On acceptance it picks the host, builds the visit
     * details and moves on after one second. A rejection or a failure unlocks the dialog and shows
     * the error text again.
     */
    public void verifyMeetingCode() {
        visitorDetailsDialog.setCancelable(false);
        boothCodeProgressbarLayout.setVisibility(View.VISIBLE);
        ApiClient.getApiInterface().checkMeetingCode(meetingCode, organization.getOrganizationId())
                .enqueue(new Callback<MeetingResponse>() {
            @Override
            public void onResponse(Call<MeetingResponse> call, final Response<MeetingResponse> response) {
                // A reply with a failing HTTP status has no body; it is shown as a failed check.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // getError false means the server accepted the code.
                if (!response.body().getError()) {
                    visitorDetailsDialog.setCancelable(true);
                    btnContinue.setVisibility(View.GONE);
                    boothCodeProgressbarLayout.setVisibility(View.GONE);
                    successImageLayout.setVisibility(View.VISIBLE);
                    successText.setText(getString(R.string.verified_meeting_code));

                    ArrayList<Host> hosts = new ArrayList<>();
                    Host host = new Host();
                    ArrayList<Host> hostArrayList = SharedPrefManager.getInstance(getContext())
                            .getHosts();

                    // Only the first host in the reply is matched against the hosts stored on the
                    // device. Every stored host whose trimmed first name and phone number equal
                    // that host's is added.
                    if (response.body().getMeeting().getHosts().size() > 0) {
                        Host responseHost = response.body().getMeeting().getHosts().get(0);
                        for (Host h : hostArrayList) {
                            if (h.getFirstname().trim().equals(responseHost.getFirstname().trim()) &&
                                    h.getPhoneNumber().trim().equals(responseHost.getPhoneNumber().trim())) {
                                hosts.add(h);
                            }
                        }
                    }

                    // If nothing matched, the organization stands in as the host, using its name,
                    // phone number, logo and email, with empty IDs and location 0.
                    if (hosts.size() == 0) {
                        host.setFirstname(organization.getOrganizationName());
                        host.setLastname("");
                        host.setPhoneNumber(organization.getPhoneNumber());
                        host.setPicture(organization.getLogo());
                        host.setEmail(organization.getEmail());
                        host.setHostIdNumber("");
                        host.setHostId("");
                        host.setLocationId(0);
                        host.setMultiOrganizationId("");
                        hosts.add(host);
                    }

                    Log.e(TAG, "onResponse: Host Firstname " + hosts.get(0).getFirstname().trim());
                    Log.e(TAG, "onResponse: Host PhoneNumber " + hosts.get(0).getPhoneNumber().trim());

                    final TempVisitorDetails tempVisitorDetails = new TempVisitorDetails();
                    tempVisitorDetails.setFullName(full_name);
                    tempVisitorDetails.setPhoneNumber(phone_number);
                    tempVisitorDetails.setEmail(email);
                    tempVisitorDetails.setCompany(company);
                    tempVisitorDetails.setReason(reason);
                    tempVisitorDetails.setMeetingCode(meetingCode);
                    tempVisitorDetails.setPicture(visitorPicture);
                    tempVisitorDetails.setSaveInfo(visitorSaveInfo);
                    tempVisitorDetails.setHosts(hosts);

                    // The 1000 ms delay keeps the success message on screen before moving on. The
                    // button is restored and the success layout hidden so the dialog can be used
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnContinue.setVisibility(View.VISIBLE);
                            successImageLayout.setVisibility(View.GONE);
                            // A new visitor goes to the picture screen. A returning visitor goes
                            // straight to check-in, and only on that path is the meeting dialog
                            // dismissed.
                            if (visitorSaveInfo == null) {
                                Intent intent = new Intent(getContext(), TakePictureActivity.class);
                                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
                            } else {
                                Intent intent = new Intent(getContext(), CheckInVisitorActivity.class);
                                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
                                alertDialog.dismiss();
                            }
                        }
                    }, 1000);
                }
                else {
                    // Server rejection: its message takes the place of the generic failure text.
                    visitorDetailsDialog.setCancelable(true);
                    boothCodeProgressbarLayout.setVisibility(View.GONE);
                    btnContinue.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<MeetingResponse> call, Throwable t) {
                // Network failures and replies without a body both end here with the generic
                // failure message.
                visitorDetailsDialog.setCancelable(true);
                boothCodeProgressbarLayout.setVisibility(View.GONE);
                btnContinue.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.failed_meeting_code));
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Asks the server to send a meeting code to a phone number. The fields are prefilled from the
     * main form's country code and phone text, and are checked with the same rules as
     * getVisitorsDetails.
     */
    public void showRequestCodeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_request_code_dialog, null);

        TextView dialogName = dialogView.findViewById(R.id.toolbar_name);
        // This local wrapper hides the field of the same name, so errors appear in this dialog,
        // not on the main form.
        TextInputLayout phoneNumberWrapper = dialogView.findViewById(R.id.phone_number_wrapper);


        final EditText phoneNumberEdit = dialogView.findViewById(R.id.phone_number);
        final EditText countryCodeEdit = dialogView.findViewById(R.id.country_code);

        countryCodeEdit.setText(countryCodeEditText.getText().toString());
        phoneNumberEdit.setText(phoneNumberEditText.getText().toString());

        alertDialogBuilder.setView(dialogView);
        // Kept in a variable so that, after show, the positive button can call it directly.
        final DialogInterface.OnClickListener sendRequestListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String phone_number = phoneNumberEdit.getText().toString();
                String country_code = countryCodeEdit.getText().toString();


                if (TextUtils.isEmpty(phone_number)) {
                    phoneNumberWrapper.setError("Enter your phone number");
                    return;
                }
                if (TextUtils.isEmpty(country_code)) {
                    showToast("Enter your country code", getActivity());
                    return;
                }
                // The number goes through the same three checks as the main form; the E.164 form
                // replaces the typed text before it is sent.
                if (!TextUtils.isEmpty(phone_number)) {
                    if (phone_number.length() < 6) {
                        phoneNumberWrapper.setError("Enter a valid phone number");
                        return;
                    }
                    if (!Patterns.PHONE.matcher(phone_number).matches()) {
                        phoneNumberWrapper.setError("Enter a valid phone number");
                        return;
                    }

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        Phonenumber.PhoneNumber phoneNumbers = phoneUtil.parse(phone_number, getCountryFromZipCode(country_code));
                        boolean isValid = phoneUtil.isValidNumber(phoneNumbers);
                        if (!isValid) {
                            phoneNumberWrapper.setError("Enter a valid phone number");
                            return;
                        }
                        String formattedPhoneNumberInE164 = phoneUtil.format(phoneNumbers, PhoneNumberUtil.PhoneNumberFormat.E164);
                        phone_number = formattedPhoneNumberInE164;
                    } catch (NumberParseException e) {
                        Log.e(TAG, "attemptRegistration: " + e.toString());
                        phoneNumberWrapper.setError("Enter a valid phone number");
                        return;
                    }
                }

                // The request dialog closes before the network call; the outcome is shown by toast
                // and by filling the code boxes.
                dialogInterface.dismiss();
                sendRequestCode(phone_number);
            }
        };
        alertDialogBuilder.setPositiveButton("Send Request", sendRequestListener).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getButton returns null until the dialog has been shown, so the listener can only be
        // replaced after this call.
        alertDialog.show();
        // Send Request closes the dialog only once the number passes the checks, so an error
        // stays in view.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled while the code is requested. Every outcome
     * dismisses it. On success the returned code is split across the three meeting boxes.
     */
    public void sendRequestCode(String phone_number) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait... Requesting code.");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.e(TAG, "sendRequestCode: given phone number " + phone_number);

        ApiClient.getApiInterface().requestMeetingCode(phone_number, organization.getOrganizationId())
                .enqueue(new Callback<RequestMeetingCodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<RequestMeetingCodeResponse> call, @NonNull Response<RequestMeetingCodeResponse> response) {
                // A reply with a failing HTTP status has no body; it is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (!response.body().getError()) {
                    progressDialog.dismiss();
                    Log.e(TAG, "onResponse: Meeting code " + response.body().getMeetingCode());

                    // substring needs at least nine characters: "123456789" fills "123", "456",
                    // "789", and any characters past the ninth are dropped.
                    String meetingCode = response.body().getMeetingCode().trim();


                    // Setting the text fires each box's GenericTextWatcher, which hides the error
                    // text and moves focus along the boxes.
                    meetingCodeOne.setText(meetingCode.substring(0, 3));
                    meetingCodeTwo.setText(meetingCode.substring(3, 6));
                    meetingCodeThree.setText(meetingCode.substring(6, 9));
                    Toast.makeText(getContext(), "Meeting code sent", Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<RequestMeetingCodeResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Failed to request code. Try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One instance per meeting box. The watched view's ID decides which box receives focus next.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit hides the error. INVISIBLE rather than GONE keeps the dialog's layout from
            // shifting.
            errorText.setVisibility(View.INVISIBLE);

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String text = editable.toString();
            switch (view.getId()) {
                case R.id.meeting_code_one:
                    // Focus moves only when the length is exactly three, so typing a fourth
                    // character, or editing later, does not jump again.
                    if (text.length() == 3) {
                        meetingCodeTwo.requestFocus();
                    }
                    break;
                case R.id.meeting_code_two:
                    if (text.length() == 3) {
                        meetingCodeThree.requestFocus();
                    }
                    break;
                case R.id.meeting_code_three:
                    if (text.length() == 3) {
                        // Once the last box holds three characters, the meeting dialog's
                        // soft-input mode is set to hidden. This acts through the alertDialog
                        // field.
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                    break;
            }
        }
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
     * Posts to the UI thread, so it can be called from any thread. With no activity, as after
     * detach, the message is dropped.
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
     * Finds the calling code for the device region: the SIM country first, then the network
     * country when the SIM value is empty, or the locale country when there is no
     * TelephonyManager. Each CountryCodes row is "code,region", and the code of the first row
     * whose region matches is returned. With no match it returns "1".
     */
    public String getCountryZipCode() {
        String CountryID = "US";
        String CountryZipCode = "1"; // Default country zip code USA = +1

        try {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                CountryID = getResources().getConfiguration().locale.getCountry().toUpperCase();
            } else {
                //get the supported country for this SIM card
                CountryID = manager.getSimCountryIso().toUpperCase();
                if (CountryID.isEmpty()) {
                    CountryID = manager.getNetworkCountryIso().toUpperCase();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetCountryZipCode: " + e.getMessage());
        }

        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (String row : countryCodes) {
            // Index 0 is the calling code and index 1 the region ID, so every row needs at least
            // two comma-separated fields.
            String[] currentRow = row.split(",");
            if (currentRow[1].trim().equals(CountryID.trim())) {
                // The first matching row wins. The code is returned as stored, without trimming,
                // while the region is compared trimmed.
                CountryZipCode = currentRow[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Reverse lookup from a calling code to the region libphonenumber uses when parsing a national
     * number. Several regions can share one calling code, so the first matching row in the array
     * decides. An unmatched code returns "US".
     */
    public String getCountryFromZipCode(String zipCode) {
        // Default country zip code USA = +1 = US
        String CountryID = "US";

        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (String row : countryCodes) {
            String[] currentRow = row.split(",");
            if (currentRow[0].trim().equals(zipCode.trim())) {
                // The region is returned as stored in the array, without trimming.
                CountryID = currentRow[1];
                break;
            }
        }
        return CountryID;
    }

}
