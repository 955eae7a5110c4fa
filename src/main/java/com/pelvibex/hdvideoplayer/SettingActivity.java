/*
 * Builds a settings screen with three rows: buying the ad-removal product through an in-app
 * billing helper, reopening the ad consent flow, and opening a privacy policy screen. When a
 * network is reachable and no REMOVE_ADS flag is stored, it also loads a banner and an
 * interstitial, or first runs the consent flow for EEA users whose consent is not yet recorded.
 * Flags read from FastSave (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS)
 * choose which of these paths run. A successful purchase writes REMOVE_ADS and offers a restart
 * that finishes the other screens held in static fields. Billing results return through
 * onActivityResult to the helper created in setview.
 */
package com.pelvibex.hdvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvibex.hdvideoplayer.euConsent.euConsentDailog;
import com.pelvibex.hdvideoplayer.euConsent.euConsentPrivacyPolicy;
import com.pelvibex.hdvideoplayer.inapp.IabHelper;
import com.pelvibex.hdvideoplayer.inapp.IabResult;
import com.pelvibex.hdvideoplayer.inapp.Purchase;
import com.pelvibex.hdvideoplayer.player.SuryaPlayVideoActivity;
import com.pelvibex.hdvideoplayer.save.SuryaSaveActivity;
import com.pelvibex.hdvideoplayer.settings.SettingsActivity;
import com.pelvibex.hdvideoplayer.util.SuryaHelper;

public class SettingActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, set in setview, so the consent dialog and InAppPurchase
     * can address or finish this screen.
     */
    public static Activity setting_activity;
    /**
     * Local copy of the EEA_USER flag; here it only decides whether the consent row is visible.
     */
    boolean is_eea_user = false;
    /**
     * Passed to launchPurchaseFlow, so the purchase screen's result comes back to onActivityResult
     * carrying this code.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    private IabHelper buyHelper;
    RelativeLayout rel_adfree,rel_adconsent,rel_privacy,rel_ad_layout;
    TextView lbl_adfree,lbl_adconsent,lbl_privacy;
    View view_below_adfree,view_below_adconsent;
    AdView mAdView;
    LinearLayout linearAdsBanner;
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview(){

        // All setup sits in one try, so an exception partway through leaves the later rows without
        // click listeners instead of crashing the screen.
        try {

        setContentView(R.layout.activity_settings);

        setting_activity = this;

        // Ads and consent are attempted only with a connection; their failures are caught
        // separately so the rest of the screen still builds.
        if (isOnline()){
            try {
                AdMobConsent();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        ImageView btn_back = findViewById(R.id.img_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup runs asynchronously and its outcome is only logged; nothing here waits for it
        // before the ad-free row becomes clickable.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        lbl_adfree = findViewById(R.id.setting_lbl_adfree);
        lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
        lbl_privacy = findViewById(R.id.setting_lbl_privacy);

        rel_adfree = findViewById(R.id.setting_rel_adfree);
        rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
        rel_privacy = findViewById(R.id.setting_rel_privacy);

        view_below_adfree = findViewById(R.id.setting_view_1);
        view_below_adconsent = findViewById(R.id.setting_view_3);

        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

        // Consent row and its divider appear only for EEA users; with EEA_USER stored as false, or
        // never stored, both are GONE.
        if (is_eea_user == false){
            rel_adconsent.setVisibility(View.GONE);
            view_below_adconsent.setVisibility(View.GONE);
        }else{
            rel_adconsent.setVisibility(View.VISIBLE);
            view_below_adconsent.setVisibility(View.VISIBLE);
        }

        rel_adfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InappProductProcess(SuryaHelper.remove_ads_sku);
            }
        });

        rel_adconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flow is rerun only with a connection; offline, a toast asks the user
                // to enable it.
                if(euConsentDailog.isOnline(SettingActivity.this)){
                    euConsentDailog.DoConsentProcess_Setting(SettingActivity.this, setting_activity);
                }else{
                    euConsentDailog.ShowErrorToast(SettingActivity.this, "Please enable your internet connection!");
                }
            }
        });

        rel_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyScreen();
            }
        });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On success or response 7, REMOVE_ADS is stored and the ad container, the ad-free row and its
     * divider are hidden; only the success path shows the restart dialog, and any other response
     * changes nothing on screen.
     */
    private  void InappProductProcess(final String sku_code){
        buyHelper.launchPurchaseFlow(this, sku_code, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    if (result.isSuccess()) {
                        euConsentDailog.ShowSuccessToast(SettingActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                       InAppPurchase();
                        // ad_layout is looked up here because setview never assigns rel_ad_layout.
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);

                    } else if(result.getResponse()==7){
                        // 7: item already owned
                        euConsentDailog.ShowSuccessToast(SettingActivity.this,"Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a billing helper the result stops after the first super call; otherwise it is
        // offered to buyHelper and passed to super when the helper returns false.
        if(buyHelper==null) return;
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen(){
        startActivity(new Intent(this, euConsentPrivacyPolicy.class));
    }

    /**
     * True when the active network is connected or connecting; no active network, or any exception
     * while querying, gives false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bundle holding "npa" = "1", attached through AdMobAdapter to banner and interstitial
     * requests when SHOW_NON_PERSONALIZE_ADS is true.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Adds one smart banner to linearAds, choosing a non-personalized or plain request from the
     * stored flag.
     */
    void addBannerAds()
    {
        final boolean btn_gdpr_setting_on = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        linearAdsBanner = findViewById(R.id.linearAds);
        if(isOnline()) {
            // The child-count check keeps a repeat call from stacking a second AdView in the
            // container.
            if(linearAdsBanner.getChildCount()<=0) {
                mAdView = new AdView(SettingActivity.this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(SuryaHelper.ADS_ADMOB_BANNER_ID);

                if (btn_gdpr_setting_on == true) {
                    final AdRequest nonPersonalizedAds = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                    // Start loading the ad in the background.
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(nonPersonalizedAds);
                } else {
                    // Create an ad request.
                    final AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // Start loading the ad in the background.
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(adRequest);
                }
            }
        }

    }
    /**
     * Shows an untitled, transparent loader dialog, then loads an interstitial whose request
     * follows SHOW_NON_PERSONALIZE_ADS; the loader is cancelled when the ad loads, fails or
     * closes.
     */
    public void showNonPersonalizedFullAds(Context context) {

        final Dialog dialogloader = new Dialog(context);
        try {
            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogloader.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            // Back does not cancel the loader, but a touch outside it does, so the user can still
            // dismiss it while the ad loads.
            dialogloader.setCancelable(false);
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();
            dialogloader.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean btn_gdpr_setting_on = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (btn_gdpr_setting_on == true) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        }else{
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // The ad is built on this activity; the context parameter is used only for the loader
        // dialog.
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(SuryaHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loader is cancelled first so the ad is shown without the dialog still open.
                dialogloader.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    dialogloader.cancel();
                }catch (Exception e){e.printStackTrace();}            }

            @Override
            public void onAdClosed() {
                try {
                    dialogloader.cancel();
                }catch (Exception e){e.printStackTrace();}            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }
    /**
     * Decision order: REMOVE_ADS true or offline does nothing; a non-EEA user gets both ads; an
     * EEA user gets ads only once ADS_CONSENT_SET is true, otherwise the consent process runs
     * instead.
     */
    private void AdMobConsent(){
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false)==false){
            if(isOnline()) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)==true){
                        addBannerAds();
                        showNonPersonalizedFullAds(SettingActivity.this);
                    }else {
                        euConsentDailog.DoConsentProcess(SettingActivity.this, setting_activity);
                    }
                }else{
                    addBannerAds();
                    showNonPersonalizedFullAds(SettingActivity.this);
                }
            }
        }
    }
    /**
     * Thank-you dialog; Restart stores REMOVE_ADS again, finishes each tracked screen whose static
     * reference is non-null, this one included, then relaunches the package's launch intent in a
     * new task with CLEAR_TOP so the app starts over without ads.
     */
    public void InAppPurchase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Thank you for purchased,Let's Restart app to start ad free app.");
        builder.setCancelable(true);
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved again even though the purchase callback already stored it, so the restart
                // path does not depend on that earlier write.
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                if (SuryaMainActivity.activitymain != null) {
                    SuryaMainActivity.activitymain.finish();
                }
                if (SuryaChannelActivity.activitychannel != null) {
                    SuryaChannelActivity.activitychannel.finish();
                }
                if (SuryaSaveActivity.activitysave != null) {
                    SuryaSaveActivity.activitysave.finish();
                }
                if (SuryaPlayVideoActivity.activityvideo != null) {
                    SuryaPlayVideoActivity.activityvideo.finish();
                }
                if (SettingsActivity.activitysetting != null) {
                    SettingsActivity.activitysetting.finish();
                }
                if (SettingActivity.setting_activity != null) {
                    SettingActivity.setting_activity.finish();
                }

                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);
                // Cancelling the dialog without Restart keeps the stored flag, so ads stop only
                // once the screens are recreated.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
