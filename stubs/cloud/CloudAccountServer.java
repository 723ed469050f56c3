/*
 * STAND-IN for the cloud account server, which can't be had here. It answers a user-info request
 * from this device's signed-in user (CsDCUserInfoSettings), with serverDate set to its own clock.
 */
package cloud;

import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import java.util.Date;

public class CloudAccountServer {
    private static final CloudAccountServer s_instance = new CloudAccountServer();

    public static CloudAccountServer getInstance() {
        return s_instance;
    }

    /**
     * The account of that user, or null when it is not this device's signed-in user.
     */
    public CsDCUserInfo userInfo(String userId) {
        CsDCUserInfo account = CsDCUserInfoSettings.getInstanceFromSystemSettings().getUserInfo();
        if (account == null || userId == null || !userId.equals(account.userId)) {
            return null;
        }
        account.serverDate = new Date();
        return account;
    }
}
