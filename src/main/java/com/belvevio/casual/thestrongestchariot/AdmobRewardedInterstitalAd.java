/*
 * Loads and shows one AdMob rewarded interstitial ad using the same load and retry cycle as the
 * rewarded class. Construction posts a first loadAd after 1 s, and loadAd allows one request at a
 * time. Failed loads retry after 2 s, then 4 s, and a dismissed ad is cleared and reloaded. ShowAd
 * shows the cached ad with a reward listener that only logs, so no reward or result is passed back
 * to the game. When no ad is cached, ShowAd returns false, optionally shows a toast, and posts a
 * reload.
 */
package com.belvevio.casual.thestrongestchariot;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobRewardedInterstitalAd
{

    private String TAG = "AdmobRewardedInterstitalAd";
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Consecutive load failures; the delay is 2^min(2, retryAttempt) seconds, so 1 s, 2 s, then 4
     * s. It is reset to 0 on a successful load.
     */
    private int retryAttempt = 0;
    /**
     * True while a request is pending; loadAd returns early while it is set.
     */
    private boolean adIsLoading = false;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private String APP_UNIT_ID;
    private static final long GAME_LENGTH_MILLISECONDS = 3000;
    private long timerMilliseconds;
    private CountDownTimer countDownTimer;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private int showtime=1;
    private Context context;

    public AdmobRewardedInterstitalAd(Context context, String unit_id)
    {
        this.context=context;
        this.APP_UNIT_ID=unit_id;
        this.CreateRewardedAd(context,unit_id);
    }

    /**
     * Posts the first load 2^0 s = 1000 ms after construction, using the fields the constructor
     * set.
     */
    public void CreateRewardedAd(Context context, String unit_id)
    {
        try{
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobRewardedInterstitalAd.this.loadAd();
                }
            }, delayMillis);
        }catch (Exception ex){}

    }
    public void loadAd()
    {
        // Returns while a request is pending or an ad is cached, so repeated calls start at most
        // one request.
        if (this.adIsLoading || this.rewardedInterstitialAd != null)
        {
            return;
        }
        Log.e(TAG,"loadAd = "+this.APP_UNIT_ID);
        this.adIsLoading = true;

        // Create a new ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this.context, this.APP_UNIT_ID, adRequest, new RewardedInterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad)
            {
                Log.d(TAG, "Ad was loaded.");
                // Clears the loading flag and resets the backoff before caching the ad, so a later
                // failure starts again at 2 s.
                adIsLoading = false;
                retryAttempt = 0;
                rewardedInterstitialAd = ad;


                rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked()
                    {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Called when ad is dismissed.
                        Log.d(TAG, "Ad dismissed fullscreen content.");
                        // Clearing the cache is needed for the posted reload to pass the guard;
                        // with retryAttempt at 0, the reload comes 1 s later.
                        rewardedInterstitialAd = null;
                        adIsLoading = false;

                        try{
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, retryAttempt)));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobRewardedInterstitalAd.this.loadAd();
                                }
                            }, delayMillis);
                        }catch (Exception e){}
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        // Clears the cached ad but posts no reload; a later ShowAd call posts one.
                        rewardedInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression()
                    {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });

            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                adIsLoading = false;
                // First failure gives 2000 ms, and every later failure gives the 4000 ms cap.
                retryAttempt = retryAttempt+1;
                rewardedInterstitialAd = null;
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
    /**
     * True only when an ad is cached; logs the result on every call.
     */
    public boolean IsReady()
    {
        boolean isready=false;
        try{
            if(this.rewardedInterstitialAd!=null)
                isready=true;
        }
        catch (Exception ex){}
        Log.w(TAG, "isready="+isready);
        return isready;
    }

    /**
     * Returns true once show is called; if the Activity cast or show throws, it returns false with
     * no toast or reload.
     */
    public boolean ShowAd(boolean showerror)
    {
        boolean rtn_value=false;
        try{
            if (null != this.rewardedInterstitialAd) {

                this.rewardedInterstitialAd.show((Activity)context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward.");
                    }
                });
                this.showtime++;
                return true;
            }
            else
            {
                Log.d(TAG, "The rewarded ad wasn't ready yet.");
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "showrewardedInterstitialAd error"+ex);
            return  rtn_value;
        }
        // Reached only when no ad is cached; the toast appears only when the caller asks for it.
        if(showerror)
        {
            try{
                Toast.makeText(this.context,"No Rewarded Ads Ready",Toast.LENGTH_SHORT).show();
            }catch (Exception e){}
        }
        // Posts a reload using the current backoff; it does nothing if a request is already
        // running.
        try{
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobRewardedInterstitalAd.this.loadAd();
                }
            }, delayMillis);
        }catch (Exception e){}
        return  rtn_value;
    }

}
