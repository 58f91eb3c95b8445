/*
 * Runs a check-in step that lets a visitor take an optional selfie with the device's camera app
 * before moving on. It reads the organization from shared preferences to theme the screen and,
 * when one is set, to show a remote banner. It also receives the visitor details built on the
 * previous screen as a parcel. Tapping take picture asks for the camera permission on API 23 and
 * later, then launches an image capture intent that writes to a timestamped file in the external
 * cache; onActivityResult previews that file with Fresco and starts a background thread that
 * scales and saves it. Continue waits for that thread and stores both paths on the visitor
 * details, then, like skip, routes to check-in when a meeting code is present and otherwise to
 * host selection or multi-organization selection.
 */
package com.drarenor.youcheckedin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.PhotoScalerAndSaver;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

import java.io.File;

/**
 * Registers itself as the click listener for its own three buttons, so onClick tells them apart by
 * view id.
 */
public class TakePictureActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = TakePictureActivity.class.getSimpleName();
    private ImageView defaultOrgBannerImageView;
    private SimpleDraweeView organizationBannerImageView;
    private TextView takePictureText;
    private SimpleDraweeView visitorImageView;
    private RelativeLayout visitorPictureLayout;
    private CardView takePictureBtn;
    private TextView takePictureBtnText;
    private LinearLayout takePictureLayout;
    private CardView continueBtn;
    private LinearLayout continueLayout;
    private ImageView btnContinueImage;
    private TextView btnContinueText;
    private CardView skipBtn;
    private LinearLayout skipLayout;
    private TextView skipBtnText;
    private Organization organization;
    private Host host;
    private String visitorPicture;
    private String visitorName;
    private String visitorPhoneNumber;
    private String visitorEmail;
    private String visitorCompany;
    private String visitorReason;
    private String meetingCode;
    private String visitorSaveInfo;
    private TempVisitorDetails tempVisitorDetails;
    private int classLevelId;
    private int cameraId = 0;
    private Camera camera;
    private CheckBox checkInfo;
    private String mCurrentPhotoPath;
    /**
     * One request code serves both the camera permission request and the capture activity, so
     * onRequestPermissionsResult and onActivityResult both match on 1.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Destination file of the most recent capture. It is set in takePicture, saved and restored
     * across recreation, and read by the scaling thread.
     */
    File tempCacheFile;
    /**
     * Holds the file: Uri of the same capture on every API level. It feeds the Fresco preview and
     * is passed on as a string, while the camera app may be handed the content Uri instead.
     */
    Uri tempCacheFileUri;
    /**
     * Written by the background thread in onActivityResult and read on the UI thread in
     * continueAfterPicture only after join, which makes the thread's write visible under the Java
     * memory model.
     */
    File scaledPhoto = null;
    /**
     * FileProvider content Uri handed to the camera app on API 24 and later; it stays null on
     * older versions.
     */
    Uri tempCacheContentUri = null;
    /**
     * Scaling thread for the latest capture. Each new capture result replaces it, and
     * continueAfterPicture joins whichever thread is current.
     */
    Thread myThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        Utils.hideSystemUI(TakePictureActivity.this);
        // The system may recreate this screen while the camera app is open; the capture's file
        // comes back from the saved state for onActivityResult.
        if (savedInstanceState != null) {
            tempCacheFile = (File) savedInstanceState.getSerializable("tempCacheFile");
            tempCacheFileUri = savedInstanceState.getParcelable("tempCacheFileUri");
        }

        // The organization is dereferenced at once, so it must already be stored; its tablet
        // config drives both the colors and the banner below.
        organization = SharedPrefManager.getInstance(this).getOrganization();
        // Views are looked up first because setOrganizationCustomConfig colors them.
        initTakePictureLayout();

        setOrganizationCustomConfig();

        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // Only a non-empty background image name replaces the default banner. The name is appended
        // to a fixed image endpoint, and Fresco loads it from the network.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);
            String organizationBannerURL = "https://app.visitor-checkin.example/api/viewimage/" + organizationBanner;
            // A failure while building or setting the Uri is only logged, and the screen keeps
            // loading.
            try {
                Uri imageUri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + imageUri);
                organizationBannerImageView.setImageURI(imageUri);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }

        if (getIntent().getExtras() != null) {
            // visitor details passed on from the previous screen
            if (getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels") != null) {
                // Later read by skip and continue, which forward it to the next screen; continue
                // first fills in the photo paths.
                tempVisitorDetails = getIntent().getExtras().getParcelable("key_for_temp_visitor_details_parcels");
                Log.e(TAG, "onCreate: Temp fullname " + tempVisitorDetails.getFullName());
                Log.e(TAG, "onCreate: Temp phone number " + tempVisitorDetails.getPhoneNumber());
                Log.e(TAG, "onCreate: Temp email " + tempVisitorDetails.getEmail());
                Log.e(TAG, "onCreate: Temp company " + tempVisitorDetails.getCompany());
                Log.e(TAG, "onCreate: Temp reason " + tempVisitorDetails.getReason());
                Log.e(TAG, "onCreate: Temp meeting code " + tempVisitorDetails.getMeetingCode());
                Log.e(TAG, "onCreate: Temp picture " + tempVisitorDetails.getPicture());
                Log.e(TAG, "onCreate: Temp save info " + tempVisitorDetails.getSaveInfo());
                Log.e(TAG, "onCreate: Temp hosts " + tempVisitorDetails.getHosts());
            }
        }

        // Listeners are attached last, after the views exist and have been themed.
        takePictureBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

    }

    private void initTakePictureLayout(){
        defaultOrgBannerImageView = findViewById(R.id.default_organization_banner);
        organizationBannerImageView = findViewById(R.id.organization_banner);
        takePictureText = findViewById(R.id.take_picture_text);
        visitorImageView = findViewById(R.id.visitor_image);
        takePictureBtn = findViewById(R.id.take_picture);
        takePictureBtnText = findViewById(R.id.take_pictureBtnText);
        takePictureLayout = findViewById(R.id.take_picture_layout);
        continueBtn = findViewById(R.id.continueBtn);
        continueLayout = findViewById(R.id.continue_layout);
        btnContinueText = findViewById(R.id.btn_continue);
        btnContinueImage = findViewById(R.id.image_continue);
        skipBtn = findViewById(R.id.skip);
        skipLayout = findViewById(R.id.skip_layout);
        skipBtnText = findViewById(R.id.skipBtn);
    }

    /**
     * Each color string goes through Color.parseColor, which throws IllegalArgumentException for
     * an unrecognized format, so the config must hold strings such as "#RRGGBB". The accent color
     * fills the skip and continue cards and outlines the picture frame, and the welcome message
     * color tints the text and the continue arrow.
     */
    private void setOrganizationCustomConfig() {
        String organizationAccentColor = organization.getTabletConfig().getAccentColor();
        String organizationFontColor = organization.getTabletConfig().getWelcomeMessageColor();
        Log.e(TAG, "setOrganizationCustomConfig: " + organizationAccentColor + " " + organizationFontColor);

        takePictureText.setTextColor(Color.parseColor(organizationFontColor));
        skipBtn.setCardBackgroundColor(Color.parseColor(organizationAccentColor));
        continueBtn.setCardBackgroundColor(Color.parseColor(organizationAccentColor));
        skipBtnText.setTextColor(Color.parseColor(organizationFontColor));
        takePictureBtnText.setTextColor(Color.parseColor(organizationFontColor));
        btnContinueText.setTextColor(Color.parseColor(organizationFontColor));
        btnContinueImage.setColorFilter(Color.parseColor(organizationFontColor));

        // The frame's background must be a layer list holding a GradientDrawable with id shape_id,
        // otherwise these casts throw.
        View imageView = findViewById(R.id.takePictureImageView);
        LayerDrawable backGround = (LayerDrawable) imageView.getBackground();
        GradientDrawable shape = (GradientDrawable) backGround.findDrawableByLayerId(R.id.shape_id);

        // The stroke width is 2 raw pixels, not dp, drawn in the accent color.
        shape.setStroke(2, Color.parseColor(organizationAccentColor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_picture:
                // A runtime permission is needed only from API 23. Older versions grant the camera
                // permission at install, so capture starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForPermission(Manifest.permission.CAMERA, REQUEST_IMAGE_CAPTURE);
                } else {
                    takePicture();
                }
                break;
            case R.id.continueBtn:
                continueAfterPicture();
                break;
            case R.id.skip:
                skipTakePicture();
                break;
        }
    }

    /**
     * Launches the camera app to write a full-size JPEG straight into a new cache file. When no
     * activity can handle the capture intent, nothing happens.
     */
    private void takePicture() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // This is not a platform extra, and camera apps may ignore it and open the rear camera.
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            // resolveActivity returns null when no camera app is installed; the catch below covers
            // a failure at launch time instead.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // A millisecond timestamp names the file, so 1234567890123 yields
                // 1234567890123.jpg and each retake gets a new file.
                String currentDateandTime = String.valueOf(System.currentTimeMillis());

                tempCacheFile = new File(getExternalCacheDir(), currentDateandTime + ".jpg");
                Log.d("Temp Cache FILE NOW", "FILE NOW is: " + tempCacheFile);
                // From API 24, passing a file: Uri to another app throws FileUriExposedException,
                // so the camera gets a FileProvider content Uri for the same file. The file Uri is
                // still kept for the local preview and for passing on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tempCacheFileUri = Uri.fromFile(tempCacheFile);
                    // The authority must match a provider declared in the manifest whose paths
                    // cover the external cache directory; otherwise getUriForFile throws.
                    tempCacheContentUri = FileProvider.getUriForFile(this,
                            "com.drarenor.youcheckedin.provider", tempCacheFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCacheContentUri);
                } else {
                    tempCacheFileUri = Uri.fromFile(tempCacheFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCacheFileUri);
                }
                Log.d("tempCacheFileUri NOW", "tempCacheFileUri NOW is: " + tempCacheFileUri);
                Log.d("tempCacheContentUri NOW", "tempCacheContentUri NOW is: " + tempCacheContentUri);

                // The result arrives in onActivityResult. Because EXTRA_OUTPUT is set, the image
                // is read from the file rather than from the returned intent.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

            }
        } catch (ActivityNotFoundException e) {
            String errorMessage = "Whoops - your device doesn't support capturing images!";
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the permission is missing, it requests it and leaves the capture to
     * onRequestPermissionsResult. When it is already granted, capture starts right away.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            takePicture();
            Log.e(TAG, "onRequestPermissionsResult: " + permission + " is already granted.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture leaves the screen unchanged.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            Log.d("tempCacheFileUri", "After is: " + tempCacheFileUri);
            Log.d("tempCacheContentUri", "After is: " + tempCacheContentUri);

            // scale and save the captured photo off the UI thread
            myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoScalerAndSaver photoScalerAndSaver = new PhotoScalerAndSaver(getApplicationContext());
                    scaledPhoto = photoScalerAndSaver.getSavedPhoto(tempCacheFile.getAbsolutePath());
                }
            });
            myThread.start();

            // The preview decodes the original full-size file, downsampled to the image view's
            // current size, while scaling runs in parallel on the thread above.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(tempCacheFileUri)
                    .setResizeOptions(new ResizeOptions(visitorImageView.getWidth(), visitorImageView.getHeight())).build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(visitorImageView.getController())
                    .setImageRequest(request)
                    .build();

            visitorImageView.setController(controller);

            // After a capture, skip is hidden, the take button becomes retake, and continue
            // appears, so continue can be reached only once a capture has succeeded.
            skipLayout.setVisibility(View.GONE);
            takePictureBtnText.setText(getString(R.string.retake_selfie));
            continueLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate. File is Serializable and Uri is Parcelable, which is
        // why two different put methods are used.
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempCacheFile", tempCacheFile);
        outState.putParcelable("tempCacheFileUri", tempCacheFileUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is rechecked with checkSelfPermission for the first requested permission
        // instead of being read from grantResults; askForPermission only ever requests one
        // permission.
        if (permissions.length > 0
                && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    takePicture();
                    break;
            }
            Log.e(TAG, "onRequestPermissionsResult: Permission granted");
        } else {
            // A denial is only logged, so tapping take picture again asks once more.
            Log.e(TAG, "onRequestPermissionsResult: Permission denied");
        }
    }

    /**
     * Forwards the visitor details with no photo fields set. A non-empty meeting code goes
     * straight to check-in; otherwise, an organization with no sub-organizations goes to host
     * selection and one with sub-organizations goes to organization selection. getMeetingCode must
     * not return null.
     */
    private void skipTakePicture() {
        if (!tempVisitorDetails.getMeetingCode().isEmpty()) {
            Intent intent = new Intent(TakePictureActivity.this, CheckInVisitorActivity.class);
            intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
        }
        else {
            if (organization.getMultiOrganizations().isEmpty()) {
                // go to host page
                Intent regHost = new Intent(TakePictureActivity.this, HostViewActivity.class);
                regHost.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(regHost);
                overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            } else {
                Intent regMultiOrg = new Intent(TakePictureActivity.this, MultiOrganizationViewActivity.class);
                regMultiOrg.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(regMultiOrg);
                overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            }
        }
    }

    /**
     * Uses the same routing as skipTakePicture, but first records the scaled photo's absolute path
     * and the original capture's file Uri as a string on the visitor details.
     */
    private void continueAfterPicture() {
        // The latest capture's scaling thread must finish before its scaled file is read.
        try {
            myThread.join();
        } catch (InterruptedException e) {
            // An interrupt is logged and execution continues without waiting any further.
            Log.e(TAG, "continueAfterPicture: " + e.getMessage());
        }
        tempVisitorDetails.setScaledPhoto(scaledPhoto.getAbsolutePath());
        tempVisitorDetails.setTempCacheFileUri(tempCacheFileUri.toString());
        if (!tempVisitorDetails.getMeetingCode().isEmpty()) {
            Intent intent = new Intent(TakePictureActivity.this, CheckInVisitorActivity.class);
            intent.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
        }
        else {
            if (organization.getMultiOrganizations().isEmpty()) {
                // go to host page
                Intent regHost = new Intent(TakePictureActivity.this, HostViewActivity.class);
                regHost.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(regHost);
                overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            }
            else {
                Intent regMultiOrg = new Intent(TakePictureActivity.this, MultiOrganizationViewActivity.class);
                regMultiOrg.putExtra("key_for_temp_visitor_details_parcels", tempVisitorDetails);
                startActivity(regMultiOrg);
                overridePendingTransition(R.anim.slide_in_appear, R.anim.slide_in_disappear);
            }
        }
    }

    /**
     * Posts the toast through runOnUiThread so it can be called from a background thread; a null
     * activity is ignored.
     */
    private void showToast(final String msg, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
