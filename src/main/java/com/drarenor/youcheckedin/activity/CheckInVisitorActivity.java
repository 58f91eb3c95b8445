/*
 * Shows a visitor's pending details for review on a kiosk check-in screen and records the check-in
 * in the local SQLite store. onCreate reads the organization and location from shared preferences,
 * themes the views with the organization's colors, then fills fields from a TempVisitorDetails
 * parcel; checkInVisitor later copies those fields into a VisitorVisit. Continue runs the check-in
 * after a short delay, refuses a duplicate, and saves the visitor's profile if the box is ticked.
 * The picture and edit links hand the same parcel to another activity or to a dialog. After any
 * result the screen shows a message and acts on a 2 s timer.
 */
package com.drarenor.youcheckedin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.dialog.EditVisitorDetailsDialogFragment;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Location;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.model.Visitor;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Handles its own clicks: onCreate registers this activity as the listener for the continue button
 * and both links, and onClick dispatches on the view id.
 */
public class CheckInVisitorActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CheckInVisitorActivity.class.getSimpleName();
    /**
     * Created at the start of onCreate; checkInVisitor uses it for the duplicate test and for both
     * inserts.
     */
    SQLiteDBManager sqLiteDBManager;
    private ImageView defaultOrgBannerImageView;
    private SimpleDraweeView organizationBannerImageView;
    private SimpleDraweeView visitorImageView;
    private TextView visitorNameText;
    private TextView visitorPhoneNumberText;
    private TextView visitorEmailText;
    private TextView visitorCompanyText;
    private TextView hostName;
    private CheckBox checkInfo;
    private TextView saveMyInfoText;
    private TextView takePictureText;
    private TextView editDetailsText;
    private CardView continueBtn;
    private ImageView checkInImage;
    private TextView btnContinueText;
    private LinearLayout checkInProgressLayout;
    private LinearLayout successTextLayout;
    private TextView successText;
    private TextView checkInPleaseWaitText;
    private ProgressBar checkInProgressBar;
    private String visitorName;
    private String visitorEmail;
    private String visitorPhoneNumber;
    /**
     * Starts as an empty string, unlike the other visitor fields, which stay null until a parcel
     * fills them.
     */
    private String visitorCompanyName = "";
    private String visitorReason;
    /**
     * Reset to empty in onCreate; hostId ends up as a host id, a multi-organization id, or stays
     * empty when neither is found.
     */
    private String meetingCode;
    private String hostId;
    /**
     * File path of the scaled photo; stored as the visit's picture and, when info is saved, as the
     * visitor's picture.
     */
    private String scaledPhoto;
    private Organization organization;
    private Location location;
    private String currentPhotoPath;
    /**
     * Counts back presses when EXIT_AFTER_EDIT is set; the first press only warns and the second
     * leaves.
     */
    private int backButtonCount;
    /**
     * The parcel received in onCreate, passed on unchanged to the picture activity and to the edit
     * dialog.
     */
    private TempVisitorDetails tempVisitorDetails;
    private String visitorSaveInfo;
    private MultiOrganization multiOrganization;
    private Host host;
    private ArrayList<Host> hosts = new ArrayList<>();
    private File visitorImageFile;
    private String visitorPicture;
    private String tempCacheFileUri;
    private String tempCacheFileAbsolutePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_visitor);

        sqLiteDBManager = new SQLiteDBManager(this, null, null, 1);

        // Organization is dereferenced right after this, so a stored organization is assumed
        // before this screen opens.
        organization = SharedPrefManager.getInstance(this).getOrganization();
        location = SharedPrefManager.getInstance(this).getSetupLocation();

        // Start empty so a visit built without a parcel or without hosts carries empty strings
        // rather than null.
        meetingCode = "";
        hostId = "";

        // Must precede setOrganizationCustomConfig and the parcel handling, which both write to
        // the views found here; until it runs those fields are null.
        initCheckInVisitorLayout(); //Initialized check in visitor layout

        setOrganizationCustomConfig();

        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // Only a non-empty banner name replaces the default banner; otherwise the default image
        // stays visible.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);
            String organizationBannerURL = "https://app.visitorcheck.example/api/viewimage/" + organizationBanner;
            Uri uri = null;
            // A parse or load failure is only logged, leaving the custom banner view visible
            // without an image.
            try {
                uri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + uri);
                organizationBannerImageView.setImageURI(uri);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }

        if (getIntent().getExtras() != null) {
            // The same extra key is used when the parcel is handed on in onClick.
            if (getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels") != null) {
                tempVisitorDetails = getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels");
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
                Log.e(TAG, "onCreate: Temp multi organization " + tempVisitorDetails.getMultiOrganization());
                Log.e(TAG, "onCreate: Temp hosts " + tempVisitorDetails.getHosts());

                visitorEmail = tempVisitorDetails.getEmail();
                // Empty email or company shows grey placeholder text, but the field keeps the
                // empty string, so the records store "" and not the placeholder.
                if (!visitorEmail.isEmpty()) {
                    visitorEmailText.setText(visitorEmail);
                } else {
                    visitorEmailText.setText("No email found");
                    visitorEmailText.setTextColor(Color.parseColor("#8c8c8c"));
                }

                visitorCompanyName = tempVisitorDetails.getCompany();
                if (!visitorCompanyName.isEmpty()) {
                    visitorCompanyText.setText(visitorCompanyName);
                } else {
                    visitorCompanyText.setText("No company found");
                    visitorCompanyText.setTextColor(Color.parseColor("#8c8c8c"));
                }

                visitorPhoneNumber = tempVisitorDetails.getPhoneNumber();
                visitorPhoneNumberText.setText(visitorPhoneNumber);

                visitorName = tempVisitorDetails.getFullName();
                visitorNameText.setText(visitorName);

                visitorReason = tempVisitorDetails.getReason();

                meetingCode = tempVisitorDetails.getMeetingCode();

                hosts = tempVisitorDetails.getHosts();

                // Only the first host is used; its host id wins, and an empty host id falls back
                // to that host's multi-organization id.
                if (hosts.size() > 0) {
                    host = hosts.get(0);
                    if (!host.getHostId().isEmpty()) {
                        hostId = host.getHostId();
                    } else {
                        hostId = host.getMultiOrganizationId();
                    }
                    hostName.setText(String.format("%s %s", host.getFirstname(), host.getLastname()));
                    Log.e(TAG, "onCreate: host id " + hostId);
                }

                multiOrganization = tempVisitorDetails.getMultiOrganization();
                // Last fallback: when no id came from a host, or there were no hosts, the parcel's
                // multi-organization id is used if present.
                if ((hostId == null || hostId.isEmpty()) && multiOrganization != null) {
                    hostId = multiOrganization.getMultiOrganizationId();
                    Log.e(TAG, "onCreate: host id from multiorganization " + hostId);
                }

                tempCacheFileUri = tempVisitorDetails.getTempCacheFileUri();
                // The cache URI is shown first; a picture path further down, if present, replaces
                // it because the later setImageURI call wins.
                if (tempCacheFileUri != null && !tempCacheFileUri.isEmpty()){
                    Uri myUri = Uri.parse(tempCacheFileUri);
                    visitorImageView.setImageURI(myUri);
                }

                scaledPhoto = tempVisitorDetails.getScaledPhoto();
                // Only kept as a path and a File here; scaledPhoto is the value checkInVisitor
                // stores.
                if (scaledPhoto != null && !scaledPhoto.isEmpty()){
                    visitorImageFile = new File(scaledPhoto);
                    Log.e(TAG, "onCreate: Scaled Photo" + scaledPhoto);
                    Log.e(TAG, "onCreate: visitor Image File" + visitorImageFile);
                }

                visitorPicture = tempVisitorDetails.getPicture();
                if (visitorPicture != null && !visitorPicture.isEmpty()) {
                    File file = null;
                    try {
                        file = new File(visitorPicture);
                        Uri mUri = null;
                        // On Android N (API 24) and later the image is addressed through a
                        // FileProvider content URI with this authority; earlier versions use a
                        // plain file URI. A failure, such as a path outside the provider's
                        // configured roots, is logged and the image stays as it was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mUri = FileProvider.getUriForFile(this, "com.drarenor.youcheckedin.provider",
                                    file);
                        } else {
                            mUri = Uri.fromFile(file);
                        }
                        visitorImageView.setImageURI(mUri);
                    } catch (Exception e) {
                        Log.e(TAG, "organizationBanner: " + e.getMessage());
                    }

                }

                visitorSaveInfo = tempVisitorDetails.getSaveInfo();
                // Only "1" ticks the box; any other non-empty value unticks it, and null or empty
                // leaves the layout's default state.
                if (visitorSaveInfo != null && !visitorSaveInfo.isEmpty()) {
                    if (visitorSaveInfo.equals("1")) {
                        checkInfo.setChecked(true);
                    } else {
                        checkInfo.setChecked(false);
                    }
                }
            }
        }

        // All three views share onClick, which tells them apart by view id.
        continueBtn.setOnClickListener(this);
        takePictureText.setOnClickListener(this);
        editDetailsText.setOnClickListener(this);

    }

    /**
     * Looks up every view this screen changes; each cast assumes the layout declares that view
     * type, or a ClassCastException stops onCreate.
     */
    private void initCheckInVisitorLayout() {
        defaultOrgBannerImageView = (ImageView) findViewById(R.id.default_organization_banner);
        organizationBannerImageView = (SimpleDraweeView) findViewById(R.id.organization_banner);
        visitorImageView = (SimpleDraweeView) findViewById(R.id.visitor_image);
        visitorNameText = (TextView) findViewById(R.id.visitor_name);
        visitorPhoneNumberText = (TextView) findViewById(R.id.visitor_phone_number);
        visitorEmailText = (TextView) findViewById(R.id.visitor_email);
        visitorCompanyText = (TextView) findViewById(R.id.visitor_company);
        hostName = (TextView) findViewById(R.id.host_name);
        checkInfo = (CheckBox) findViewById(R.id.checkbox_save_info);
        saveMyInfoText = (TextView) findViewById(R.id.save_my_info);
        takePictureText = (TextView) findViewById(R.id.take_picture);
        editDetailsText = (TextView) findViewById(R.id.edit_details);
        continueBtn = (CardView) findViewById(R.id.buttonContinue);
        checkInImage = (ImageView) findViewById(R.id.checkInImage);
        btnContinueText = (TextView) findViewById(R.id.btn_continue);
        checkInProgressLayout = (LinearLayout) findViewById(R.id.checkInProgressLayout);
        checkInProgressBar = (ProgressBar) findViewById(R.id.checkInProgressBar);
        checkInPleaseWaitText = (TextView) findViewById(R.id.checkInPleaseWait);
        successTextLayout = (LinearLayout) findViewById(R.id.successTextLayout);
        successText = (TextView) findViewById(R.id.successText);
    }

    /**
     * Applies the organization's two colors: the accent goes to the links, the continue card and
     * the progress spinner, and the welcome-message color goes to the check-in icon and the texts.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, which would
     * stop onCreate.
     */
    private void setOrganizationCustomConfig() {
        String accentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();

        Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + welcomeMessageColor);

        takePictureText.setTextColor(Color.parseColor(accentColor));
        editDetailsText.setTextColor(Color.parseColor(accentColor));
        continueBtn.setCardBackgroundColor(Color.parseColor(accentColor));
        checkInImage.setColorFilter(Color.parseColor(welcomeMessageColor));
        btnContinueText.setTextColor(Color.parseColor(welcomeMessageColor));
        saveMyInfoText.setTextColor(Color.parseColor(welcomeMessageColor));
        checkInPleaseWaitText.setTextColor(Color.parseColor(welcomeMessageColor));
        successText.setTextColor(Color.parseColor(welcomeMessageColor));
        // MULTIPLY tints the spinner drawable with the accent color rather than replacing its
        // pixels.
        checkInProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(accentColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.buttonContinue:
                // The button is hidden before starting, so it cannot be tapped again while the
                // delayed check-in is pending.
                continueBtn.setVisibility(View.GONE);
                checkInVisitor();
                break;

            case R.id.take_picture:
                // Finishes this screen and hands the same parcel to the picture screen; pressing
                // back there will not return here.
                finish();
                Intent intent = new Intent(CheckInVisitorActivity.this, EditTakePictureActivity.class);
                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
                break;

            case R.id.edit_details:
                // The edit dialog receives the current parcel, the same one onCreate used to fill
                // this screen.
                EditVisitorDetailsDialogFragment.newInstance(tempVisitorDetails)
                        .show(getSupportFragmentManager(), EditVisitorDetailsDialogFragment.class.getSimpleName());
                break;
        }
    }

    public void onBackPressed() {
        // With EXIT_AFTER_EDIT set, back needs two presses: the first shows a warning and counts;
        // the second resets the count, finishes, and brings MainActivity forward with CLEAR_TOP,
        // removing activities above it.
        if (getIntent().getBooleanExtra("EXIT_AFTER_EDIT",false)) {
            if (backButtonCount >= 1) {
                backButtonCount = 0;
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.exist_checking_in), Toast.LENGTH_LONG).show();
                backButtonCount++;
            }
        } else {
            Log.e(TAG, "onBackPressed: Check Visibility " + checkInProgressLayout.getVisibility());
            Log.e(TAG, "onBackPressed: Check Visibility value " + View.VISIBLE);
            // Without the extra, back only works while the progress layout is hidden, which is the
            // case before a check-in starts and after a result is shown.
            if (checkInProgressLayout.getVisibility() == View.VISIBLE) {
                //Do nothing wait until check in is finished.
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows progress, blocks touches on the window, then after 1.5 s builds the visit, checks for
     * a duplicate, and either reports the duplicate, reports a failed insert, or saves and thanks
     * the visitor. Only the failure path clears the touch block and restores the continue button;
     * the other two paths return to MainActivity with EXIT set.
     */
    public void checkInVisitor() {

        checkInProgressLayout.setVisibility(View.VISIBLE);

        // FLAG_NOT_TOUCHABLE makes the window ignore every touch until the flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A Handler created here is bound to the calling thread's looper; onClick runs on the main
        // thread, so the database work in run also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check-in time in device local time; Locale.US keeps the digits ASCII.
                String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat formatter = new SimpleDateFormat(
                        DATE_FORMAT_STRING, Locale.US);
                Date date = new Date();

                String dateTime = formatter.format(date);

                // Stored as "1" when the box is ticked, else "0"; the same string later decides
                // whether a Visitor profile is also stored.
                String saveInfo = "0";
                if (checkInfo.isChecked()) {
                    saveInfo = "1";
                }

                String fullName = visitorName;
                String firstName;
                String lastName;

                // Splits on runs of whitespace. A single word serves as both first and last name,
                // so "Sam" gives initials SS; with more words only the first two count, so "Sam
                // Lee Park" gives SL.
                String[] firstAndLastNameSplit = fullName.split("\\s+");
                if (firstAndLastNameSplit.length == 1) {
                    firstName = firstAndLastNameSplit[0];
                    lastName = firstAndLastNameSplit[0];
                } else {
                    firstName = firstAndLastNameSplit[0];
                    lastName = firstAndLastNameSplit[1];
                }

                // The id is "VIS", the two initials and four random digits, upper-cased below;
                // "Sam lee" with the digits 0427 becomes VISSL0427. Each pair of initials has only
                // 10,000 digit combinations.
                String visitId = "VIS" + firstName.charAt(0) + lastName.charAt(0) + generateRandomString(4);

                VisitorVisit visitorVisit = new VisitorVisit(); //Visit record, also used to check whether the visitor is already checked in

                visitorVisit.setVisitId(visitId.toUpperCase());
                visitorVisit.setVisitorEmail(visitorEmail);
                visitorVisit.setVisitorName(visitorName);
                visitorVisit.setVisitorPhoneNumber(visitorPhoneNumber);
                visitorVisit.setVisitorCompanyName(visitorCompanyName);
                visitorVisit.setReason(visitorReason);
                visitorVisit.setHostId(hostId);
                visitorVisit.setMeetingCode(meetingCode);
                visitorVisit.setVisitorScaledPicture(scaledPhoto);
                visitorVisit.setOrganizationId(organization.getOrganizationId());
                visitorVisit.setLocationId(location.getId());
                visitorVisit.setVisitorSaveInfo(saveInfo);
                visitorVisit.setCheckInTime(dateTime);
                // A new visit starts with no check-out time and with a data-sent value of 0.
                visitorVisit.setCheckOutTime(null);
                visitorVisit.setDataSent(0);

                // SQLiteDBManager decides the duplicate test from this visit; a true result means
                // nothing is inserted.
                boolean isCheckedIn = sqLiteDBManager.isVisitorCheckedIn(visitorVisit);
                Log.e(TAG, "run: isCheckedIn " + isCheckedIn);

                if (isCheckedIn) {
                    continueBtn.setVisibility(View.GONE);
                    checkInProgressLayout.setVisibility(View.GONE);
                    successTextLayout.setVisibility(View.VISIBLE);
                    successText.setText(getString(R.string.already_checked_in));

                    // After 2 s, MainActivity is brought forward with CLEAR_TOP and an EXIT extra;
                    // the touch block is not cleared on this path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                        }
                    }, 2000);
                } else {
                    // A result of -1 is treated as a failed insert; any other value counts as
                    // saved.
                    long saveCheckInVisitor = sqLiteDBManager.addVisitorVisit(visitorVisit);
                    if (saveCheckInVisitor == -1) {
                        Log.e(TAG, "checkInVisitor: Check In not saved");
                        continueBtn.setVisibility(View.GONE);
                        checkInProgressLayout.setVisibility(View.GONE);
                        successTextLayout.setVisibility(View.VISIBLE);
                        successText.setText(getString(R.string.issue_checking_in));

                        // After 2 s touches work again and the continue button reappears so the
                        // visitor can retry; the progress layout is already hidden, so back also
                        // works.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                continueBtn.setVisibility(View.VISIBLE);
                            }
                        }, 2000);

                    } else {
                        // Only a ticked checkbox stores a Visitor profile; the visit itself is
                        // saved either way.
                        if (saveInfo.equals("1")) {
                            String fullPhoneNumber = visitorPhoneNumber;
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            try {
                                // Parsing uses a region taken from the device country, mapped to a
                                // dialing code and back to a region through getCountryZipCode and
                                // getCountryFromZipCode.
                                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(visitorPhoneNumber, getCountryFromZipCode(getCountryZipCode()));
                                boolean isValid = phoneUtil.isValidNumber(phoneNumber);

                                if (isValid) {
                                    StringBuilder sb = new StringBuilder();

                                    // The national number is a long, so leading zeros (flagged by
                                    // italian_leading_zero) are lost and must be added back. Two
                                    // leading zeros with the national number 612345 give
                                    // "00612345". The stored number has no country code. If
                                    // parsing throws or the number is invalid, the raw input is
                                    // kept.
                                    if (phoneNumber.isItalianLeadingZero() && phoneNumber.getNumberOfLeadingZeros() > 0) {
                                        char[] zeros = new char[phoneNumber.getNumberOfLeadingZeros()];
                                        Arrays.fill(zeros, '0');
                                        sb.append(new String(zeros));
                                    }
                                    sb.append(phoneNumber.getNationalNumber());
                                    fullPhoneNumber = sb.toString();

                                    Log.e(TAG, "onCreateView: Phone number format " + phoneNumber);
                                }


                            } catch (NumberParseException e) {
                                Log.e(TAG, "attemptRegistration: " + e.toString());
                            }

                            // The whole name goes into firstname and lastname is empty, unlike the
                            // visit id, which splits the name; the picture is the scaled photo
                            // path.
                            Visitor visitor = new Visitor();
                            visitor.setFirstname(visitorName);
                            visitor.setLastname("");
                            visitor.setEmail(visitorEmail);
                            visitor.setPhoneNumber(fullPhoneNumber);
                            visitor.setCompanyName(visitorCompanyName);
                            visitor.setPicture(scaledPhoto);
                            visitor.setSaveInfo(saveInfo);

                            // The result of this insert is not checked; the visit is already
                            // saved, so the success message follows either way.
                            sqLiteDBManager.addVisitor(visitor);

                        }

                        Log.e(TAG, "checkInVisitor: Check In saved");

                        continueBtn.setVisibility(View.GONE);
                        checkInProgressLayout.setVisibility(View.GONE);
                        successTextLayout.setVisibility(View.VISIBLE);
                        successText.setText(getString(R.string.thank_you_for_checking_in));

                        // Same exit as the duplicate path: 2 s later MainActivity is started with
                        // CLEAR_TOP and EXIT.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("EXIT", true);
                                startActivity(intent);
                            }
                        }, 2000);
                    }
                }
            }
        }, 1500);
    }

    /**
     * Builds a string of length characters, each a decimal digit chosen uniformly by SecureRandom;
     * a length of 4 gives one of 10,000 strings, such as 0427, and a length of 0 gives an empty
     * string.
     */
    private String generateRandomString(int length) {
        SecureRandom secureRandom = new SecureRandom();
        final String alphabet = "0123456789";
        final int n = alphabet.length();

        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            result.append(alphabet.charAt(secureRandom.nextInt(n)));
        return result.toString();
    }

    /**
     * Resolves the URI to a file path through getRealPathFromURI and deletes that file; the
     * boolean from delete is ignored, so a missing file goes unreported.
     */
    private void deleteFileWithUri(String uri) {
        String strFilePath = getRealPathFromURI(uri);
        File fileToDel = new File(strFilePath);
        fileToDel.delete();
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, or in the default temp
     * directory if getExternalFilesDir returns null. createTempFile inserts a random number
     * between prefix and suffix, so two calls within the same second still get distinct names. The
     * path is kept in currentPhotoPath, and an IOException is thrown if the file cannot be
     * created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String DATE_FORMAT_STRING = "dMMMyyyy_HHmmss";
        SimpleDateFormat formatter = new SimpleDateFormat(
                DATE_FORMAT_STRING, Locale.US);
        Date date = new Date();

        String imageFileName = "VISITOR_PHOTO" + formatter.format(date) + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Queries the content resolver for the URI. A null cursor returns the URI's path component;
     * otherwise the value comes from the "_data" column of the first row, and the index stays 0
     * when there is no first row.
     */
    private String getRealPathFromURI(String contentURI) {
        Log.d("contentURI", "contentURI is: " + contentURI);
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int idx = 0;
            if (cursor.moveToFirst()) {
                idx = cursor.getColumnIndex("_data");
            }
            Log.d("Real Path ", "Real Path is: " + cursor.getString(idx));
            return cursor.getString(idx);
        }

    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread; a null activity is
     * ignored.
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
     * Returns the dialing code for the device's country. The country comes from the SIM, then from
     * the network when the SIM gives an empty string, or from the locale when there is no
     * TelephonyManager; an exception keeps "US". No matching row returns "1".
     */
    public String getCountryZipCode() {
        String CountryID = "US";
        String CountryZipCode = "1";

        try {
            TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                CountryID = manager.getSimCountryIso().toUpperCase();
                if (CountryID.isEmpty()) {
                    CountryID = manager.getNetworkCountryIso().toUpperCase();
                }
            } else {
                CountryID = getResources().getConfiguration().locale.getCountry().toUpperCase();
            }
        } catch (Exception e) {
            Log.e(TAG, "GetCountryZipCode: " + e.getMessage());
        }
        // Each CountryCodes row is split on commas: field 0 is the code and field 1 the region,
        // compared after trimming.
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
     * Reverse lookup: the first row whose code equals the given code supplies its region,
     * untrimmed, and no match gives "US". If several rows share a code, mapping a region to its
     * code and back returns the first such row, which need not be the starting region.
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
}
