package com.belvevio.casual.thestrongestchariot;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds what the ad wrappers share: the Firebase Analytics instance that AdmobInterstitialAd sets
 * and logs its impressions through.
 */
public class AdManager
{
    public static FirebaseAnalytics mFirebaseAnalytics;
}
