/*
 * Helpers for the ad-consent flow: a network check, long toasts, and a dialog that cannot be
 * cancelled, asking whether ads may be personalised. Either answer saves ADS_CONSENT_SET as true
 * and the personalisation choice to FastSave, then recreates the given activity so it rebuilds
 * with the new flags. FastSave must already be initialised before a choice is saved.
 */
package com.pelvibex.hdvideoplayer.euConsent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class euConsentDailog {

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as online; with no active network the info is
        // null and the result is false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The context builds the dialog, and the activity is the one recreated after a choice.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("May the ads be personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Personalised" stores false for non_personalized, and the negative
                        // button stores true.
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("Not personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        DoConsentProcess(context, activity);
    }

    private static void SaveConsent(Activity activity, boolean non_personalized) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        activity.recreate();
    }
}
