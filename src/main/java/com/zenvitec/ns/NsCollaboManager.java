package com.zenvitec.ns;

import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import java.util.List;

import collabo.CollaboServer;

/**
 * This user's view of the shared notes' participants.
 */
public class NsCollaboManager {
    private static NsCollaboManager s_instance;

    public static void initialize() {
        if (s_instance == null) s_instance = new NsCollaboManager();
    }

    /**
     * Null before initialize.
     */
    public static NsCollaboManager getInstance() {
        return s_instance;
    }

    /**
     * This user: the signed-in one.
     */
    public String userId() {
        CsDCUserInfo me = CsDCUserInfoSettings.getInstanceFromSystemSettings().getUserInfo();
        return me == null ? null : me.userId;
    }

    /**
     * The participants now, this user among them.
     */
    public List<NsCollaboUserInfo> userInfoArray() {
        return CollaboServer.getInstance().participants();
    }

    /**
     * The handler is told each time the participants are checked; null stops it.
     */
    public void setUserInfoHandler(INsCollaboUserInfo handler) {
        CollaboServer.getInstance().setUserInfoHandler(handler);
    }
}
