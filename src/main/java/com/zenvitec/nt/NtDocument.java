package com.zenvitec.nt;

/**
 * A note: a local one, or one shared with other people (collabo).
 */
public class NtDocument {
    private final boolean m_collabo;

    public NtDocument(boolean collabo) {
        m_collabo = collabo;
    }

    public boolean isCollabo() {
        return m_collabo;
    }
}
