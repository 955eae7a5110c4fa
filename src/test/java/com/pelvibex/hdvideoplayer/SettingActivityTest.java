/*
 * Drives the settings screen under Robolectric, setting FastSave flags before each launch and then
 * checking the views, dialogs, toasts and started intents that result. Flags persist across
 * launches within one test, so a later launch inherits the keys an earlier one set unless the test
 * clears them. Ads and billing come from the classes used here: banners stay empty, interstitials
 * fail in a task posted to the main looper, and a purchase is answered by a result intent whose
 * RESPONSE_CODE 0 means paid, 7 means already owned and any other code means failed.
 */
package com.pelvibex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.pelvibex.hdvideoplayer.euConsent.euConsentPrivacyPolicy;
import com.pelvibex.hdvideoplayer.util.SuryaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Reads a flag with false as the default, so a key that was never saved counts as false.
     */
    private static boolean saved(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }

    /**
     * Saves each named key as true, then creates, starts and resumes the activity; keys that are
     * not named keep whatever an earlier launch in the same test left.
     */
    private static SettingActivity launch(String... trueKeys) {
        SettingActivity.setting_activity = null; // a new process, as each test's app is
        for (String key : trueKeys) FastSave.getInstance().saveBoolean(key, true);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void goOffline() {
        // With no active network, euConsentDailog.isOnline returns false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int adViews(Activity activity) {
        // Counts the children of the ad container: 1 when a banner was added, 0 when none was.
        return ((ViewGroup) activity.findViewById(R.id.linearAds)).getChildCount();
    }

    private static void clickLatestAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so that work posted by the click runs before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOpensWithItsRowsAndShowsAdConsentOnlyToEeaUsers() {
        SettingActivity activity = launch("REMOVE_ADS");
        assertEquals("Remove Ads", ((TextView) activity.findViewById(R.id.setting_lbl_adfree)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.setting_rel_privacy));
        assertEquals(View.GONE, visibility(activity, R.id.setting_rel_admobconsent));
        assertEquals(View.GONE, visibility(activity, R.id.setting_view_3));

        // REMOVE_ADS stays true from the first launch, so only EEA_USER changes here.
        activity = launch("EEA_USER");
        assertEquals(View.VISIBLE, visibility(activity, R.id.setting_rel_admobconsent));
        assertEquals(View.VISIBLE, visibility(activity, R.id.setting_view_3));
    }

    @Test
    public void backButtonClosesTheScreen() {
        SettingActivity activity = launch("REMOVE_ADS");
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineScreenLoadsBannerAndInterstitialThatFollowNonPersonalisedSetting() {
        SettingActivity activity = launch();
        assertEquals(1, adViews(activity));
        Dialog loader = ShadowDialog.getLatestDialog();
        // The interstitial here fails to load in a task posted to the main looper; idling runs
        // that task, and the loading dialog must be closed by then.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(loader.isShowing());
        // Without SHOW_NON_PERSONALIZE_ADS, the request carries no AdMob extras bundle at all.
        assertNull(activity.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        activity = launch("SHOW_NON_PERSONALIZE_ADS");
        assertEquals("1", activity.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void noAdsWhenRemovedOrOffline() {
        SettingActivity activity = launch("REMOVE_ADS");
        assertEquals(0, adViews(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // REMOVE_ADS persists from the first launch, so it is cleared to test the offline case
        // alone.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        goOffline();
        activity = launch();
        assertEquals(0, adViews(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eeaUserWithoutConsentGetsConsentDialogFirstAndAdsAfterChoosing() {
        SettingActivity activity = launch("EEA_USER");
        assertEquals(0, adViews(activity));
        // Positive is "Personalised", which the asserts expect to save SHOW_NON_PERSONALIZE_ADS as
        // false and recreate the screen.
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(saved("ADS_CONSENT_SET"));
        assertFalse(saved("SHOW_NON_PERSONALIZE_ADS"));
        // Recreating makes a new instance, so the banner is counted on the one held in
        // setting_activity, not on activity.
        assertEquals(1, adViews(SettingActivity.setting_activity));
    }

    @Test
    public void adConsentRowSavesChoiceOnlineAndWarnsOffline() {
        // Both flags are set so the consent row is visible while no ads load; the latest alert is
        // then the one the row opened.
        SettingActivity activity = launch("REMOVE_ADS", "EEA_USER");
        activity.findViewById(R.id.setting_rel_admobconsent).performClick();
        // Negative is "Not personalised", so SHOW_NON_PERSONALIZE_ADS becomes true.
        clickLatestAlert(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved("ADS_CONSENT_SET"));
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));

        goOffline();
        // The earlier flags persist, so EEA_USER still shows the row, and offline its click gives
        // only a toast.
        activity = launch();
        activity.findViewById(R.id.setting_rel_admobconsent).performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyRowOpensThePolicyText() {
        SettingActivity activity = launch("REMOVE_ADS");
        activity.findViewById(R.id.setting_rel_privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(euConsentPrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(euConsentPrivacyPolicy.class, intent).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getText(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText());
    }

    /**
     * Opens the purchase flow from the ad-free row and answers it with RESULT_OK and the given
     * intent; receiveResult routes that answer back through onActivityResult with the flow's
     * request code.
     */
    private static SettingActivity answerPurchase(Intent answer) {
        SettingActivity activity = launch();
        activity.findViewById(R.id.setting_rel_adfree).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SuryaHelper.remove_ads_sku, buy.getStringExtra("ITEM_ID"));
        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, answer);
        return activity;
    }

    /**
     * Checks the toast text and the saved flag, and that the ad layout, the ad-free row and
     * setting_view_1 are hidden.
     */
    private static void assertAdsRemoved(Activity activity, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(saved("REMOVE_ADS"));
        assertEquals(View.GONE, visibility(activity, R.id.ad_layout));
        assertEquals(View.GONE, visibility(activity, R.id.setting_rel_adfree));
        assertEquals(View.GONE, visibility(activity, R.id.setting_view_1));
    }

    @Test
    public void paidPurchaseRemovesAdsAndRestartRelaunchesTheApp() {
        SettingActivity activity = answerPurchase(new Intent().putExtra("RESPONSE_CODE", 0));
        assertAdsRemoved(activity, "Ads removed successfully.");
        // Code 0 also brings a restart alert, and accepting it finishes this screen and starts
        // SettingActivity again.
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void alreadyOwnedRemovesAdsWithoutRestart() {
        SettingActivity activity = answerPurchase(new Intent().putExtra("RESPONSE_CODE", 7));
        assertAdsRemoved(activity, "Item already purchased.");
        // Code 7 removes ads but shows no restart alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void failedPurchaseChangesNothing() {
        // Code 1 is a failure, so the flag, the ad layout and the ad-free row stay as they were,
        // and no toast appears.
        SettingActivity activity = answerPurchase(new Intent().putExtra("RESPONSE_CODE", 1));
        assertFalse(saved("REMOVE_ADS"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ad_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.setting_rel_adfree));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
