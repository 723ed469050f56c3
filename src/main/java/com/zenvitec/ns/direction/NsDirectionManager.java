package com.zenvitec.ns.direction;

import com.zenvitec.cm.CmEventListener;
import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cm.ICmEventHandler;
import com.zenvitec.ns.NsCollaboUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import collabo.CollaboServer;

/**
 * A shared note's link to the collaboration server: this user joins as a participant, sends its
 * property changes and text unit data, and hears every participant's property changes.
 */
public class NsDirectionManager {

    public interface IReceiveInvoker {
        void invoke(Runnable work);
    }

    private final CmEventListener<NsUserPropertyChangedEvent> m_userPropertyChangedEvent = new CmEventListener<NsUserPropertyChangedEvent>();
    private final String m_userId;

    public NsDirectionManager() {
        CsDCUserInfo me = CsDCUserInfoSettings.getInstanceFromSystemSettings().getUserInfo();
        m_userId = me.userId;
        CollaboServer.getInstance().join(me.userId, me.nickname, this);
    }

    /**
     * Runs received work on the UI thread.
     */
    public IReceiveInvoker receiveInvoker() {
        return new IReceiveInvoker() {
            @Override
            public void invoke(Runnable work) {
                CmTaskManager.getInstance().safeRunOnUIThread(work);
            }
        };
    }

    /**
     * Sends a property of this user to every participant, this one included.
     */
    public void changeUserProperty(String key, String value) {
        CollaboServer.getInstance().changeUserProperty(m_userId, key, value);
    }

    public void addUserPropertyChangedEventListener(ICmEventHandler<NsUserPropertyChangedEvent> listener) {
        m_userPropertyChangedEvent.add(listener);
    }

    public void removeUserPropertyChangedEventListener(ICmEventHandler<NsUserPropertyChangedEvent> listener) {
        m_userPropertyChangedEvent.remove(listener);
    }

    /**
     * The server relays a participant's property change.
     */
    public void receiveUserProperty(NsCollaboUserInfo sender, String key, String value) {
        m_userPropertyChangedEvent.fire(new NsUserPropertyChangedEvent(sender, key, value));
    }

    public void sendTextUnitData(String unitId, String data) {
        CollaboServer.getInstance().putTextUnitData(unitId, data);
    }

    public void leave() {
        CollaboServer.getInstance().leave(m_userId);
    }
}
