/*
 * Loads, caches and shows one AdMob interstitial ad for the unit id given at construction, and
 * logs a Firebase event each time it is shown. Construction asks the consent manager to gather
 * consent, starts a 3-second countdown timer in the consent callback, and posts a first loadAd one
 * second later. loadAd allows only one request in flight, guarded by adIsLoading and the cached
 * mInterstitialAd. Failed loads retry with a growing delay, and a dismissed ad is cleared and
 * reloaded. ShowAd either shows the cached ad or, when none is cached, optionally shows a toast
 * and posts another load. The context must be an Activity, because it is cast for both consent and
 * show.
 */
package com.belvevio.casual.thestrongestchariot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobInterstitialAd
{
    private String TAG = "AdmobInterstitialAd";
    private InterstitialAd mInterstitialAd;
    /**
     * Counts consecutive load failures and sets the reload delay of 2^min(2, retryAttempt)
     * seconds: 0 gives 1 s, 1 gives 2 s, and 2 or more gives 4 s. It is reset to 0 when a load
     * succeeds.
     */
    private int retryAttempt=0;
    /**
     * True from the moment a load request starts until its callback runs; while it is set, loadAd
     * returns at once.
     */
    private boolean adIsLoading;
    /**
     * Flipped by the first initializeMobileAdsSdk call, so its body runs at most once even though
     * the constructor path and the consent callback both call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private String APP_UNIT_ID;
    private static final long GAME_LENGTH_MILLISECONDS = 3000;
    /**
     * Remaining time last reported by the countdown timer's onTick; resumeGame restarts the timer
     * from this value.
     */
    private long timerMilliseconds;
    private CountDownTimer countDownTimer;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Number of times ShowAd has shown the ad; it selects the analytics event name.
     */
    private int showtime=0;
    private Context context;
    public AdmobInterstitialAd(Context context, String unit_id)
    {
        this.context=context;
        this.APP_UNIT_ID=unit_id;
        this.CreateIntersitialAd(context, unit_id);
    }

    public void CreateIntersitialAd(Context context, String unit_id)
    {

        // The manager is fetched with the application context, while the Activity cast is passed
        // only to gatherConsent.
        this.googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(context.getApplicationContext());
        this.googleMobileAdsConsentManager.gatherConsent(
                (Activity) context,
                consentError -> {
                    if (consentError != null) {
                        // Consent not obtained in current session.
                        Log.w(this.TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                    }

                    // Runs whenever the consent flow finishes, with or without an error, and
                    // restarts the 3000 ms countdown.
                    startGame();

                    if (this.googleMobileAdsConsentManager.canRequestAds()) {
                        initializeMobileAdsSdk();
                    }

                    this.googleMobileAdsConsentManager.isPrivacyOptionsRequired();
                });
        // The consent callback may run later, so this check lets initialization go ahead at once
        // when the manager already allows requests; the AtomicBoolean stops a second run.
        if (this.googleMobileAdsConsentManager.canRequestAds()) {
            this.initializeMobileAdsSdk();
        }
        try {
            // retryAttempt is still 0 here, so the first load is posted 2^0 s = 1000 ms after
            // construction. new Handler() binds to the calling thread's Looper; if it throws, the
            // empty catch swallows the error and no first load is posted.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobInterstitialAd.this.loadAd();
                }
            }, delayMillis);
        } catch (Exception ex) {}
        Log.e(TAG,"admobinit");
    }

    /**
     * True only when an ad is cached and a context is set; adIsLoading is not checked.
     */
    public boolean IsReady()
    {
        boolean rtn_value=false;
        if(this.mInterstitialAd!=null && this.context!=null)
            rtn_value=true;
        return rtn_value;
    }

    /**
     * Returns true whenever an ad is cached, even when context is null and nothing is shown. The
     * cached ad is cleared in the dismiss and failure callbacks, not here.
     */
    public boolean ShowAd(boolean showerror)
    {
        boolean rtn_value=false;
        Log.d(TAG, "The interstitial ShowAd");
        if(this.mInterstitialAd!=null)
        {
            if(this.context!=null)
            {
                Log.d(TAG, "The mInterstitialAd.show");
                this.mInterstitialAd.show((Activity)this.context);
                // showtime starts at 0 and is raised before the event is logged, so the first show
                // logs ad_impression and the Nth AD_IMPRESSION_N.
                this.showtime++;
                try{
                    // Overwrites AdManager's static Firebase instance on every show; the empty
                    // catch keeps an analytics failure from changing the return value.
                    AdManager.mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.context);
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "Admob");
                    if(this.showtime>1)
                        AdManager.mFirebaseAnalytics.logEvent("AD_IMPRESSION_"+this.showtime, bundle);
                    else
                        AdManager.mFirebaseAnalytics.logEvent("ad_impression", bundle);
                }catch (Exception e){}
            }
            rtn_value=true;

        }
        else
        {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
            if(showerror)
            {
                try{
                    Toast.makeText(this.context,"No Ads Ready", Toast.LENGTH_SHORT).show();
                }catch (Exception e){}
            }
            // The reload uses the current backoff, for example 4000 ms after two failed loads. If
            // a load is already running or an ad has arrived in the meantime, loadAd returns
            // without doing anything.
            try{
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdmobInterstitialAd.this.loadAd();
                    }
                }, delayMillis);
            }catch (Exception e){}

        }
        return  rtn_value;
    }

    private void startGame()
    {
        createTimer(GAME_LENGTH_MILLISECONDS);
    }

    private void resumeGame()
    {
        createTimer(this.timerMilliseconds);
    }

    private void pauseGame()
    {
        // Has no null check, so createTimer must have run at least once before this is called.
        this.countDownTimer.cancel();
    }


    private void initializeMobileAdsSdk()
    {
        // getAndSet returns the previous value: the first call sees false and continues, and every
        // later call sees true and returns. The body only logs.
        if (this.isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        Log.e(TAG,"initializeMobileAdsSdk");

    }

    public void loadAd()
    {
        Log.e(TAG,"loadAd = "+this.APP_UNIT_ID+"adIsLoading="+this.adIsLoading);
        // Only one request at a time, and no new request while an ad is cached; a cached ad must
        // be cleared before a reload can happen.
        if (this.adIsLoading || this.mInterstitialAd != null) {
            return;
        }
        Log.e(TAG,"loadAd = "+this.APP_UNIT_ID);
        this.adIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this.context, this.APP_UNIT_ID, adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                // Caches the ad and resets the backoff, so the next failure waits 2 s instead of
                // continuing from a longer delay.
                mInterstitialAd = interstitialAd;
                adIsLoading = false;
                retryAttempt = 0;
                Log.i(TAG, "onAdLoaded!");
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // Clearing the cache is required before reloading, because loadAd
                                // returns early while an ad is cached. retryAttempt is 0 after the
                                // successful load, so the reload comes 1 s later.
                                mInterstitialAd = null;
                                adIsLoading = false;
                                Log.d("TAG", "The ad was dismissed.");
                                try{
                                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, retryAttempt)));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAd();
                                        }
                                    }, delayMillis);
                                }catch (Exception e){}
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                // Clears the cached ad but posts no reload; the next load comes
                                // from a later ShowAd call or another loadAd call.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");

                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.i(TAG, "onAdFailedToLoad="+loadAdError.getMessage());
                Log.i(TAG,"code="+loadAdError.getCode());

                mInterstitialAd = null;
                adIsLoading = false;
                // Worked example: first failure gives retryAttempt 1 and 2000 ms, the second gives
                // 2 and 4000 ms, and every later failure stays at the 4000 ms cap. There is no
                // retry limit.
                retryAttempt = retryAttempt+1;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, retryAttempt)));

                Log.i(TAG, "Ads code="+loadAdError.getCode()+"retryAttempt"+retryAttempt+" delaymillis="+delayMillis);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"====onAdLoadFailed= postDelayed==interstitialAd.loadAd==");
                        loadAd();
                    }
                }, delayMillis);
            }
        });
    }
    // Create the countdown timer, which counts down to zero.
    private void createTimer(long milliseconds)
    {
        // Cancels the previous timer so that only one countdown updates timerMilliseconds.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }


        // Ticks every 50 ms; each tick stores the remaining milliseconds for resumeGame.
        this.countDownTimer = new CountDownTimer(milliseconds, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                AdmobInterstitialAd.this.timerMilliseconds = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                Log.e(TAG,"done");
            }
        };
        this.countDownTimer.start();
    }

}
