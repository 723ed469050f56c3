/*
 * Keeps one floating TextView per remote user in a map keyed by user id, and stores the edited
 * unit in each label's tag so that all labels of a unit can be removed together. Visibility is
 * recomputed from NsCollaboManager's user list on each showLabel and checkTargetLayer call. The
 * attached instance is published in a static field, and attaching also calls
 * UnTextUnitStateManager's checkRestoreEditUserInfo.
 */
package com.zenvitec.un.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.ns.NsCollaboManager;
import com.zenvitec.ns.NsCollaboUserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Laid over a note's page: the name label of each other person editing a text unit, under that
 * unit. A person on a private layer shows no label.
 */
public class UnTextEditUserInfoView extends FrameLayout {
    /**
     * Set on attach, and cleared on detach only if it still refers to this view, so a newer view
     * attached before an older one detaches stays published.
     */
    private static UnTextEditUserInfoView s_shown;

    /** Each person's label, by user id. */
    private final HashMap<String, TextView> m_labels = new HashMap<String, TextView>();

    public UnTextEditUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that is shown, or null.
     */
    public static UnTextEditUserInfoView getUnTextEditUserInfoView() {
        return s_shown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        s_shown = this;
        UnTextUnitStateManager.sharedInstance().checkRestoreEditUserInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (s_shown == this) s_shown = null;
        super.onDetachedFromWindow();
    }

    public void showLabel(String name, UnTextUnit unit, String userId) {
        // One label per user: a second call for the same user renames and moves the existing label
        // instead of adding another.
        TextView label = m_labels.get(userId);
        if (label == null) {
            label = new TextView(getContext());
            label.setBackgroundColor(0xFF1E5AA8);
            label.setTextColor(Color.WHITE);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            m_labels.put(userId, label);
        }
        label.setText(name);
        label.setTag(unit);
        // The unit's left and bottom within its own parent become offsets from this frame's
        // top-left corner.
        label.setTranslationX(unit.getLeft());
        label.setTranslationY(unit.getBottom());
        label.setVisibility(isOnPrivateLayer(userId) ? View.GONE : View.VISIBLE);
    }

    public void showLabelWithLabels(List<HashMap<String, String>> labels, UnTextUnit unit) {
        for (HashMap<String, String> label : labels) {
            // Each map is read by the keys label and userid; a missing key passes null.
            showLabel(label.get("label"), unit, label.get("userid"));
        }
    }

    public void hideLabel(String userId) {
        // Hiding an unknown user id does nothing.
        TextView label = m_labels.remove(userId);
        if (label != null) removeView(label);
    }

    public void hideLabelWithTextUnit(UnTextUnit unit) {
        // Removing through the iterator drops labels while walking the map without a
        // ConcurrentModificationException; units are matched by identity.
        for (Iterator<TextView> it = m_labels.values().iterator(); it.hasNext(); ) {
            TextView label = it.next();
            if (label.getTag() == unit) {
                removeView(label);
                it.remove();
            }
        }
    }

    public void hideAllLabels() {
        // Clears both the child views and the map, so later showLabel calls create fresh labels.
        removeAllViews();
        m_labels.clear();
    }

    /**
     * Shows the labels again of those who are back on the shared layer, and hides the others.
     */
    public void checkTargetLayer() {
        for (Map.Entry<String, TextView> label : m_labels.entrySet()) {
            label.getValue().setVisibility(isOnPrivateLayer(label.getKey()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Gives false when there is no collaboration manager or the user is not in its list, so
     * unknown users stay visible.
     */
    private static boolean isOnPrivateLayer(String userId) {
        NsCollaboManager collabo = NsCollaboManager.getInstance();
        if (collabo != null) {
            for (NsCollaboUserInfo info : collabo.userInfoArray()) {
                if (info.userId.equals(userId)) return info.isPrivateLayer;
            }
        }
        return false;
    }
}
