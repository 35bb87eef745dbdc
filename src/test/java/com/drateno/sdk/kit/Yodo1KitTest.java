package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kit rules the account screen, analytics, signing and the ad provider rest on. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1KitTest {

    @Test
    public void kitRules() {
        Context context = RuntimeEnvironment.getApplication();
        // A resource name gives its string; plain text comes back as it is.
        assertEquals("drateno", RR.stringTo(context, "app_name"));
        assertEquals("no such name", RR.stringTo(context, "no such name"));
        // Mainland mobile numbers: 11 digits starting 13-19.
        assertTrue(Yodo1CommonUtils.isMobile("13812345678"));
        assertFalse(Yodo1CommonUtils.isMobile("12812345678"));
        assertFalse(Yodo1CommonUtils.isMobile("1381234567"));
        assertFalse(Yodo1CommonUtils.isMobile("138123456789"));
        // Stored numbers: 0 when empty or not a number.
        assertEquals(42L, Yodo1CommonUtils.getLongValues("42"));
        assertEquals(0L, Yodo1CommonUtils.getLongValues(""));
        assertEquals(0L, Yodo1CommonUtils.getLongValues("4x"));
        // Missing meta-data and an absent preference read as "", never null.
        assertEquals("", Yodo1CommonUtils.getMetedataStr(context, "Y_SDK_LOG"));
        assertEquals("", Yodo1SharedPreferences.getString(context, "absent"));
        // Signatures: lower-case hex MD5.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5EncodeUtil.MD5Encode("abc"));
    }
}
