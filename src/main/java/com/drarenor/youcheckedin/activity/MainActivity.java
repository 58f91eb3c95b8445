/*
 * Runs the kiosk home screen for the organization stored in SharedPrefManager. onCreate applies
 * that organization's language, colours, logo and banner to the layout, then wires the check-in,
 * check-out, staff and language controls to onClick, which opens dialogs or activities. Each
 * onStart refreshes the stored organization and hosts from the server on a background thread, and
 * each onResume hands any visits and clocks still unsent in SQLite to DataToServerService as JSON.
 * The organization field is read once in onCreate, so a refresh changes only what later screens
 * and later onCreate calls read.
 */
package com.drarenor.youcheckedin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.YouCheckedIn;
import com.drarenor.youcheckedin.api.ApiClient;
import com.drarenor.youcheckedin.api.api_responses.OrganizationResponse;
import com.drarenor.youcheckedin.dialog.ClockInOutDialogFragment;
import com.drarenor.youcheckedin.dialog.LanguageDialogFragment;
import com.drarenor.youcheckedin.dialog.VisitorDetailsDialogFragment;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.service.DataToServerService;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    public static final String AppLanguage = "AppLanguage";
    public static final String AppLanguageName = "AppLanguageKey";
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static Locale myLocale;
    private String lang;
    private Organization organization;
    private SimpleDraweeView organizationLogoImageView, organizationBannerImageView;
    private ImageView checkInImage, checkOutImage, defaultOrgBannerImageView;
    private TextView organizationWelcomeText, checkInText, checkOutText, staffText, languageText;
    private LinearLayout buttonLinearLayout, staffLayout;
    /**
     * Local database that onResume reads to find visits and host clocks that have not yet reached
     * the server.
     */
    SQLiteDBManager sqLiteDBManager;
    private List<VisitorVisit> visitorVisits;
    /**
     * Both lists are replaced on every onResume, so they hold only the unsent rows found on the
     * most recent resume.
     */
    private List<HostClock> hostClocks;

    private CardView checkInButton, checkOutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The organization is read before anything else because the language choice and every
        // colour set below come from it.
        organization = SharedPrefManager.getInstance(MainActivity.this).getOrganization();
        SharedPreferences languagePref = getSharedPreferences(AppLanguage, Context.MODE_PRIVATE);
        // A language saved in the AppLanguage preferences wins over the tablet config's language
        // code; if neither gives a value, "en" is used.
        lang = languagePref.getString(AppLanguageName, organization.getTabletConfig().getLanguageCode());
        if(lang == null){
            lang = "en";
        }
        // Called before setContentView, so the layout is inflated only after the app locale has
        // been set.
        YouCheckedIn.setAppLocale(lang);

        setContentView(R.layout.activity_main);

        Utils.hideSystemUI(this);
        // The two nulls and version 1 are passed straight to SQLiteDBManager's constructor.
        sqLiteDBManager = new SQLiteDBManager(MainActivity.this, null, null, 1);

        // An optional FIRST_WELCOME extra from the launching intent is shown once as a toast.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().getString("FIRST_WELCOME") != null) {
                showToast(getIntent().getExtras().getString("FIRST_WELCOME"), MainActivity.this);
            }
        }

        Log.e(TAG, "onCreate: Screen size " + getScreenResolution(this));

        // Must run before setOrganizationCustomConfig and the listener wiring below, because both
        // use the view fields this method fills in.
        initMainLayout();
        setOrganizationCustomConfig();

        String organizationLogo = organization.getLogo();
        // With no logo name, the logo view keeps whatever the layout gives it.
        if (organizationLogo != null) {
            String organizationLogoURL = "https://app.visitor-desk.example/api/viewimage/" + organizationLogo;
            Uri organizationLogo_uri;
            try {
                organizationLogo_uri = Uri.parse(organizationLogoURL);
                Log.e(TAG, "organizationLogoURL: " + organizationLogo_uri);
                organizationLogoImageView.setImageURI(organizationLogo_uri);
            } catch (Exception e) {
                Log.e(TAG, "organizationLogo: " + e.getMessage());
            }
        }

        String organizationBanner = organization.getTabletConfig().getBackgroundImage();
        Log.e(TAG, "onCreate: organizationBanner" + organizationBanner);
        // The default banner is hidden and the remote one is shown only for a non-empty name;
        // otherwise the layout's default banner stays.
        if (organizationBanner != null && !organizationBanner.isEmpty()) {
            defaultOrgBannerImageView.setVisibility(View.INVISIBLE);
            organizationBannerImageView.setVisibility(View.VISIBLE);
            String organizationBannerURL = "https://app.visitor-desk.example/api/viewimage/" + organizationBanner;
            Uri organizationBanner_uri;
            try {
                organizationBanner_uri = Uri.parse(organizationBannerURL);
                Log.e(TAG, "organizationBannerURL: " + organizationBanner_uri);
                organizationBannerImageView.setImageURI(organizationBanner_uri);
            } catch (Exception e) {
                Log.e(TAG, "organizationBanner: " + e.getMessage());
            }
        }


        // The staff clock-in/out row is kept only when the organization's tag is exactly
        // "company".
        if(!organization.getTag().equals("company")) {
            staffLayout.setVisibility(View.GONE);
        }

        checkInButton.setOnClickListener(MainActivity.this);
        checkOutButton.setOnClickListener(MainActivity.this);
        staffText.setOnClickListener(MainActivity.this);
        languageText.setOnClickListener(MainActivity.this);
    }

    /**
     * Looks up every view the rest of the class touches and caches it in a field.
     */
    private void initMainLayout() {
        organizationLogoImageView = (SimpleDraweeView) findViewById(R.id.organization_logo);
        defaultOrgBannerImageView = (ImageView) findViewById(R.id.default_organization_banner);
        organizationBannerImageView = (SimpleDraweeView) findViewById(R.id.organization_banner);
        organizationWelcomeText = (TextView) findViewById(R.id.organization_welcome_text);
        checkInText = (TextView) findViewById(R.id.checkInText);
        checkOutText = (TextView) findViewById(R.id.checkOutText);
        checkInButton = (CardView) findViewById(R.id.buttonCheckIn);
        checkOutButton = (CardView) findViewById(R.id.buttonCheckOut);
        checkInImage = (ImageView) findViewById(R.id.checkInImage);
        checkOutImage = (ImageView) findViewById(R.id.checkOutImage);
        staffText = (TextView) findViewById(R.id.staff);
        languageText = (TextView) findViewById(R.id.language);
        staffLayout = (LinearLayout) findViewById(R.id.linearLayout4);
    }

    /**
     * Color.parseColor accepts strings such as "#3F51B5" or "#803F51B5" and throws
     * IllegalArgumentException on anything it cannot parse, so both config colours must be in that
     * form or onCreate fails here.
     */
    private void setOrganizationCustomConfig() {

        String accentColor = organization.getTabletConfig().getAccentColor();
        String welcomeMessageColor = organization.getTabletConfig().getWelcomeMessageColor();


        Log.e(TAG, "setOrganizationCustomConfig: " + accentColor + " " + welcomeMessageColor);


        // The welcome-message colour is reused for all button labels, icons and footer texts,
        // while the accent colour fills the check-in card and tints the footer icons and the
        // check-out outline.
        organizationWelcomeText.setTextColor(Color.parseColor(welcomeMessageColor));
        organizationWelcomeText.setText(organization.getTabletConfig().getWelcomeMessage());

        checkInButton.setCardBackgroundColor(Color.parseColor(accentColor));

        checkInText.setTextColor(Color.parseColor(welcomeMessageColor));
        checkOutText.setTextColor(Color.parseColor(welcomeMessageColor));
        checkInImage.setColorFilter(Color.parseColor(welcomeMessageColor));
        checkOutImage.setColorFilter(Color.parseColor(welcomeMessageColor));
        staffText.setTextColor(Color.parseColor(welcomeMessageColor));
        languageText.setTextColor(Color.parseColor(welcomeMessageColor));
        setTextViewDrawableColor(staffText, accentColor);
        setTextViewDrawableColor(languageText, accentColor);

        View checkOutImageTwo = findViewById(R.id.checkOutImageTwo);
        // The check-out view's background must be a LayerDrawable with a GradientDrawable layer
        // whose id is shape_id; only that layer's outline is recoloured, 2 pixels wide.
        LayerDrawable layerDrawable = (LayerDrawable) checkOutImageTwo.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
        gradientDrawable.setStroke(2, Color.parseColor(accentColor));
    }

    /**
     * getCompoundDrawables returns four slots (left, top, right, bottom), and an empty slot is
     * null, hence the check. SRC_IN keeps each icon's shape and alpha but replaces its colours
     * with the given one.
     */
    private void setTextViewDrawableColor(TextView textView, String color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");

        // The network check and the call setup run off the main thread. Any exception thrown there
        // is only logged, so a failed refresh leaves the stored data as it was.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(YouCheckedIn.hasNetwork()){
                        loadDataFromServer();
                    }
                } catch (Exception error) {
                    Log.e(TAG, "run: Error loading Data from server" + error.getMessage());
                }
            }
        });

        thread.start();

    }

    /**
     * Counts back presses. It is reset only when a second press sends the user home.
     */
    private int backButtonCount;

    @Override
    public void onBackPressed() {
        // The first press shows a toast and bumps the counter. Any later press launches the home
        // screen instead of finishing this activity, so it stays in its task.
        if (backButtonCount >= 1) {
            backButtonCount = 0;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.exist_app), Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "onResume: ");

        // These fresh lists are overwritten at once by the database results on the next two lines.
        visitorVisits = new ArrayList<>();
        hostClocks = new ArrayList<>();
        visitorVisits = sqLiteDBManager.getAllUnsentVisitorVisits();
        hostClocks = sqLiteDBManager.getAllUnsentHostClocks();

        Log.e(TAG, "onResume: Total visits found not sent from sqLite db = " + visitorVisits.size());
        Log.e(TAG, "onResume: Total clocks found not sent from sqLite db = " + hostClocks.size());

        // The service is started only when there is a network and at least one unsent visit or
        // clock. Example: 2 visits and 0 clocks send the visits as a two-element JSON array and
        // the clocks as "[]".
        if(YouCheckedIn.hasNetwork() && (visitorVisits.size() > 0 || hostClocks.size() > 0)) {
            Gson gson = new Gson();
            String visitors = gson.toJson(visitorVisits);
            String clocks = gson.toJson(hostClocks);
            Log.e(TAG, "onResume: visitor Visits In String as json = " + visitors);
            Log.e(TAG, "onResume: host clocks In String as json = " + clocks);


            // The JSON strings travel as intent extras under the UNSET_VISITOR_VISITS and
            // UNSET_HOST_CLOCKS keys, which the service has to read back.
            Intent intent = new Intent(MainActivity.this, DataToServerService.class);
            intent.putExtra("UNSET_VISITOR_VISITS", visitors);
            intent.putExtra("UNSET_HOST_CLOCKS", clocks);
            startService(intent);
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Only the four views registered in onCreate arrive here.
        switch (v.getId()) {

            case R.id.buttonCheckIn:
                VisitorDetailsDialogFragment visitorDetailsDialogFragment = VisitorDetailsDialogFragment.newInstance();
                visitorDetailsDialogFragment.show(getSupportFragmentManager(), VisitorDetailsDialogFragment.class.getSimpleName());
                break;
            case R.id.buttonCheckOut:
                startActivity(new Intent(MainActivity.this, CheckOutVisitorActivity.class));
                break;
            case R.id.staff:

                ClockInOutDialogFragment clockInOutDialog = ClockInOutDialogFragment.newInstance();
                clockInOutDialog.show(getSupportFragmentManager(), ClockInOutDialogFragment.class.getSimpleName());
                break;
            case R.id.language:
                FragmentManager fm = getSupportFragmentManager();
                LanguageDialogFragment languageDialog = new LanguageDialogFragment();
                languageDialog.show(fm, LanguageDialogFragment.class.getSimpleName());
                break;
        }
    }

    private void loadDataFromServer(){

        // Retrofit's enqueue runs the request asynchronously, so this method returns before the
        // response arrives.
        Call<OrganizationResponse> responseCall = ApiClient.getApiInterface().checkBoothCode(organization.getOrganizationId());

        responseCall.enqueue(new retrofit2.Callback<OrganizationResponse>() {
            @Override
            public void onResponse(Call<OrganizationResponse> call, final Response<OrganizationResponse> response) {

                try {
                    // A missing body, for example on a non-success HTTP status, throws here and is
                    // only logged by the catch below.
                    Log.e(TAG, "Update Error " + response.body().getError());

                    if(!response.body().getError()) {
                        // The stored data is replaced only when the server's error flag is false.
                        updateDataInSharedPref(response.body().getOrganization(), response.body().getHosts());
                    }

                }
                catch(Exception error) {
                    Log.e(TAG, "run: Error loading Data from server" + error.getMessage());
                }

            }

            @Override
            public void onFailure(Call<OrganizationResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());

            }
        });

    }

    /**
     * Both writes are posted to the UI thread and run one after the other, so later readers of
     * SharedPrefManager see the new organization and hosts together.
     */
    private void updateDataInSharedPref(final Organization organization, final ArrayList<Host> hosts) {

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SharedPrefManager.getInstance(MainActivity.this)
                        .organization(organization);

                SharedPrefManager.getInstance(MainActivity.this)
                        .hosts(hosts);
            }
        });

    }

    /**
     * Returns the default display's size in pixels as text, such as "{width: 1280, height: 800}",
     * used only for logging.
     */
    private static String getScreenResolution(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return "{width: " + metrics.widthPixels + ", height: " + metrics.heightPixels + "}";
    }

    private static String getScreenSize(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the screen-size bits of screenLayout. Any size other than small or
        // large, including undefined and extra-large, gives "Normal screen".
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        String sc;

        switch (screenLayout){

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sc = "Small screen";
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sc = "Large screen";
                break;

            default:
                sc = "Normal screen";


        }

        return sc;

    }

    /**
     * Can be called from any thread because the toast is posted to the activity's UI thread. A
     * null activity does nothing.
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

    public void hideSystemUI() {
        int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // True when the IMMERSIVE bit is already set. The result is used only for the log message.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);

        if (isImmersiveModeEnabled) {
            Log.e(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.e(TAG, "Turning immersive mode mode on.");
        }

        // Each XOR flips its flag, so one call hides navigation and the status bar and turns on
        // immersive mode, and a second call undoes it. Example: flags 0 become
        // HIDE_NAVIGATION|FULLSCREEN|IMMERSIVE, then 0 again. On API levels below a flag's
        // threshold, that flag is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
}
