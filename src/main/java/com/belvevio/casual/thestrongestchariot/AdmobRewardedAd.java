/*
 * Loads and shows one AdMob rewarded ad and reports the outcome to
 * MainActivity.INSTANCE.callResult. Construction only posts the first loadAd after 1 s. loadAd
 * keeps one request at a time and retries failed loads after 2 s, then 4 s. ShowAd shows the
 * cached ad, and its reward listener sets isGetRewarded when the user earns the reward. When the
 * ad is dismissed, callResult receives 1 if that flag was set and 2 if it was not, and a reload is
 * posted. A failure to show also reports 2 and reloads, so every show that starts ends in exactly
 * one callResult.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unconditionalgames.thestrongestchariot.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobRewardedAd
{
    private String TAG = "AdmobRewardedAd";
    private RewardedAd rewardedAd;
    /**
     * Consecutive load failures; the delay is 2^min(2, retryAttempt) seconds, so 1 s, 2 s, then
     * capped at 4 s. It is reset to 0 on a successful load.
     */
    private int retryAttempt=0;
    private boolean adIsLoading;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Set by the reward listener while the ad is on screen, read and reset in the dismiss
     * callback. It is reset only on the rewarded path, since a close without reward leaves it
     * false.
     */
    private boolean isGetRewarded=false;

    private String APP_UNIT_ID;
    private static final long GAME_LENGTH_MILLISECONDS = 3000;
    private long timerMilliseconds;
    private CountDownTimer countDownTimer;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private int showtime=1;
    private Context context;

    public AdmobRewardedAd(Context context, String unit_id)
    {
        this.context=context;
        this.APP_UNIT_ID=unit_id;
        this.CreateRewardedAd(context,unit_id);
    }

    /**
     * Posts the first load 2^0 s = 1000 ms after construction, using the context and unit id
     * fields the constructor set.
     */
    public void CreateRewardedAd(Context context, String unit_id)
    {
        try{
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobRewardedAd.this.loadAd();
                }
            }, delayMillis);
        }catch (Exception ex){}

    }

    public void loadAd()
    {
        // Any exception while building or starting the request is swallowed by the outer catch.
        try{


            // Returns while a request is pending or an ad is cached; callbacks clear both before a
            // reload.
            if (this.adIsLoading || this.rewardedAd != null)
            {
                return;
            }
            Log.e(TAG,"loadAd = "+this.APP_UNIT_ID);
            this.adIsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this.context, this.APP_UNIT_ID, adRequest, new RewardedAdLoadCallback()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    Log.d(TAG, loadAdError.toString());
                    rewardedAd = null;
                    adIsLoading = false;
                    // First failure gives 2000 ms, the second and every later one give 4000 ms;
                    // retries continue without limit.
                    retryAttempt = retryAttempt+1;
                    try{
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, retryAttempt)));
                        Log.i(TAG, "Ads code="+loadAdError.getCode()+"retryAttempt"+retryAttempt+" delaymillis="+delayMillis);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAd();
                            }
                        }, delayMillis);

                    }catch (Exception ex){}

                }

                @Override
                public void onAdLoaded(RewardedAd ad)
                {
                    rewardedAd = ad;
                    adIsLoading = false;
                    // Resets the backoff, so after this ad is dismissed the reload comes 1 s
                    // later.
                    retryAttempt = 0;
                    Log.d(TAG, "Ad was loaded.");

                    // Set the full screen content callback.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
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
                            // Must be cleared before the posted loadAd runs, because the guard
                            // skips loading while an ad is cached.
                            rewardedAd = null;
                            adIsLoading = false;
                            // Example: the user watches to the end, the listener sets the flag,
                            // and callResult(1) is sent. The flag is reset so the next show starts
                            // from false. A close before the reward sends callResult(2).
                            if(isGetRewarded)
                            {
                                isGetRewarded=false;

                                MainActivity.INSTANCE.callResult(1);
                            }
                            else
                                MainActivity.INSTANCE.callResult(2);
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
                            // Called when ad fails to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.");
                            // ShowAd already returned true, so the game is told the ad closed
                            // without the reward; then the ad is cleared and a reload queued.
                            rewardedAd = null;
                            // Resets the loading flag so that the posted loadAd can start a new
                            // request.
                            adIsLoading = false;
                            MainActivity.INSTANCE.callResult(2);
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
            });
        }catch (Exception ex){}


    }

    /**
     * True only when an ad is cached; a request that is still loading counts as not ready.
     */
    public boolean IsReady()
    {
        boolean isready=false;
        try{
            if(this.rewardedAd!=null)
                isready=true;
        }
        catch (Exception ex){}
        Log.w(TAG, "isready="+isready);
        return isready;
    }

    /**
     * Returns true as soon as show is called, and the result arrives later through callResult. If
     * the Activity cast or show throws, it returns false at once with no toast and no reload.
     */
    public boolean ShowAd(boolean showerror)
    {
        boolean rtn_value=false;
        try{
            if (this.rewardedAd != null)
            {
                Log.d(TAG, "ShowAd11");
                this.rewardedAd.show((Activity)this.context, new OnUserEarnedRewardListener()
                {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem)
                    {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward.");
                        isGetRewarded=true;
                    }
                });

                // Counts successful show calls; showtime starts at 1, not 0.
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
            Log.e(TAG, "AdmobRewarded error="+ex);
            return  rtn_value;
        }
        // Reached only when no ad is cached: optionally shows a toast, then posts a load using the
        // current backoff.
        if(showerror)
        {
            try{
                Toast.makeText(this.context,"No Ads Ready",Toast.LENGTH_SHORT).show();
            }catch (Exception e){}
        }
        try{
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, this.retryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delayMillis);
        }catch (Exception e){}
        return  rtn_value;
    }

}
