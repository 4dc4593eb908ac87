// Stand-in for Firebase Analytics, which no registry here serves: one instance per app, whose events are
// written to the Android log with their parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final Context app;

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder parameters = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                parameters.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, "Logging event: " + name + parameters);
    }
}
