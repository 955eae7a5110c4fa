// Stand-in for the in-app billing client. No store is here: the buy intent goes unanswered, so the app stays unpaid.
package com.pelvibex.hdvideoplayer.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private int requestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Ignores both arguments, which the real helper keeps.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Reports success at once, whereas the real helper first binds to the billing service.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent("com.pelvibex.hdvideoplayer.inapp.PURCHASE").putExtra("ITEM_ID", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return false;
        int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 6);
        IabResult result = new IabResult(response, response == 0 ? "Success" : response == 7 ? "Item already owned" : "Purchase failed");
        purchaseListener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase() : null);
        return true;
    }
}
