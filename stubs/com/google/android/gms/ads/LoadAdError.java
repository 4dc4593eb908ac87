// Stand-in for Google Mobile Ads' LoadAdError, which no registry here serves: the error a failed load hands on.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
