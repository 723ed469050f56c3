/*
 * Carries one property change, fixed at construction: the participant who made it, the key and the
 * new value. NsDirectionManager builds one for each relayed change and fires it to its listeners.
 */
package com.zenvitec.ns.direction;

import com.zenvitec.ns.NsCollaboUserInfo;

/**
 * A participant changed one of its properties.
 */
public class NsUserPropertyChangedEvent {
    private final NsCollaboUserInfo m_userInfo;
    private final String m_key;
    private final String m_value;

    public NsUserPropertyChangedEvent(NsCollaboUserInfo userInfo, String key, String value) {
        m_userInfo = userInfo;
        m_key = key;
        m_value = value;
    }

    public String getKey() {
        return m_key;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * The participant who changed it.
     */
    public NsCollaboUserInfo getUserInfo() {
        return m_userInfo;
    }
}
