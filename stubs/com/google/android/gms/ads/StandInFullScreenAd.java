// Stand-in for Google Mobile Ads, which no registry here serves: what its three full-screen ad kinds share.
// A load answers later on the main looper: an ad unit id of AdMob's form loads an ad, anything else
// fails as an invalid request. A show plays on the main looper; an ad shows only once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Supplier;
import java.util.regex.Pattern;

public abstract class StandInFullScreenAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_AD_REUSED = 1;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
    };
    private boolean shown;

    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> loadCallback, Supplier<AdT> newAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                loadCallback.onAdLoaded(newAd.get());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: malformed ad unit id '" + adUnitId + "'", DOMAIN));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /** Plays the ad; a reward listener, for the rewarded kinds, earns one reward before dismissal. */
    protected void play(OnUserEarnedRewardListener rewardListener) {
        boolean reused = shown;
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reused) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", DOMAIN));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
