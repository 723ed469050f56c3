/*
 * Robolectric tests of CsDCUserInfo's licence checks, login bookkeeping and cloning, plus the
 * device description from CsCloudServiceContext. The user helper builds an info whose licence
 * cache holds a licenselist of licenseId and expireDateVal maps, with the server date set to now.
 * The tests then move the server date or drop the network to show which clock each expiry is
 * compared against.
 */
package com.zenvitec.cs.dc.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zenvitec.cm.CmUtils;
import com.zenvitec.cs.CsCloudServiceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CsDCUserInfoTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 24L * 3600 * 1000;

    /** A user whose licence list holds (id, expiry in ms) pairs, in order. */
    public static CsDCUserInfo user(Object... idAndExpiry) {
        ArrayList<Object> list = new ArrayList<Object>();
        // Arguments must come in pairs; an odd count throws ArrayIndexOutOfBoundsException when
        // reading the last expiry.
        for (int i = 0; i < idAndExpiry.length; i += 2) {
            HashMap<String, Object> entry = new HashMap<String, Object>();
            entry.put("licenseId", idAndExpiry[i]);
            // Expiries are stored as given, either Long or String, so both forms reach the licence
            // checks.
            entry.put("expireDateVal", idAndExpiry[i + 1]);
            list.add(entry);
        }
        CsDCUserInfo info = new CsDCUserInfo();
        info.licenseInfoCache = new HashMap<String, Object>();
        info.licenseInfoCache.put("licenselist", list);
        info.serverDate = new Date();
        return info;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) CmUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Can only take the device offline; passing true leaves the network as it is.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void licenceExpiryIsCheckedAgainstServerClockOnlineAndDeviceClockOffline() {
        long now = System.currentTimeMillis();
        // SA expired a day ago by the device clock; base1 expires a day from now and is given as a
        // string.
        CsDCUserInfo info = user("SA", now - DAY, ".goldservice.base1", String.valueOf(now + DAY));
        // Against a server clock two days back, SA's expiry is still a day ahead, so online it
        // counts as valid.
        info.serverDate = new Date(now - 2 * DAY);
        assertTrue(info.isAppLicenseValid());
        assertTrue(info.isLicenseValid(".goldservice.base1"));
        // Offline the device clock is used, so SA is a day past expiry while base1 still has a day
        // left.
        setOnline(false);
        assertFalse(info.isAppLicenseValid());
        assertTrue(info.isLicenseValid(".goldservice.base1"));
        assertFalse(info.isLicenseValid("other"));
        assertFalse(info.isLicenseValid(null));
    }

    @Test
    public void firstMatchingEntryDecidesAndHasLicenseIgnoresExpiry() {
        long now = System.currentTimeMillis();
        // There are two SA entries, the expired one first. isLicenseValid returns false, so only
        // the first match decides, while hasLicense checks presence regardless of expiry.
        CsDCUserInfo info = user("SA", now - DAY, "SA", now + DAY);
        assertFalse(info.isLicenseValid("SA"));
        assertTrue(info.hasLicense("SA"));
        assertFalse(info.hasLicense("X"));
        // A fresh info with no licence cache holds no licence.
        assertFalse(new CsDCUserInfo().hasLicense("SA"));
    }

    @Test
    public void loginAndClone() throws Exception {
        CsDCUserInfo info = user("SA", 1L);
        info.previousUserId = "old";
        info.userId = "u1";
        info.onSuccessLogin("pw", true);
        assertNull(info.previousUserId);
        assertTrue(info.alreadyLogined && info.autologin);
        assertEquals("pw", info.loginedPassword);
        assertEquals(4, info.userType);

        CsDCUserInfo copy = info.clone();
        assertEquals("u1", copy.userId);
        // The clone gets its own cache map but shares the list inside it, so the copy is one level
        // deep.
        assertNotSame(info.licenseInfoCache, copy.licenseInfoCache);
        assertSame(info.licenseInfoCache.get("licenselist"), copy.licenseInfoCache.get("licenselist"));
    }

    @Test
    public void cloudServiceContextDescribesThisDevice() {
        CsCloudServiceContext context = CsCloudServiceContext.getInstance();
        assertEquals(Build.BRAND + " " + Build.MODEL, context.getDeviceName());
        assertEquals("1.0", context.getProductVersion());
        assertEquals("en", context.getLocale());
        assertEquals(TimeZone.getDefault().getDisplayName(), context.getTimeZone());
        assertEquals("https://cloud.example/", context.getRestHost());
        assertEquals("mmjeditor2/2.0", context.getRestBasePath());
    }
}
