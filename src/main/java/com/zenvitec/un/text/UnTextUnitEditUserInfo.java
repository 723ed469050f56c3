/*
 * An immutable pair of a text unit id and the id of the user editing it, created only through the
 * static factory because the constructor is private.
 */
package com.zenvitec.un.text;

/**
 * One person editing one text unit.
 */
public class UnTextUnitEditUserInfo {
    private final String m_unitId;
    private final String m_editUserId;

    private UnTextUnitEditUserInfo(String unitId, String editUserId) {
        m_unitId = unitId;
        m_editUserId = editUserId;
    }

    public static UnTextUnitEditUserInfo createTextUnitEditUserInfo(String unitId, String editUserId) {
        return new UnTextUnitEditUserInfo(unitId, editUserId);
    }

    public String getUnitId() {
        return m_unitId;
    }

    public String getEditUserId() {
        return m_editUserId;
    }
}
