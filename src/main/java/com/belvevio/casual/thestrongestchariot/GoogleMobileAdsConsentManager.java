package com.belvevio.casual.thestrongestchariot;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent through the UMP SDK before ads are requested. One per app.
 */
public class GoogleMobileAdsConsentManager
{
    private static GoogleMobileAdsConsentManager instance;
    private final Context context;
    private final ConsentInformation consentInformation;

    /** Handed the consent error, or null once consent gathering is done. */
    public interface OnConsentGatheringCompleteListener
    {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context)
    {
        this.context=context;
        this.consentInformation=UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context)
    {
        Context app=context.getApplicationContext();
        if(instance==null || instance.context!=app)
            instance=new GoogleMobileAdsConsentManager(app);
        return instance;
    }

    public boolean canRequestAds()
    {
        return this.consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired()
    {
        return this.consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Updates the consent information, shows the consent form if one is required, then calls the listener. */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener)
    {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        this.consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }
}
