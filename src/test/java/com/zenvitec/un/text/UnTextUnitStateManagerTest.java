/*
 * Robolectric tests for how text units in a note track collaborative editing. Each test opens
 * MainActivity as the signed-in user "me", as a shared or a local note. It then uses the
 * CollaboServer singleton to have other people join, leave, go private or set their "editTextUnit"
 * property. The tests check each unit's isCollaboOtherEditting flag and the visible name labels in
 * UnTextEditUserInfoView. The server and the signed-in user outlive a test, so closeNote destroys
 * the activity, removes every test participant and clears the user. Label changes are posted to
 * the main looper, so reads go through shownLabels, which drains it first.
 */
package com.zenvitec.un.text;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.cm.ICmEventHandler;
import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;
import com.zenvitec.noteanytime.MainActivity;
import com.zenvitec.noteanytime.R;
import com.zenvitec.ns.direction.NsUserPropertyChangedEvent;
import com.zenvitec.nt.NtEditorWindowController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import collabo.CollaboServer;

@RunWith(RobolectricTestRunner.class)
public class UnTextUnitStateManagerTest {
    /**
     * A property value of this prefix plus a unit id means that user has left that unit; a bare
     * unit id means they are editing it.
     */
    static final String LOST = UnTextUnitStateManager.MMJUNTEXT_STATEMANAGER_LOSTFOCUSPREFIX;
    /**
     * Singleton shared by every test, which is why closeNote must clear its participants.
     */
    final CollaboServer server = CollaboServer.getInstance();
    ActivityController<MainActivity> controller;
    UnTextUnit unit1, unit2;
    UnTextEditUserInfoView labels;

    /**
     * Signs in "me" before the activity is built so the note opens as that user; the shared flag
     * reaches MainActivity through an intent extra.
     */
    void openNote(boolean shared) {
        CsDCUserInfo me = new CsDCUserInfo();
        me.userId = "me";
        me.nickname = "Me";
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(me);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.EXTRA_SHARED_NOTE, shared);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        unit1 = controller.get().findViewById(R.id.text_unit_1);
        unit2 = controller.get().findViewById(R.id.text_unit_2);
        labels = controller.get().findViewById(R.id.edit_user_info_view);
    }

    /**
     * Sends as that user; the server relays it to every registered client, this device's own
     * included.
     */
    void edits(String userId, UnTextUnit unit) {
        server.changeUserProperty(userId, "editTextUnit", unit.getUnitId());
    }

    /**
     * Returns the visible labels in child order, each followed by ';', e.g. "Bob;Carol;", or ""
     * when none are visible.
     */
    String shownLabels() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = (TextView) labels.getChildAt(i);
            if (label.getVisibility() == View.VISIBLE) names.append(label.getText()).append(';');
        }
        return names.toString();
    }

    @After
    public void closeNote() {
        // Some tests destroy the controller themselves, and destroying twice is avoided; all three
        // ids leave so no participant leaks into the next test.
        if (!controller.get().isDestroyed()) controller.destroy();
        for (String userId : new String[] {"bob", "carol", "me"}) server.leave(userId);
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(null);
    }

    @Test
    public void aSharedNoteTracksOthersUntilClosedAndALocalNoteDoesNot() {
        // A local note creates no direction manager and puts nobody on the server.
        openNote(false);
        assertNull(NtEditorWindowController.getInstance().getMainSheet().getDirectionManager());
        assertTrue(server.participants().isEmpty());
        controller.destroy();

        openNote(true);
        server.join("bob", "Bob", null);
        server.changeUserProperty("bob", "editTextUnit", "text_unit_1");
        assertTrue(unit1.isCollaboOtherEditting());
        assertEquals("Bob;", shownLabels());
        controller.destroy();
        // Closing the shared note drops the controller, clears the flags and labels, and leaves
        // only Bob on the server, so this user's entry goes with the note.
        assertNull(NtEditorWindowController.getInstance());
        assertFalse(unit1.isCollaboOtherEditting());
        assertEquals("", shownLabels());
        assertEquals(1, server.participants().size());
    }

    @Test
    public void focusIsSentToTheOthers() {
        openNote(true);
        final ArrayList<String> sent = new ArrayList<String>();
        // Records each property change this device receives as "userId:value"; the server echoes
        // this user's own changes back, so the list shows what was sent.
        NtEditorWindowController.getInstance().getMainSheet().getDirectionManager().addUserPropertyChangedEventListener(new ICmEventHandler<NsUserPropertyChangedEvent>() {
            public void invoke(NsUserPropertyChangedEvent e) {
                sent.add(e.getUserInfo().userId + ":" + e.getValue());
            }
        });
        unit1.requestFocus();
        unit2.requestFocus();
        UnTextUnitStateManager.sharedInstance().requestKillTextUnitFocus();
        String id1 = unit1.getUnitId(), id2 = unit2.getUnitId();
        // Focus moving from unit1 to unit2 sends the lost-focus value for unit1 before unit2's id,
        // and killing focus sends lost-focus for unit2: four messages in that order.
        assertEquals("[me:" + id1 + ", me:" + LOST + id1 + ", me:" + id2 + ", me:" + LOST + id2 + "]", sent.toString());
        assertNull(UnTextUnitStateManager.sharedInstance().focusTextUnit());
    }

    @Test
    public void othersEditingFlagTheirUnitAndShowTheirNames() {
        openNote(true);
        server.join("bob", "Bob", null);
        server.join("carol", "Carol", null);
        edits("bob", unit1);
        edits("carol", unit1);
        assertEquals("Bob;Carol;", shownLabels());
        // Bob leaving unit1 removes only his label; Carol's pair still flags the unit.
        server.changeUserProperty("bob", "editTextUnit", LOST + unit1.getUnitId());
        assertTrue("carol is still on it", unit1.isCollaboOtherEditting());
        assertEquals("Carol;", shownLabels());

        edits("carol", unit2);
        // Moving Carol to unit2 moves the flag with her, and this user focusing unit2 adds no
        // label of their own.
        assertFalse(unit1.isCollaboOtherEditting());
        assertTrue(unit2.isCollaboOtherEditting());
        unit2.requestFocus();
        assertEquals("Carol;", shownLabels());
        assertTrue(UnTextUnitStateManager.sharedInstance().isEdittingByOtherUsers(unit2.getUnitId()));
        server.changeUserProperty("carol", "editTextUnit", LOST + unit2.getUnitId());
        assertFalse("this user's own pair flags nothing", unit2.isCollaboOtherEditting());
    }

    @Test
    public void labelsFollowTheUnitsOnThePage() {
        openNote(true);
        server.join("bob", "Bob", null);
        edits("bob", unit1);
        // The same user id arriving from the server is treated as this user, so unit2 gets no flag
        // and no label.
        edits("me", unit2); // this user, from another device
        ViewGroup page = (ViewGroup) unit1.getParent();
        // Labels are shown only for units attached to the page, and reappear once the units are
        // re-added.
        page.removeView(unit1);
        page.removeView(unit2);
        assertEquals("", shownLabels());
        page.addView(unit1, 0);
        page.addView(unit2, 1);
        assertEquals("Bob;", shownLabels());
        assertFalse("this user's own pair flags nothing", unit2.isCollaboOtherEditting());
        labels.hideAllLabels();
        assertEquals("", shownLabels());
        // The stored pairs outlive hideAllLabels, and checkRestoreEditUserInfo rebuilds the labels
        // from them.
        UnTextUnitStateManager.sharedInstance().checkRestoreEditUserInfo();
        assertEquals("Bob;", shownLabels());
    }

    @Test
    public void peopleWhoLeaveOrGoPrivateLoseTheirUnits() throws Exception {
        openNote(true);
        server.join("bob", "Bob", null);
        server.join("carol", "Carol", null);
        edits("bob", unit1);
        edits("carol", unit2);
        // Going private removes Bob's label at once, but his unit's flag stays until a delayed
        // check.
        server.setPrivateLayer("bob", true);
        assertEquals("Carol;", shownLabels());
        assertTrue("pairs go 5 s later", unit1.isCollaboOtherEditting());
        long end = System.currentTimeMillis() + 8000;
        // Waits up to 8 s until the delayed check has posted work to the main looper; the flag
        // must still be set until that work runs.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        assertTrue("the check runs on the UI thread", unit1.isCollaboOtherEditting());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unit1.isCollaboOtherEditting());
        assertTrue(unit2.isCollaboOtherEditting());

        // Once everyone has left and the looper drains, no pair is left to flag unit2.
        for (String userId : new String[] {"carol", "bob", "me"}) server.leave(userId);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unit2.isCollaboOtherEditting());
    }

    @Test
    public void aModifiedFocusedUnitIsSentOnceWhenIdle() {
        openNote(true);
        unit1.requestFocus();
        unit1.setText("hello");
        // Editing a focused unit sends nothing at once; the data goes to the server when the main
        // looper becomes idle.
        assertNull(server.textUnitData(unit1.getUnitId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", server.textUnitData(unit1.getUnitId()));
        // Once the server holds other data, a later idle sends nothing, so the modified unit was
        // sent only once.
        server.putTextUnitData(unit1.getUnitId(), "seen");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("seen", server.textUnitData(unit1.getUnitId()));
    }
}
