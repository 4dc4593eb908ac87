// Stand-in for Google Mobile Ads' RewardedInterstitialAd, which no registry here serves; see StandInFullScreenAd.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedInterstitialAd extends StandInFullScreenAd {
    private RewardedInterstitialAd() {
    }

    /**
     * Context and request are ignored here, whereas Google Mobile Ads loads with them.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, RewardedInterstitialAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        play(rewardListener);
    }
}
