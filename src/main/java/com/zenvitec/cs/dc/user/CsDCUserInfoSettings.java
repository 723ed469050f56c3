package com.zenvitec.cs.dc.user;

/**
 * The device's cloud settings: who is signed in.
 */
public class CsDCUserInfoSettings {
    private static final CsDCUserInfoSettings s_instance = new CsDCUserInfoSettings();

    private CsDCUserInfo m_userInfo;

    public static CsDCUserInfoSettings getInstanceFromSystemSettings() {
        return s_instance;
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public synchronized CsDCUserInfo getUserInfo() {
        return m_userInfo;
    }

    public synchronized void setUserInfo(CsDCUserInfo userInfo) {
        m_userInfo = userInfo;
    }
}
