/*
 * Lets a visitor take or retake a photo while editing check-in details, then hands the details
 * back to CheckInVisitorActivity. onCreate reads a TempVisitorDetails parcel from the intent,
 * copies its fields and shows any existing photo, with the organization's colors and banner
 * applied. The take-picture button launches the camera app to write into a new cache file;
 * onActivityResult scales that file on a worker thread, previews it with Fresco and reveals the
 * continue button. Continue waits for the scaling thread, stores the scaled file path and cache
 * URI on the details and forwards them. The cache file and its URI are kept in the saved instance
 * state so they survive the screen being recreated during capture.
 */
package com.drarenor.youcheckedin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.PhotoScalerAndSaver;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class EditTakePictureActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = EditTakePictureActivity.class.getSimpleName();
    /**
     * The request code passed to startActivityForResult; onActivityResult acts only when this code
     * comes back.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private int classLevelId;

    private SimpleDraweeView visitorImageView;
    private SimpleDraweeView organizationBannerImageView;

    private CardView continueBtn;
    private CardView takePictureBtn;
    private CardView skipBtn;

    private TextView takePictureText;
    private TextView takePictureBtnText;

    private TextView hostNameText;
    private TextView hostEmailText;
    private TextView hostPhoneNumberText;
    private TextView editDetailsText;

    private LinearLayout takePictureLayout;
    private LinearLayout continueLayout;
    private LinearLayout skipLayout;
    // PHOTO RELATED STUFF
    private String mCurrentPhotoPath;
    private int cameraId = 0;
    private Camera camera;
    /**
     * Copied from the incoming details so the previous scaled photo path is known; continue
     * overwrites the details' value with the new scaled file.
     */
    private String scaledPhotoString;
    private String tempCacheFileUriString;


    private Organization organization;
    private ImageView btnContinueImage;
    private ImageView defaultOrgBannerImageView;
    private CheckBox checkInfo;
    /**
     * Parcel received from the previous screen and passed on unchanged, or updated by continue, to
     * CheckInVisitorActivity.
     */
    private TempVisitorDetails tempVisitorDetails;
    private ArrayList<Host> hosts = new ArrayList<Host>();
    private MultiOrganization multiOrganization;
    private Host host;
    private String meetingCode;
    private String visitorName;
    private String visitorReason;
    private String visitorPhoneNumber;
    private String visitorCompanyName;
    private String visitorEmail;
    private String visitorSaveInfo;
    Uri tempCacheFileUri;
    Uri tempCacheContentUri = null;
    private String visitorPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        Utils.hideSystemUI(this);
        // The system may recreate this screen while the camera app is open; the capture's file
        // comes back from the saved state for onActivityResult.
        if (savedInstanceState != null) {
            // Without this restore, tempCacheFile would be null after recreation and the scaling
            // thread in onActivityResult would have no path to read.
            tempCacheFile = (File) savedInstanceState.getSerializable("tempCacheFile");
            tempCacheFileUri = savedInstanceState.getParcelable("tempCacheFileUri");
        }
        // getTabletConfig is called directly on this result here and in
        // setOrganizationCustomConfig, so a stored organization is required for this screen.
        organization = SharedPrefManager.getInstance(EditTakePictureActivity.this).getOrganization();
        // Views must be looked up before setOrganizationCustomConfig colors them and before the
        // banner and photo are set below.
        initTakePictureLayout();
        setOrganizationCustomConfig();
        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // The default banner is hidden only when a banner name is configured; a null or empty name
        // keeps the default banner.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);
            // The banner name is appended to a fixed image endpoint and loaded by the drawee view;
            // a parse failure is logged and the banner view stays empty.
            String organizationBannerURL = "https://app.sample-host.example/api/viewimage/" + organizationBanner;
            try {
                Uri organizationBannerURI = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + organizationBannerURI);
                organizationBannerImageView.setImageURI(organizationBannerURI);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }
        if (getIntent().getExtras() != null) {
            /* GET THE VISITOR DETAILS FROM PREVIOUS ACTIVITY AND POPULATE THE VIEWS */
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
                Log.e(TAG, "onCreate: Temp host arrays " + tempVisitorDetails.getHosts());
                Log.e(TAG, "onCreate: Temp multi organization data " + tempVisitorDetails.getMultiOrganization());
                // The visitor fields are copied out so the same values can be forwarded; hosts and
                // multiOrganization replace the empty defaults.
                visitorEmail = tempVisitorDetails.getEmail();
                visitorCompanyName = tempVisitorDetails.getCompany();
                visitorPhoneNumber = tempVisitorDetails.getPhoneNumber();
                visitorName = tempVisitorDetails.getFullName();
                visitorReason = tempVisitorDetails.getReason();
                meetingCode = tempVisitorDetails.getMeetingCode();
                hosts = tempVisitorDetails.getHosts();
                multiOrganization = tempVisitorDetails.getMultiOrganization();
                scaledPhotoString = tempVisitorDetails.getScaledPhoto();
                visitorSaveInfo = tempVisitorDetails.getSaveInfo();
                tempCacheFileUriString = tempVisitorDetails.getTempCacheFileUri();
                // A photo captured earlier in this flow is shown from its local cache URI.
                if (tempCacheFileUriString != null && !tempCacheFileUriString.isEmpty()) {
                    Uri cachedPhotoUri = Uri.parse(tempCacheFileUriString);
                    visitorImageView.setImageURI(cachedPhotoUri);
                }
                visitorPicture = tempVisitorDetails.getPicture();
                // A stored server picture is set after the cached one, so when both exist the
                // server picture is what ends up displayed.
                if (visitorPicture != null && !visitorPicture.isEmpty()) {
                    Uri visitorPictureURL = Uri.parse("https://app.sample-host.example/api/viewimage/" + visitorPicture);
                    visitorImageView.setImageURI(visitorPictureURL);
                }
            }
        }
        // The skip option is always hidden on this screen, so the skip case in onClick has no
        // visible button to reach it.
        skipLayout.setVisibility(View.GONE);

        takePictureBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
    }

    // Initialize takePictureLayout
    private void initTakePictureLayout() {
        defaultOrgBannerImageView = (ImageView) findViewById(R.id.default_organization_banner);
        organizationBannerImageView = (SimpleDraweeView) findViewById(R.id.organization_banner);
        takePictureText = (TextView) findViewById(R.id.take_picture_text);
        visitorImageView = (SimpleDraweeView) findViewById(R.id.visitor_image);
        takePictureBtn = (CardView) findViewById(R.id.take_picture);
        takePictureBtnText = (TextView) findViewById(R.id.take_pictureBtnText);
        takePictureLayout = (LinearLayout) findViewById(R.id.take_picture_layout);
        continueBtn = (CardView) findViewById(R.id.continueBtn);
        continueLayout = (LinearLayout) findViewById(R.id.continue_layout);
        skipBtn = (CardView) findViewById(R.id.skip);
        skipLayout = (LinearLayout) findViewById(R.id.skip_layout);

    }

    /**
     * Colors the prompt text, button text and photo frame from the tablet config; Color.parseColor
     * throws on an unparseable color string, so both values must be valid.
     */
    private void setOrganizationCustomConfig() {

        String accentColor = organization.getTabletConfig().getAccentColor();
        String uiTextColor = organization.getTabletConfig().getWelcomeMessageColor();

        Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + uiTextColor);
        takePictureText.setTextColor(Color.parseColor(uiTextColor));
        takePictureBtnText.setTextColor(Color.parseColor(uiTextColor));

        // Change border color of take picture back ground
        LayerDrawable layerDrawable = (LayerDrawable) findViewById(R.id.takePictureImageView).getBackground();
        // The frame is the layer with id shape_id inside the background LayerDrawable of
        // takePictureImageView; the casts require that drawable structure.
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
        // The stroke width is given in pixels, so the frame border is 2 px in the accent color.
        gradientDrawable.setStroke(2, Color.parseColor(accentColor));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The front-camera extra is only a hint; whether it is honored depends on the
                    // camera app that handles the intent.
                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                    // If no app can handle the capture intent, nothing happens and no message is
                    // shown; the catch below covers only a launch failure.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        //Create a file to store the image
                        tempCacheFile = new File(getExternalCacheDir(),
                                String.valueOf(System.currentTimeMillis()) + ".jpg");
                        Log.d("Temp Cache FILE NOW", "FILE NOW is: " + tempCacheFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tempCacheContentUri = FileProvider.getUriForFile(EditTakePictureActivity.this,
                                    "com.drarenor.youcheckedin.provider", tempCacheFile);
                            // The file URI is kept on both paths because the preview and the
                            // forwarded details use it rather than the content URI.
                            tempCacheFileUri = Uri.fromFile(tempCacheFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCacheContentUri);
                        } else {
                            tempCacheFileUri = Uri.fromFile(tempCacheFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCacheFileUri);
                        }
                        Log.d("tempCacheFileUri NOW", "tempCacheFileUri NOW is: " + tempCacheFileUri);
                        Log.d("tempCacheContentUri NOW", "tempCacheContentUri NOW is: " + tempCacheContentUri);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // Reads scaledPhoto and tempCacheFileUri, which are only set after a successful
            // capture in onActivityResult. That is also where the continue layout is made visible.
            // The latest capture's scaling thread must finish before its scaled file is read.
            case R.id.continueBtn:
                try {
                    // join blocks the UI thread until scaling ends; if interrupted, the error is
                    // logged and the flow continues anyway.
                    mThread.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, "continueBtn: " + e.getMessage());
                }
                // finish only schedules the activity to close, so the remaining lines still run in
                // this call.
                finish();
                tempVisitorDetails.setScaledPhoto(scaledPhoto.getAbsolutePath());
                tempVisitorDetails.setTempCacheFileUri(tempCacheFileUri.toString());
                Intent intent = new Intent(EditTakePictureActivity.this, CheckInVisitorActivity.class);
                intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // The skip layout is hidden in onCreate and after capture, so this case has no effect.
            case R.id.skip:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the details are forwarded as they
        // arrived, so a capture not yet confirmed with continue is not carried over.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(EditTakePictureActivity.this, CheckInVisitorActivity.class);
        intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Set on each take-picture press, read by the scaling thread and saved in onSaveInstanceState.
     */
    File tempCacheFile;
    /**
     * Written by the worker thread and read on the UI thread only after mThread.join in continue.
     */
    File scaledPhoto = null;
    /**
     * Replaced on every successful capture, so continue always waits for the latest one.
     */
    Thread mThread;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the capture target before the camera app takes the foreground, pairing with the
        // restore in onCreate.
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempCacheFile", tempCacheFile);
        outState.putParcelable("tempCacheFileUri", tempCacheFileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A cancelled or failed capture changes nothing: the old photo, button text and
            // layouts stay as they were.
            if (resultCode == RESULT_OK) {
                Log.d("tempCacheFileUri", "After is: " + tempCacheFileUri);
                Log.d("tempCacheContentUri", "After is: " + tempCacheContentUri);

                // Scale and save the captured photo off the UI thread
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoScalerAndSaver scaleSave = new PhotoScalerAndSaver(getApplicationContext());
                        scaledPhoto = scaleSave.getSavedPhoto(tempCacheFile.getAbsolutePath());
                    }

                });
                mThread.start();

                // ResizeOptions asks Fresco to decode the capture at the view's current width and
                // height instead of at full camera resolution.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(tempCacheFileUri)
                        .setResizeOptions(new ResizeOptions(visitorImageView.getWidth(), visitorImageView.getHeight()))
                        .build();

                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(visitorImageView.getController());

                visitorImageView.setController(controllerBuilder.build());
                skipLayout.setVisibility(View.GONE);
                // After the first capture the button offers a retake; each retake replaces
                // tempCacheFile and starts a new scaling thread.
                takePictureBtnText.setText(getString(R.string.retake_selfie)); // Button text - retake selfie
                // Continue is only reachable once a capture has succeeded, since this is where its
                // layout becomes visible.
                continueLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the toast onto the given activity's UI thread so a worker thread can call it; a null
     * activity shows nothing.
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
}
