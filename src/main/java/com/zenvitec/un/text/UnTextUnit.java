package com.zenvitec.un.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenvitec.nt.NtEditorWindowController;
import com.zenvitec.ns.direction.NsDirectionManager;

/**
 * A text unit on a note's page. It tells UnTextUnitStateManager when it is on the page, when it
 * gains or loses focus and when its text changes; while others edit it, it is tinted. Its id is its
 * view id's name in the note's layout, so that every participant names the same unit alike.
 */
public class UnTextUnit extends EditText {
    private static final int OTHERS_EDITING_TINT = 0x40FF8C00;

    private final String m_unitId;
    private boolean m_collaboOtherEditting;

    public UnTextUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_unitId = getResources().getResourceEntryName(getId());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UnTextUnitStateManager.sharedInstance().setCollaboModifiedFlagOnIdle(true);
            }
        });
    }

    public String getUnitId() {
        return m_unitId;
    }

    /**
     * Sends this unit's text to the shared note's other participants.
     */
    public void sendTextUnitData() {
        NtEditorWindowController editor = NtEditorWindowController.getInstance();
        NsDirectionManager directionManager = editor == null ? null : editor.getMainSheet().getDirectionManager();
        if (directionManager != null) {
            directionManager.sendTextUnitData(m_unitId, getText().toString());
        }
    }

    /**
     * Whether somebody else edits this unit.
     */
    public void setCollaboOtherEdittingFlag(boolean editting) {
        m_collaboOtherEditting = editting;
        invalidate();
    }

    public boolean isCollaboOtherEditting() {
        return m_collaboOtherEditting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_collaboOtherEditting) {
            canvas.drawColor(OTHERS_EDITING_TINT);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        UnTextUnitStateManager manager = UnTextUnitStateManager.sharedInstance();
        if (focused) {
            manager.setFocusTextUnit(this);
        } else if (manager.focusTextUnit() == this) {
            manager.setFocusTextUnit(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UnTextUnitStateManager.sharedInstance().addTextUnitInPage(this, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        UnTextUnitStateManager.sharedInstance().removeTextUnitInPage(this);
        super.onDetachedFromWindow();
    }
}
