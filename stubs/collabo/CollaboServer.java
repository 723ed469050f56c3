/*
 * STAND-IN for the collaboration server of shared notes, which can't be had here. It keeps the
 * participants (user id, nickname, private-layer flag), relays every property change to each
 * participant's NsDirectionManager (the sender's included) with the sender's NsCollaboUserInfo,
 * and keeps the text unit data sent to it. A test or a run may join, leave or change a
 * participant as another person would (with no NsDirectionManager); each such change is a check of
 * the participants, which reaches the user-info handler.
 */
package collabo;

import com.zenvitec.ns.INsCollaboUserInfo;
import com.zenvitec.ns.NsCollaboUserInfo;
import com.zenvitec.ns.direction.NsDirectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CollaboServer {
    private static final CollaboServer s_instance = new CollaboServer();

    private final LinkedHashMap<String, NsCollaboUserInfo> m_participants = new LinkedHashMap<String, NsCollaboUserInfo>();
    private final HashMap<String, NsDirectionManager> m_clients = new HashMap<String, NsDirectionManager>();
    private final HashMap<String, String> m_textUnitData = new HashMap<String, String>();
    private INsCollaboUserInfo m_userInfoHandler;

    public static CollaboServer getInstance() {
        return s_instance;
    }

    public void join(String userId, String nickName, NsDirectionManager client) {
        synchronized (this) {
            m_participants.put(userId, new NsCollaboUserInfo(userId, nickName));
            if (client != null) m_clients.put(userId, client);
        }
        checkParticipants();
    }

    public void leave(String userId) {
        synchronized (this) {
            m_participants.remove(userId);
            m_clients.remove(userId);
        }
        checkParticipants();
    }

    public void setPrivateLayer(String userId, boolean privateLayer) {
        synchronized (this) {
            m_participants.get(userId).isPrivateLayer = privateLayer;
        }
        changeUserProperty(userId, "privateLayer", String.valueOf(privateLayer));
        checkParticipants();
    }

    public void changeUserProperty(String userId, String key, String value) {
        NsCollaboUserInfo sender;
        List<NsDirectionManager> clients;
        synchronized (this) {
            sender = m_participants.get(userId);
            clients = new ArrayList<NsDirectionManager>(m_clients.values());
        }
        for (NsDirectionManager client : clients) {
            client.receiveUserProperty(sender, key, value);
        }
    }

    public synchronized List<NsCollaboUserInfo> participants() {
        return new ArrayList<NsCollaboUserInfo>(m_participants.values());
    }

    public synchronized void setUserInfoHandler(INsCollaboUserInfo handler) {
        m_userInfoHandler = handler;
    }

    public synchronized void putTextUnitData(String unitId, String data) {
        m_textUnitData.put(unitId, data);
    }

    public synchronized String textUnitData(String unitId) {
        return m_textUnitData.get(unitId);
    }

    private void checkParticipants() {
        INsCollaboUserInfo handler;
        synchronized (this) {
            handler = m_userInfoHandler;
        }
        if (handler != null) handler.updateCollaboUserInfo();
    }
}
