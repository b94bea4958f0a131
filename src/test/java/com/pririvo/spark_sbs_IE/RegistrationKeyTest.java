/*
 * Checks that a device not yet registered opens on the registration screen, and the order in which
 * that screen validates its fields. next fills the user, password and key fields, taps Next and
 * returns the alert the screen raised.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationKeyTest {

    @Test
    public void aNewDeviceStartsOnTheRegistrationScreen() {
        // follow takes the launched activity to the screen it hands over to, which must be the
        // registration screen.
        Activity lScreen = AppTestSupport.follow(AppTestSupport.launch());
        assertTrue(lScreen instanceof RegistrationKey);
        assertTrue(AppTestSupport.texts(lScreen.getWindow().getDecorView()).contains("Registration Key"));
    }

    @Test
    public void eachEmptyFieldAndAKeyThatDoesNotDecryptGiveTheirAlertInOrder() {
        Activity lScreen = AppTestSupport.follow(AppTestSupport.launch());
        // Each case fills only the fields before the one under test, so each alert shows that the
        // first empty field is reported.
        assertEquals("Please Enter Username.. ", next(lScreen, "", "", ""));
        assertEquals("Please Enter Password.. ", next(lScreen, "SBS\\asha", "", ""));
        assertEquals("Please Enter Registration Key.. ", next(lScreen, "SBS\\asha", "Asha@123", ""));
        // A non-empty key that is not a valid registration key gets its own alert after the three
        // empty-field checks.
        assertEquals("Please Enter Correct Registration Key.. ", next(lScreen, "SBS\\asha", "Asha@123", "not-a-key"));
    }

    private static String next(Activity pScreen, String pUser, String pPassword, String pKey) {
        ((TextView) pScreen.findViewById(R.id.editText1)).setText(pUser);
        ((TextView) pScreen.findViewById(R.id.editText2)).setText(pPassword);
        ((TextView) pScreen.findViewById(R.id.regKey)).setText(pKey);
        pScreen.findViewById(R.id.nextBtnOnRegKey).performClick();
        return AppTestSupport.alert();
    }
}
