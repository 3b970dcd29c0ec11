/*
 * Shows the app's entry screen, which may ask for ad consent, then requests storage and contacts
 * permissions and sets up ads before the user moves on to GARBETEC_MainActivity. In onCreate the
 * consent branch decides when goToMain runs; goToMain then requests permissions, creates the
 * interstitial and wires the native ad view. After that, init looks up the views, resize scales
 * them from a 1080x1920 design grid, and clicks attaches the button and menu handlers. Ad requests
 * are sent only while GARBETEC_MainActivity.isfromplay is true; otherwise the ad objects stay
 * empty and the start button opens the main screen directly.
 */
package garbetec.bkm.exportforwp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen. It runs the ad consent check, asks for storage and contacts permissions, loads the
 * ads and opens GARBETEC_MainActivity from the start button.
 */
public class GARBETEC_StartActivity extends AppCompatActivity {

    RelativeLayout lay_main;
    ImageView start, iv_logo;
    Context mContext;
    private ConsentSDK consentSDK;
    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult so the result can be
     * matched to this request.
     */
    private static final int REQUEST_CODE = 1011;
    InterstitialAd interstitialAd;
    ImageView iv_share,iv_info,iv_rate,iv_menu;
    LinearLayout lay_menu;
    /**
     * Screen size in pixels, set in resize and read by w and h; both stay 0 until resize runs.
     */
    int width,height;

    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private UnifiedNativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    public void onSuccess(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext=this;
        initConsentSDK(this);
        // The consent dialog is shown only when no earlier consent is stored, a network is
        // connected and the user is in the EEA. In that case goToMain waits for the callback, so
        // permissions and ads come after the dialog; in every other case goToMain runs right away.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(GARBETEC_StartActivity.this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsentRequired) {

                    // Storing the flag first makes isConsentDone true, so later launches skip the
                    // consent check.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        // These calls run after the consent branch. In the else branch goToMain has already run,
        // which works because initNativeAdvanceAds looks up its own views. resize and clicks need
        // the views that init finds, so this order must stay.
        init();
        resize();
        clicks();

        // The logo stays visible only when no connection is found at startup.
        if (isNetworkAvailable()){
            iv_logo.setVisibility(View.GONE);
        }
    }

    private void clicks() {

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isLoaded() stays false when no load was started, and the ad does not exist until
                // goToMain has run, so without an ad the button goes straight to the main screen.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The listener is set just before show, so the main screen opens only after
                    // the user closes the ad.
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            lay_menu.setVisibility(View.GONE);
                            startActivity(new Intent(mContext, GARBETEC_MainActivity.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    lay_menu.setVisibility(View.GONE);
                    startActivity(new Intent(mContext, GARBETEC_MainActivity.class));
                }
            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap on the menu icon flips the menu between shown and hidden.
                if(lay_menu.getVisibility() == View.VISIBLE){
                    lay_menu.setVisibility(View.GONE);
                }else{
                    lay_menu.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_menu.setVisibility(View.GONE);
                final String appPackageName = getPackageName();
                // Shares a Play Store link built from this app's own package name.
                String strAppLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, strAppLink);
                startActivity(Intent.createChooser(i, "Share via"));
            }
        });

        iv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_menu.setVisibility(View.GONE);
                final String appPackageName = getPackageName();
                // The market scheme opens the store app; if no app handles it, the catch opens the
                // same page over https.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_menu.setVisibility(View.GONE);
                startActivity(new Intent(GARBETEC_StartActivity.this,GARBETEC_InfoActivity.class));
            }
        });

        // A tap on the background closes the menu if it is open.
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_menu.setVisibility(View.GONE);
            }
        });

    }

    private void init() {
        start = findViewById(R.id.start);
        iv_logo = findViewById(R.id.iv_logo);
        iv_share = findViewById(R.id.iv_share);
        iv_info = findViewById(R.id.iv_info);
        iv_rate = findViewById(R.id.iv_rate);
        iv_menu = findViewById(R.id.iv_menu);
        lay_main = findViewById(R.id.lay_main);
        lay_menu = findViewById(R.id.lay_menu);
    }

    void resize(){
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        // Each size and margin is given on the 1080x1920 grid and scaled to the device. On a
        // 720x1280 screen, w(736) = 720*736/1080 = 490 (rounded down) and h(1140) = 1280*1140/1920
        // = 760.
        RelativeLayout.LayoutParams l_1 = new RelativeLayout.LayoutParams(w(736), h(1140));
        l_1.setMargins(w(205), h(75), 0, 0);
        iv_logo.setLayoutParams(l_1);

        RelativeLayout.LayoutParams l_2 = new RelativeLayout.LayoutParams(w(649), h(237));
        l_2.setMargins(w(245), h(1420), 0, 0);
        start.setLayoutParams(l_2);

        RelativeLayout.LayoutParams l_3 = new RelativeLayout.LayoutParams(w(370), h(80));
        l_3.setMargins(0, 0, w(50),h(15));
        // Pins the menu row to the bottom-right corner, with margins from the right and bottom
        // edges.
        l_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        l_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay_menu.setLayoutParams(l_3);
        lay_menu.setGravity(Gravity.CENTER_VERTICAL);

        // One params object is shared by all three icons, so any later change to it affects every
        // one of them.
        LinearLayout.LayoutParams l_4 = new LinearLayout.LayoutParams(w(50), h(50));
        l_4.setMargins(w(20),0, w(20),0);
        iv_share.setLayoutParams(l_4);
        iv_info.setLayoutParams(l_4);
        iv_rate.setLayoutParams(l_4);

        RelativeLayout.LayoutParams l_5 = new RelativeLayout.LayoutParams(w(129), h(80));
        l_5.setMargins(0, 0, w(20),h(15));
        l_5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        l_5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_menu.setLayoutParams(l_5);

    }

    /**
     * Multiplying before dividing keeps precision in integer math. For example, w(1080) returns
     * the full screen width and w(540) returns half of it.
     */
    public int w(int px) {
        return (width * px) / 1080;
    }

    public int h(int px) {
        return (height * px) / 1920;
    }

    /**
     * Runtime permission requests apply only above API 22. On older versions the permissions are
     * granted at install, so the success path runs at once.
     */
    private void checkPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS};

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            onSuccess();
        }
    }

    /**
     * A single denied permission, or an empty result such as after an interrupted request,
     * finishes the activity. The success path runs only when every result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            finish();
                            return;
                        }
                    }
                    onSuccess();
                } else {
                    finish();
                }
                break;
        }
    }
    /**
     * The interstitial object is always created, but it loads only when isfromplay is true.
     * Without a load, isLoaded stays false and the start button skips the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GARBETEC_MainActivity.isfromplay)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
    private void initConsentSDK(Context context) {

       // Builds the consent helper from resource strings. consentSDK must be set before onCreate
       // calls checkConsent.
       consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }
    /**
     * Order: request permissions, create the interstitial, then set up and request the native ad.
     */
    private void goToMain() {
        checkPermissions();
        loadInterstitial();
        initNativeAdvanceAds();
    }
    /**
     * Writes the consent flag to the "consentpreff" store. apply saves it in the background.
     */
    void setPref() {
        SharedPreferences.Editor preff = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        preff.putBoolean("isDone", true);
        preff.apply();
    }
    /**
     * Defaults to false, so a first launch, or one after app data is cleared, goes through the
     * consent check.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so no connection reads as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The frame starts hidden and is shown only when a native ad arrives. The asset views are
     * registered here so populateNativeAdView can fill them.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));

        loadNativeAds();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so hide its view in that case.
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when an
        // ad has no icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Creates a request for a new native ad and calls the
     * corresponding "populate" method when one is successfully returned.
     */
    private void loadNativeAds() {

        // Video ads in the native slot start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // The ad is shown only once the loader has no requests left. With the
                        // single loadAd call below, that is the one returned ad; showing the frame
                        // here reveals the populated view.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        adLoader.isLoading();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // When isfromplay is false, no request is sent and the native frame stays hidden.
        if (GARBETEC_MainActivity.isfromplay)
            adLoader.loadAd(ConsentSDK.getAdRequest(this));

    }

}
