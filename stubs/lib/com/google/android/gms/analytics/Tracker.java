// Plain stand-in for Google Analytics (not served): records the screen names of the hits it is given, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<String> mSentScreens = new ArrayList<String>();

    private String mScreenName;

    public void setScreenName(String pScreenName) {
        mScreenName = pScreenName;
    }

    public void send(Map<String, String> pHit) {
        mSentScreens.add(mScreenName);
    }
}
