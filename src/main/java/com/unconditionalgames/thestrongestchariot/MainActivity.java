package com.unconditionalgames.thestrongestchariot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.belvevio.casual.thestrongestchariot.AdmobInterstitialAd;
import com.belvevio.casual.thestrongestchariot.AdmobRewardedAd;
import com.belvevio.casual.thestrongestchariot.AdmobRewardedInterstitalAd;

/**
 * The app's start. Creates the three ad wrappers, which the game reaches through INSTANCE, and
 * keeps the rewarded ad's result for the game to read.
 */
public class MainActivity extends Activity
{
    private static final String TAG = "MainActivity";
    public static MainActivity INSTANCE;

    public AdmobInterstitialAd admobInterstitialAd;
    public AdmobRewardedAd admobRewardedAd;
    public AdmobRewardedInterstitalAd admobRewardedInterstitalAd;
    /**
     * 1 when the reward was earned, 2 when the rewarded ad closed without it or failed to show;
     * 0 before any.
     */
    public int rewardResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        INSTANCE=this;
        this.admobInterstitialAd=new AdmobInterstitialAd(this, "ca-app-pub-3940256099942544/1033173712");
        this.admobRewardedAd=new AdmobRewardedAd(this, "ca-app-pub-3940256099942544/5224354917");
        this.admobRewardedInterstitalAd=new AdmobRewardedInterstitalAd(this, "ca-app-pub-3940256099942544/5354046379");
    }

    public void callResult(int result)
    {
        this.rewardResult=result;
        Log.d(TAG, "callResult="+result);
    }
}
