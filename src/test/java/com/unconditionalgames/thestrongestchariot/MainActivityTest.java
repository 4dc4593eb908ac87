/*
 * Launches MainActivity under Robolectric for each test and drives the main looper through
 * simulated time, so posted loads, shows and retries run only when a test idles. Times are given
 * as offsets from createdAt, which is captured just before the wrappers come into being. Behaviour
 * is observed from outside: readiness through IsReady, results through ShowAd's return value and
 * rewardResult, and side effects through exact log messages and toasts.
 */
package com.unconditionalgames.thestrongestchariot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.belvevio.casual.thestrongestchariot.AdmobInterstitialAd;
import com.belvevio.casual.thestrongestchariot.AdmobRewardedAd;
import com.belvevio.casual.thestrongestchariot.AdmobRewardedInterstitalAd;
import com.belvevio.casual.thestrongestchariot.GoogleMobileAdsConsentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Runs each job of the app from its start, as Android launches MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * A fresh activity per test, built by launch; MainActivity.INSTANCE points at it too.
     */
    private MainActivity activity;
    /** When the wrappers under test were created; launching the activity takes some time of its own. */
    private long createdAt;

    /**
     * createdAt is read before setup so that time setup itself spends counts toward every later
     * offset.
     */
    @Before
    public void launch()
    {
        createdAt = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles only the remainder up to the offset; e.g. createdAt 100, offset 1000 and a clock at
     * 350 give 750 ms of idling.
     */
    private void idleUntil(long millisAfterCreation)
    {
        idleMillis(createdAt + millisAfterCreation - SystemClock.uptimeMillis());
    }

    /**
     * A zero duration runs tasks already due without moving the clock, which is how tests let
     * posted callbacks fire.
     */
    private static void idleMillis(long millis)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts exact message matches only, so a message carrying extra text is not counted.
     */
    private static long logCount(String tag, String message)
    {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void startCreatesTheThreeWrappersThatLoadOneSecondLater()
    {
        assertSame(activity, MainActivity.INSTANCE);
        // The one-millisecond edge: nothing may be ready at 999 ms, and every wrapper must be
        // ready at 1000 ms.
        idleUntil(999);
        assertFalse(activity.admobInterstitialAd.IsReady());
        assertFalse(activity.admobRewardedAd.IsReady());
        assertFalse(activity.admobRewardedInterstitalAd.IsReady());
        idleUntil(1000);
        assertTrue(activity.admobInterstitialAd.IsReady());
        assertTrue(activity.admobRewardedAd.IsReady());
        assertTrue(activity.admobRewardedInterstitalAd.IsReady());
        // A count of exactly one per unit id rules out a duplicate load at startup.
        assertEquals(1, logCount("AdmobInterstitialAd", "loadAd = ca-app-pub-3940256099942544/1033173712"));
        assertEquals(1, logCount("AdmobRewardedAd", "loadAd = ca-app-pub-3940256099942544/5224354917"));
        assertEquals(1, logCount("AdmobRewardedInterstitalAd", "loadAd = ca-app-pub-3940256099942544/5354046379"));
    }

    @Test
    public void consentGatheringInitializesTheSdkOncePerWrapper()
    {
        // Consent is expected to be held already when launch returns, with no extra idling.
        assertTrue(GoogleMobileAdsConsentManager.getInstance(activity).canRequestAds());
        assertEquals(1, logCount("AdmobInterstitialAd", "initializeMobileAdsSdk"));
        // Consent is held now, so a new wrapper initializes at once, and its consent callback no more.
        new AdmobInterstitialAd(activity, "ca-app-pub-3940256099942544/1033173712");
        // The rise to two happens inside the constructor; idling afterwards must not add a third
        // from a pending consent callback.
        assertEquals(2, logCount("AdmobInterstitialAd", "initializeMobileAdsSdk"));
        idleMillis(0);
        assertEquals(2, logCount("AdmobInterstitialAd", "initializeMobileAdsSdk"));
    }

    @Test
    public void interstitialShowLogsImpressionAndReloadsAfterDismissal()
    {
        // Reached through the static INSTANCE, as the game reaches it.
        AdmobInterstitialAd ad = MainActivity.INSTANCE.admobInterstitialAd;
        idleUntil(1000);
        assertTrue(ad.ShowAd(true));
        // ShowAd returns true at once, but the impression is logged only when the looper plays the
        // ad.
        idleMillis(0);
        assertEquals(1, logCount("FirebaseAnalytics", "Logging event: ad_impression ad_platform=Admob"));
        // Dismissal drops the ad; a fresh one is expected one second later.
        assertFalse(ad.IsReady());
        idleMillis(1000);
        assertTrue(ad.ShowAd(true));
        // Checked without idling, so the second impression must be logged, under its own event
        // name, by the time ShowAd returns.
        assertEquals(1, logCount("FirebaseAnalytics", "Logging event: AD_IMPRESSION_2 ad_platform=Admob"));
        // No toast is shown while an ad was ready.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedShowHandsTheRewardToTheGameAndReloads()
    {
        AdmobRewardedAd ad = MainActivity.INSTANCE.admobRewardedAd;
        idleUntil(1000);
        assertTrue(ad.ShowAd(true));
        // The reward reaches the game only when the looper runs the show: 0 until then, 1 after.
        assertEquals(0, activity.rewardResult);
        idleMillis(0);
        assertEquals(1, activity.rewardResult);
        assertEquals(1, logCount("MainActivity", "callResult=1"));
        assertFalse(ad.IsReady());
        idleMillis(1000);
        assertTrue(ad.IsReady());
    }

    @Test
    public void rewardedInterstitialShowReloadsAfterDismissal()
    {
        AdmobRewardedInterstitalAd ad = MainActivity.INSTANCE.admobRewardedInterstitalAd;
        idleUntil(1000);
        assertTrue(ad.ShowAd(true));
        idleMillis(0);
        assertFalse(ad.IsReady());
        idleMillis(1000);
        assertTrue(ad.IsReady());
    }

    @Test
    public void showWithNoAdReturnsFalseAndToasts()
    {
        // Nothing has loaded yet, since no time has passed; each wrapper's toast text is checked
        // right after its own call.
        assertFalse(activity.admobInterstitialAd.ShowAd(true));
        assertEquals("No Ads Ready", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.admobRewardedAd.ShowAd(true));
        assertEquals("No Ads Ready", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.admobRewardedInterstitalAd.ShowAd(true));
        assertEquals("No Rewarded Ads Ready", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        // With false, ShowAd still fails but shows no toast, so the count stays at three.
        assertFalse(activity.admobRewardedAd.ShowAd(false));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void anAdShownTwiceFailsToShowAndIsDropped()
    {
        idleUntil(1000);
        assertTrue(activity.admobInterstitialAd.ShowAd(false));
        // Both shows return true because the first has not played yet; only the looper reveals
        // that the second one failed.
        assertTrue(activity.admobInterstitialAd.ShowAd(false));
        assertTrue(activity.admobRewardedAd.ShowAd(false));
        assertTrue(activity.admobRewardedAd.ShowAd(false));
        assertTrue(activity.admobRewardedInterstitalAd.ShowAd(false));
        assertTrue(activity.admobRewardedInterstitalAd.ShowAd(false));
        idleMillis(0);
        // The interstitial's failure is logged under the tag "TAG", not its class name.
        assertEquals(1, logCount("TAG", "The ad failed to show."));
        assertEquals(1, logCount("AdmobRewardedAd", "Ad failed to show fullscreen content."));
        assertEquals(1, logCount("AdmobRewardedInterstitalAd", "Ad failed to show fullscreen content."));
        assertFalse(activity.admobInterstitialAd.IsReady());
        assertFalse(activity.admobRewardedAd.IsReady());
        assertFalse(activity.admobRewardedInterstitalAd.IsReady());
    }

    @Test
    public void failedLoadsRetryAfterTwoThenEveryFourSeconds()
    {
        String badUnitId = "not-an-ad-unit";
        // Reset because these wrappers are created now, not at launch.
        createdAt = SystemClock.uptimeMillis();
        new AdmobInterstitialAd(activity, badUnitId);
        new AdmobRewardedAd(activity, badUnitId);
        new AdmobRewardedInterstitalAd(activity, badUnitId);
        // The first attempt comes at 1 s, the first retry 2 s later, then one every 4 s: 1000,
        // 3000, 7000, 11000.
        long[] attemptTimes = {1000, 3000, 7000, 11000};
        for (int attempt = 1; attempt <= attemptTimes.length; attempt++) {
            // At one millisecond before each attempt time, the count must still be the previous
            // one; e.g. 1 at 2999 ms, then 2 at 3000 ms.
            idleUntil(attemptTimes[attempt - 1] - 1);
            assertAttempts(attempt - 1, badUnitId);
            idleUntil(attemptTimes[attempt - 1]);
            assertAttempts(attempt, badUnitId);
        }
    }

    private static void assertAttempts(long attempts, String unitId)
    {
        for (String tag : new String[] {"AdmobInterstitialAd", "AdmobRewardedAd", "AdmobRewardedInterstitalAd"}) {
            // The tag doubles as the assertion message, so a failure names the wrapper.
            assertEquals(tag, attempts, logCount(tag, "loadAd = " + unitId));
        }
    }
}
