package com.zenvitec.ns;

/**
 * A participant of a shared note.
 */
public class NsCollaboUserInfo {
    public String userId;
    public String nickName;
    public boolean isPrivateLayer;

    public NsCollaboUserInfo(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }
}
