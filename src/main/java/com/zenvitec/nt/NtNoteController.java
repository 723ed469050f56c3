package com.zenvitec.nt;

import com.zenvitec.df.controller.DfPageController;
import com.zenvitec.ns.direction.NsDirectionManager;
import com.zenvitec.un.text.UnTextUnit;
import com.zenvitec.un.text.UnTextUnitStateManager;

/**
 * The editor's sheet of one note: its document, its current page and, for a shared note, its
 * link to the other participants.
 */
public class NtNoteController {
    private final NtDocument m_document;
    private final NsDirectionManager m_directionManager;
    private final DfPageController m_currentPage = new DfPageController();

    NtNoteController(NtDocument document) {
        m_document = document;
        m_directionManager = document.isCollabo() ? new NsDirectionManager() : null;
    }

    public NtDocument getDocument() {
        return m_document;
    }

    /**
     * The shared note's link to the other participants; null for a local note.
     */
    public NsDirectionManager getDirectionManager() {
        return m_directionManager;
    }

    public DfPageController getCurrentPage() {
        return m_currentPage;
    }

    /**
     * The focused text unit loses focus.
     */
    public void requestKillFocus() {
        UnTextUnit unit = UnTextUnitStateManager.sharedInstance().focusTextUnit();
        if (unit != null) {
            unit.clearFocus();
        }
    }

    void close() {
        if (m_directionManager != null) {
            m_directionManager.leave();
        }
    }
}
