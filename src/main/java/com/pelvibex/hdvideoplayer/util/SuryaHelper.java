/*
 * Constants for the remove-ads purchase product id and the AdMob banner and interstitial ad unit
 * ids.
 */
package com.pelvibex.hdvideoplayer.util;

public class SuryaHelper {
    public static final String remove_ads_sku = "remove_ads";
    // AdMob's published test ad units
    public static final String ADS_ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-3940256099942544/1033173712";
}
