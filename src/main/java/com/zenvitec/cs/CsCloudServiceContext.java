/*
 * Holds one shared context that cloud REST calls read from: a fixed product name, a REST base path
 * that can be replaced, and device name, product version, locale and time zone read from the
 * platform. Callers get it through getInstance(). The server host comes from the static
 * dcServerURL().
 */
package com.zenvitec.cs;

import android.os.Build;

import com.zenvitec.noteanytime.ModelInfo;
import com.zenvitec.nt.NtLocaleUtils;

import java.util.TimeZone;

public class CsCloudServiceContext {

    /**
     * The instance is built during class initialization, so the platform reads in the constructor
     * run once, before any caller gets it.
     */
    private static CsCloudServiceContext _instance = new CsCloudServiceContext();

    public static CsCloudServiceContext getInstance(){

        return _instance;
    }
    public static String dcServerURL(){
        return "https://cloud.example/";
    }

    private String m_restBasePath = "mmjeditor2/2.0";
    private String m_productName = "Android-Share-G-F";
    private String m_productVersion;
    private String m_deviceName;
    private String m_locale;
    private String m_timeZone;
    private String m_restHost;

    /**
     * Values are read only once, so a later change to the device locale or default time zone does
     * not show here. getDisplayName() gives the zone's long name in the default locale, not its
     * ID. The device name joins brand and model with one space: brand B and model M give "B M".
     */
    private CsCloudServiceContext (){
        m_productVersion = ModelInfo.getProductVersion();
        m_locale = NtLocaleUtils.localeStringFromLocale(NtLocaleUtils.getCurrentLocale());
        m_timeZone = TimeZone.getDefault().getDisplayName();
        m_deviceName = Build.BRAND + " " + Build.MODEL;
    }

    public String getRestBasePath(){
        return m_restBasePath;
    }

    public void setRestBasePath(String restBasePath){
        m_restBasePath = restBasePath;
    }

    public String getDeviceName (){
        return m_deviceName;
    }


    public String getProductName() {
        return m_productName;
    }

    public String getProductVersion (){
        return m_productVersion;
    }

    public String getLocale (){
        return m_locale;
    }

    public String getTimeZone () {
        return m_timeZone;
    }

    /**
     * Built from dcServerURL() on each call, not from the m_restHost field.
     */
    public String getRestHost(){
        return dcServerURL();
    }

    public void setRestHost(String restHost){
        assert false;
        m_restHost = restHost;
    }

    public boolean isCheckMaint(){
        return true;
    }

    public String getRootServer(){
        assert false;
        return "";
    }
}
