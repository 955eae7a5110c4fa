// Stand-in for the AdMob adapter class, which names the extras bundle of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
