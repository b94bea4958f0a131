// Plain stand-in for Google Analytics (not served): hands out Trackers that record hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context pContext) {
        return INSTANCE;
    }

    public Tracker newTracker(int pConfigResId) {
        return new Tracker();
    }
}
