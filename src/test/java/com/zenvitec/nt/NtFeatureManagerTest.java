/*
 * Checks that NtFeatureManager answers from the signed-in user's licences and keeps its answers
 * until notifyConditionChanged, which then runs every registered listener, keyed or not. The After
 * method signs out and notifies again, so the shared singleton starts the next test with no user.
 */
package com.zenvitec.nt;

import static org.junit.Assert.*;

import com.zenvitec.cs.dc.user.CsDCUserInfoTest;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NtFeatureManagerTest {
    @After
    public void signOut() {
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(null);
        NtFeatureManager.getInstance().notifyConditionChanged();
    }

    @Test
    public void featuresFollowTheSignedInUsersLicencesAndAreCachedUntilNotified() {
        NtFeatureManager manager = NtFeatureManager.getInstance();
        // Refreshes first so answers cached earlier in the process do not leak in; with no user,
        // Gold is off and PenMarker is on.
        manager.notifyConditionChanged();
        assertFalse(manager.isAvailable(NtFeature.Gold));
        assertTrue(manager.isAvailable(NtFeature.PenMarker));

        long future = System.currentTimeMillis() + 86400000L;
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(CsDCUserInfoTest.user(".goldservice.base1", future));
        // Setting a user alone changes nothing, because the answer stays cached until the next
        // notification.
        assertFalse("cached", manager.isAvailable(NtFeature.Gold));

        final ArrayList<String> fired = new ArrayList<String>();
        manager.addFeatureChangedEventListener("keyed", new NtFeatureManager.FeatureChangedEventHandler() {
            public void invoke(NtFeatureManager m) { fired.add("keyed"); }
        });
        manager.addFeatureChangedEventListener(new NtFeatureManager.FeatureChangedEventHandler() {
            public void invoke(NtFeatureManager m) { fired.add("plain"); }
        });
        manager.notifyConditionChanged();
        // One notification runs each of the two listeners once.
        assertEquals(2, fired.size());
        assertTrue(manager.isAvailable(NtFeature.Gold));
        assertTrue(manager.isAvailable(NtFeature.CreateSharedDrive));

        manager.removeFeatureChangedEventListener("keyed");
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(CsDCUserInfoTest.user(".anytimeservice.trial", future));
        manager.notifyConditionChanged();
        // After the keyed listener is removed, the second notification adds only plain, giving
        // keyed, plain, plain.
        assertEquals("[keyed, plain, plain]", fired.toString());
        assertFalse(manager.isAvailable(NtFeature.Gold));
        // A trial licence grants AnyTrialOrGold but not Gold.
        assertTrue(manager.isAvailable(NtFeature.AnyTrialOrGold));
    }
}
