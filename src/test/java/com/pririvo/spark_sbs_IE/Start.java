package com.pririvo.spark_sbs_IE;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the app under Robolectric as Android does and prints the screen it reaches (README). */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity lScreen = AppTestSupport.follow(AppTestSupport.launch());
        System.out.println("Screen: " + lScreen.getClass().getSimpleName() + "\n"
                + AppTestSupport.texts(lScreen.getWindow().getDecorView()));
    }
}
