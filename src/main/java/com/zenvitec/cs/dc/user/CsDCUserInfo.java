/*
 * Holds a signed-in user's account, license, subscription and sync state as public fields that
 * other code reads and writes directly. isLicenseValid and hasLicense search the cached license
 * list in licenseInfoCache. The first checks an entry's expiry against server time or device time;
 * the second only checks that the entry is there. onSuccessLogin records a login under this
 * object's lock. clone builds a separate copy field by field, giving each of the two cache maps a
 * new top-level map.
 */
package com.zenvitec.cs.dc.user;

import com.zenvitec.cm.CmUtils;
import com.zenvitec.dm.fw.DmUtils;
import com.zenvitec.lb.LbInAppPurchaseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CsDCUserInfo implements Cloneable{


    public String companyId;
    public String coLoginId;
    public String loginName;
    public String passcode;
    public String restHost;
    public int companyVersion;
    public String userId;
    public String email;
    public String password;
    public boolean autologin;
    public String maintenanceCheckURL;
    public String nickname;
    public int userType;
    public boolean alreadyLogined;
    public String previousUserId;
    public String userLockToken;
    public Date lastSyncedTime;
    public String loginedPassword;


    /**
     * Reference time for isLicenseValid while the network is available. It must be non-null then,
     * because compareTo is called with it as the argument.
     */
    public Date serverDate;
    public double basicCourseCheckPoint; //ゴールドチェック用チェックポイント

    public boolean isGold;

    public int remainingMonths; // 残り有効期限（月数）

    public Date expireDate; // license expire date

    public String expireDateStr;

    // cached info
    public HashMap<String,Object> licenseInfoCache;
    public HashMap<String,Object> userActionInfoCache;
    public Date serverTimeCache;


    public Date lastInviteToBasicDate;

    // sync and autosync
    public boolean useSync;
    public boolean autoSync;
    public double  autoSyncInterval;
    public double  autoSyncIntervalForFree;
    public boolean syncWithCellular;
    public boolean needRecovery;
    public boolean completeRecovery;

    public Date    lastDownloadSyncedTime;

    public String dcPlanName;
    public String userUsageDiskSpace;
    public String  locale;
    public String  timezone;

    /**
     * Returns true only if the first entry whose "licenseId" equals licenseId has an expiry
     * strictly later than the reference time; an equal time counts as expired. It returns false on
     * a null argument, a null cache, a missing "licenselist" key or no matching entry. Example: an
     * "expireDateVal" of 90000 ms is divided down to 90.0 before it is passed to
     * DmUtils.dateFromNumber.
     */
    public boolean isLicenseValid(String licenseId){
        boolean ret = false;

        if (licenseId == null || licenseInfoCache == null){
            return false;
        }

        // The cache must map "licenselist" to an ArrayList of HashMap entries with a String
        // "licenseId". Any other type makes these casts throw ClassCastException.
        ArrayList<Object> licenseList = (ArrayList<Object>) licenseInfoCache.get("licenselist");

        if (licenseList == null){
            return false;
        }

        for (int i=0; i<licenseList.size(); i++){
            HashMap<String, Object> entity = (HashMap<String, Object>)licenseList.get(i);

            String _licenseId = (String)entity.get("licenseId");

            if (_licenseId != null){
                if (_licenseId.equals(licenseId) == true){

                    // expireDateVal はミリ秒単位
                    Date _expireDate = DmUtils.dateFromNumber(CmUtils.toDouble(entity.get("expireDateVal"), 0)/1000.0);
                    // The clock to trust depends on connectivity: the server date when online, the
                    // device's current time when offline.
                    if (LbInAppPurchaseUtils.isNetworkAvailable()) {
                        // timestampがサーバー日時より大きい場合にtrue
                        if (_expireDate.compareTo(serverDate) > 0) {
                            ret = true;
                        } else {
                            ret = false;
                        }
                    } else {
                            Date now = new Date();
                            if (_expireDate.compareTo(now) > 0){
                                ret = true;
                            } else {
                                ret = false;
                            }
                    }

                    // Only the first matching entry is checked, so duplicates of the same
                    // licenseId later in the list are never looked at.
                    break;
                }
            }

        }

        return ret;
    }


    /**
     * Returns false for every productKind.
     */
    public boolean isAvailablePremiumFunction(int productKind)
    {
        return false;
    }

    /**
     * Unlike isLicenseValid, this ignores "expireDateVal". An expired entry still counts as long
     * as its "licenseId" equals productId. The null and missing-list cases return false the same
     * way.
     */
    public boolean hasLicense(String productId){
        boolean ret = false;

        if (productId == null || licenseInfoCache == null){
            return false;
        }

        ArrayList<Object> licenseList = (ArrayList<Object>) licenseInfoCache.get("licenselist");

        if (licenseList == null){
            return false;
        }

        for (int i=0; i<licenseList.size(); i++){
            HashMap<String, Object> entity = (HashMap<String, Object>)licenseList.get(i);

            String _licenseId = (String)entity.get("licenseId");

            if (_licenseId != null){
                if (_licenseId.equals(productId) == true){
                    ret = true;
                    break;
                }
            }

        }

        return ret;
    }

    /**
     * Checks the license whose ID is the literal "SA", with the same online and offline expiry
     * rules as isLicenseValid.
     */
    public boolean isAppLicenseValid(){
        return isLicenseValid("SA");
    }

    /**
     * After this call previousUserId is null, alreadyLogined is true, and userType is 4 whatever
     * it was before. The password given here is stored in loginedPassword, not in password.
     */
    public synchronized void onSuccessLogin (String argLoginedPassword, boolean _autologin)
    {
        if(this.previousUserId != null)
        {
            this.previousUserId = null;
        }

        this.alreadyLogined = true;
        this.loginedPassword = argLoginedPassword;
        this.autologin = _autologin;

        if(this.userType != 4)
        {
            this.userType = 4;
        }
    }

    /**
     * Does not call super.clone(), so it never actually throws CloneNotSupportedException. Any
     * field added to the class must also be copied here, or the clone keeps its default value.
     */
    protected CsDCUserInfo clone() throws CloneNotSupportedException {

        CsDCUserInfo info = new CsDCUserInfo();

        info.companyId = this.companyId;
        info.coLoginId = this.coLoginId;
        info.loginName = this.loginName;
        info.passcode  = this.passcode;
        info.restHost  = this.restHost;
        info.companyVersion = this.companyVersion;
        info.userId = this.userId;
        info.email = this.email;
        info.password = this.password;
        info.autologin = this.autologin;
        info.maintenanceCheckURL = this.maintenanceCheckURL;
        info.nickname = this.nickname;
        info.userType = this.userType;
        info.alreadyLogined =  this.alreadyLogined;
        info.previousUserId = this.previousUserId;
        info.userLockToken = this.userLockToken;
        info.lastSyncedTime = this.lastSyncedTime;
        info.loginedPassword = this.loginedPassword;

        // Date fields are assigned by reference, so the clone and the original share the same
        // mutable Date objects.
        info.serverDate = this.serverDate;
        info.isGold = this.isGold;
        info.remainingMonths = this.remainingMonths;
        info.expireDate = this.expireDate;
        info.expireDateStr = this.expireDateStr;

        // sync and autoSync
        info.useSync = this.useSync;
        info.autoSync = this.autoSync;
        info.syncWithCellular = this.syncWithCellular;
        info.autoSyncInterval = this.autoSyncInterval;
        info.lastDownloadSyncedTime = this.lastDownloadSyncedTime;

        info.dcPlanName = this.dcPlanName;
        info.userUsageDiskSpace = this.userUsageDiskSpace;

        // Only the outer map is copied; the license list and entry maps inside it are still shared
        // with the original.
        if (this.licenseInfoCache != null){
            info.licenseInfoCache = new HashMap<String,Object>(this.licenseInfoCache);
        } else {
            info.licenseInfoCache = null;
        }

        if (this.userActionInfoCache != null){
            info.userActionInfoCache = new HashMap<String, Object>(this.userActionInfoCache);
        } else {
            info.userActionInfoCache = null;
        }

        info.serverTimeCache = this.serverTimeCache;

        info.lastInviteToBasicDate =  this.lastInviteToBasicDate;
        info.basicCourseCheckPoint =  this.basicCourseCheckPoint;

        info.autoSyncIntervalForFree =  this.autoSyncIntervalForFree;
        info.needRecovery = this.needRecovery;
        info.completeRecovery = this.completeRecovery;
        info.locale   = this.locale;
        info.timezone = this.timezone;
        info.needRecovery = this.needRecovery;
        info.completeRecovery = this.completeRecovery;


        return info;
    }

}
