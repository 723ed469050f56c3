/*
 * Decides which NtFeature values are on for the one shared instance and remembers each answer.
 * Availability comes from a fixed switch in checkAvailable, which reads three flags: a
 * gold-license flag and a trial-license flag taken from the user info in system settings, and a
 * NotableSA flag. getInstance builds the cache and flags on first use, and isAvailable fills the
 * cache one feature at a time under the mCache lock. notifyConditionChanged drops every cached
 * answer, rereads the flags and then tells registered listeners, so callers should query
 * isAvailable again after that event.
 */
package com.zenvitec.nt;

import com.zenvitec.cm.CmEventListener;
import com.zenvitec.cm.ICmEventHandler;
import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import java.util.HashMap;

public class NtFeatureManager {
    public static final boolean sIsDebugGCourse = false;

// ***** Methods ********
    public static NtFeatureManager getInstance() {
        synchronized (sInstance) {
            return sInstance.init();
        }
    }

    /**
     * A cache miss computes the answer once with checkAvailable and stores it, and later calls
     * return the stored value until notifyConditionChanged clears the map. The whole
     * check-and-store runs under the mCache lock, so two threads asking for the same feature
     * compute it one after the other instead of racing on the HashMap.
     */
    public boolean isAvailable( NtFeature feature ) {
        synchronized (mCache) {
            Boolean savedValue = mCache.get( feature );
            boolean result;
            if (savedValue == null) {
                result = checkAvailable(feature);
                mCache.put(feature, result);    // save the result
            } else {
                result = savedValue.booleanValue();
            }

            return result;
        }
    }

    /**
     * The flags are rebuilt while the lock is held, so no isAvailable call can store an answer
     * based on the old flags.
     */
    public void notifyConditionChanged() {
        synchronized (mCache) {
            mCache.clear();
            initGoldLicenseFlag();
            initAnyTrialLicenseFlag();
            initNotableSaFlag();
        }
        // Listeners run after the mCache lock is released, so a handler that calls isAvailable
        // recomputes from the fresh flags.
        if (mFeatureChangedEvent != null) {
            mFeatureChangedEvent.fire(this);
        }
    }

    public boolean isNotableSA() {
        return mIsNotableSA;
    }

    // Event
    public interface FeatureChangedEventHandler extends ICmEventHandler<NtFeatureManager> {
    }

    public void addFeatureChangedEventListener( Object key, FeatureChangedEventHandler listener ) {
        mFeatureChangedEvent.add(key, listener);
    }

    public void addFeatureChangedEventListener( FeatureChangedEventHandler listener ) {
        mFeatureChangedEvent.add( listener );
    }

    public void removeFeatureChangedEventListener( Object key ) {
        mFeatureChangedEvent.remove( key );
    }
    

// ***** Members for this class *****
    private static NtFeatureManager sInstance = new NtFeatureManager();
    public final boolean isKindOfNote  = false;
     public final boolean isKindOfShare = true;
    
    /**
     * Null until init runs; init's null check is what limits setup to the first getInstance call.
     */
    private HashMap<NtFeature, Boolean> mCache;
    private boolean mIsNotableSA = false;
    private boolean mGoldLicense = false;
    private boolean mAnyTrialLicense = false;
    public final boolean isTargetNA  = false;
    public final boolean isTargetNAL = false;
     public final boolean isTargetSA  = false;
     public final boolean isTargetSAF = true;
  
// pseudo event
    private CmEventListener<NtFeatureManager> mFeatureChangedEvent = new CmEventListener<NtFeatureManager>();

// ***** Methods *****
    private NtFeatureManager() {
    }

    /**
     * The license flags are read only when the cache is first created, and later license changes
     * are not seen until notifyConditionChanged runs.
     */
    private NtFeatureManager init() {
        if (mCache == null) {
            mCache = new HashMap<NtFeature, Boolean> ();
            initGoldLicenseFlag();
            initAnyTrialLicenseFlag();
            initNotableSaFlag();
        }
        return this;
    }

    /**
     * Resets the flag first, so missing user info or an invalid license leaves it false instead of
     * keeping an earlier true.
     */
    private void initGoldLicenseFlag() {
        mGoldLicense = false;
        CsDCUserInfoSettings settings = CsDCUserInfoSettings.getInstanceFromSystemSettings();
        CsDCUserInfo userinfo = settings.getUserInfo();
        if(userinfo != null) {
            if (userinfo.isLicenseValid(".goldservice.base1")) {
                mGoldLicense = true;
            }
        }
    }

    private void initAnyTrialLicenseFlag() {
        mAnyTrialLicense = false;

        CsDCUserInfoSettings settings = CsDCUserInfoSettings.getInstanceFromSystemSettings();
        CsDCUserInfo userinfo = settings.getUserInfo();
        if(userinfo != null) {
            if (userinfo.isLicenseValid(".anytimeservice.trial")) {
                mAnyTrialLicense = true;
            }
        }
    }

    /**
     * Unlike the two license flags, this one is set without reading settings.
     */
    private void initNotableSaFlag() {
        mIsNotableSA = false;
    }

    /**
     * Features not listed fall to default and are reported unavailable. Example: with mGoldLicense
     * false and mAnyTrialLicense true, CreateSharedDrive and AnyTrialOrGold give true while Gold
     * gives false.
     */
    private boolean checkAvailable( NtFeature feature ) {
        boolean result = false;
        switch ( feature ) {
            case PositionMap:
                result = isNotableSA();
                break;

            case OneTapScroller:
            result = isNotableSA();
				 break;

            case SelectCoverInsertFront:
                result = isNotableSA();
                break;
                
            case NewPageToLast:
                result = isNotableSA();
                break;
               
            case TextReedit:
                result = isNotableSA();
                break;
                
            case TextReconvert:
                result = isNotableSA();
                break;

            case TextParagraphList:
                result = isNotableSA();
                break;

            case ConvertTextToFont:
                result = isNotableSA();
                break;
                
            case ConvertTextToStroke:
                result = isNotableSA();
                break;

				 case CabinetExport:
				     result = isNotableSA();
				     break;

				 case DrawClear:
				     result = isNotableSA();
				     break;
				     
				 case DrawOrder:
				     result = false;
				     break;

				 case TextSpellCheck:
				     result = isNotableSA();
				     break;

				 case CombineTextUnit:
				     result = isNotableSA();
				     break;

				 case SeparateTextUnit:
				     result = isNotableSA();
				     break;

				 case PenCalligraphy:
				     result = isNotableSA();
				     break;
				 case PenCalligraphyOption :
				     result = isNotableSA();
				     break;
				 case PenFountain:
                     result = isNotableSA();
                     break;

				 case PenMarker:
				     result = true;
				     break;

				 case ColorWheel:
				     result = true;
				     break;

				 case TextReplace:
				     result = isNotableSA();
				     break;

				 case Shape:
				     result = false;
				     break;

				 case PenDropper:
				     result = false;
				     break;

				 case ShareBarGuidance:
				     result = false;
				     break;

				 case BarCutomize:
					 result = false;
					 break;

				 case CreateSharedDrive:
				     result = (mGoldLicense || mAnyTrialLicense);
				     break;

				 case AnyTrialOrGold:
				     result = (mGoldLicense || mAnyTrialLicense);
				     break;

				 case Gold:
				     result = mGoldLicense;
				     break;

				 default:
				     result = false;
				     break;
        }

        return result;
    }

}
