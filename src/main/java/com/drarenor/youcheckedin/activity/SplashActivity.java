/*
 * Decides at launch whether to go straight to MainActivity or show a splash layout. On a phone's
 * first setup with no network it shows a no-connection panel whose retry button reruns init after
 * a short delay. On a first setup with network it shows a get-started panel, revealed by an
 * animation, whose button opens the tablet setup dialog. Otherwise it starts MainActivity and
 * finishes. The layout is inflated lazily and only once, so the view fields stay null on the
 * direct-forward path, and windowDetached, kept by the window callbacks, lets the delayed reveal
 * skip animating once the window is gone.
 */
package com.drarenor.youcheckedin.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;
import com.drarenor.youcheckedin.YouCheckedIn;
import com.drarenor.youcheckedin.dialog.SetupTabletDialogFragment;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.drarenor.youcheckedin.utils.Utils;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    private Activity activity;
    /**
     * Guards setContentView so that a retry through init does not inflate the layout again and
     * rebind its buttons.
     */
    private boolean layoutCreated = false;
    /**
     * Set by onAttachedToWindow and onDetachedFromWindow and read by the delayed reveal in
     * animateContentVisible.
     */
    private boolean windowDetached = false;
    /**
     * Read only here in onCreate and not refreshed on retry, so a retry that finds network takes
     * startMainActivity's first-setup branch and shows the get-started panel.
     */
    private boolean isFirstSetup;

    private View layoutContent;
    private View layoutContentNoConnection;
    private View layoutContentGetStarted;
    private View layoutIntroScreen;
    private ProgressDialog progressDialog;
    private CardView getStartedBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.hideSystemUI(activity);
        isFirstSetup = SharedPrefManager.getInstance(SplashActivity.this).isPhoneFirstSetup();
        Log.e(TAG, "onCreate: " + isFirstSetup);
        progressDialog = Utils.generateProgressDialog(this, false, "Loading, Please wait!");
        init();
    }

    private void init() {
        // The network is checked only on a first setup, so an already set up phone goes to
        // MainActivity even when offline; every other case is split again by startMainActivity.
        if(isFirstSetup && !YouCheckedIn.hasNetwork()) {
            Log.e(TAG, "Its phone's first time : " + isFirstSetup);
            progressDialog.hide();
            Log.e(TAG, "No network connection.");
            initSplashLayout();
            // Hiding the intro here means that if a retry later reaches animateContentVisible, its
            // visibility check fails, and the get-started panel appears inside the already visible
            // content without an animation.
            layoutContent.setVisibility(View.VISIBLE);
            layoutIntroScreen.setVisibility(View.GONE);
            layoutContentNoConnection.setVisibility(View.VISIBLE);
            layoutContentGetStarted.setVisibility(View.GONE);
        } else {
            progressDialog.hide();
            startMainActivity(null);
        }
    }

    private void initSplashLayout() {
        if(!layoutCreated) {
            setContentView(R.layout.activity_splash);

            this.layoutContent = findViewById(R.id.splash_content);
            this.layoutIntroScreen = findViewById(R.id.splash_intro_screen);
            this.layoutContentNoConnection = findViewById(R.id.splash_content_no_connection);
            this.layoutContentGetStarted = findViewById(R.id.splash_content_get_started);

            // RE-RUN BUTTON
            CardView reRunBtn = (CardView) findViewById(R.id.re_run_btn);
            if (reRunBtn != null) {
                reRunBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Waits 600 ms before init checks the network again; the Handler posts to
                        // the main looper because the click arrives on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        }, 600L);
                    }
                });
            }

            // GET STARTED DIALOG OPEN BUTTON
            getStartedBtn = (CardView) findViewById(R.id.buttonGetStarted);
            if(getStartedBtn != null) {
                getStartedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetupTabletDialogFragment.newInstance()
                                .show(getSupportFragmentManager(), SetupTabletDialogFragment.class.getSimpleName());
                    }
                });
            }

            this.layoutCreated = true;
        } else {
            Log.e(TAG, "initSplashLayout: Screen is already created.");
        }
    }

    /**
     * init passes null, so extras are attached only when a caller supplies a non-null bundle.
     */
    private void startMainActivity(Bundle bundle) {
        if(isFirstSetup) {
            Log.e(TAG, "Its phone's first time : " + isFirstSetup);
            initSplashLayout();
            layoutContentNoConnection.setVisibility(View.GONE);
            layoutContentGetStarted.setVisibility(View.VISIBLE);
            animateContentVisible();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            if (bundle != null) {
                Log.e(TAG, "startMainActivity: Pass bundle to main activity");
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            finish();
        }
    }

    private void animateContentVisible() {
        // Runs only while the intro screen is still visible; otherwise nothing happens and the
        // content keeps its current visibility.
        if(layoutIntroScreen != null && layoutContent != null && layoutIntroScreen.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A circular reveal needs a view attached to a window, so once the
                            // window is detached the content is simply made visible.
                            if(windowDetached) {
                                if(layoutContent != null) {
                                    layoutContent.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The check is strictly greater than LOLLIPOP, so API 21 itself
                                // gets the alpha fade rather than the circular reveal.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                    Log.e(TAG, "run: Circular animation.");
                                    // get the center for the clipping circle
                                    int cx = (layoutContent.getLeft() + layoutContent.getRight()) / 2;
                                    int cy = (layoutContent.getTop() + layoutContent.getBottom()) / 2;
                                    // get the final radius for the clipping circle
                                    float finalRadius = (float) Math.hypot(
                                            Math.max(cx, layoutContent.getWidth() - cx),
                                            Math.max(cy, layoutContent.getHeight() - cy));
                                    // create the animator for this view (the start radius is zero)
                                    Animator anim =
                                            ViewAnimationUtils.createCircularReveal(layoutContent, cx, cy, 0, finalRadius);
                                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                    anim.setDuration(1250);
                                    // The view must be visible before start so that the clipped,
                                    // growing circle is drawn.
                                    layoutContent.setVisibility(View.VISIBLE);
                                    anim.start();
                                } else {
                                    Log.e(TAG, "run: Alpha animation.");
                                    // Alpha is set to zero before the view becomes visible, so it
                                    // does not flash at full opacity for a frame before the fade.
                                    layoutContent.setAlpha(0f);
                                    layoutContent.setVisibility(View.VISIBLE);
                                    // Passing a null listener clears any listener left on the
                                    // view's shared ViewPropertyAnimator.
                                    layoutContent.animate()
                                            .alpha(1f)
                                            .setDuration(1000)
                                            .setListener(null);
                                }
                            }
                        }
                    }, 330);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Forces the final state when the activity stops: the dialog is cancelled, the intro is
        // hidden and the content is shown, so a later reveal call finds the intro gone and does
        // nothing.
        if(progressDialog != null) {
            progressDialog.cancel();
        }
        if(layoutIntroScreen != null) {
            layoutIntroScreen.setVisibility(View.GONE);
        }
        if(layoutContent != null) {
            layoutContent.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        this.windowDetached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        this.windowDetached = true;
        super.onDetachedFromWindow();
    }

    /**
     * Posts the toast to the target's UI thread so it can be called from any thread; a null target
     * shows nothing.
     */
    private void showToast(final String toast, final Activity targetActivity) {
        if(targetActivity != null) {
            targetActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(targetActivity, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
