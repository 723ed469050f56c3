package com.zenvitec.nt;

import java.util.Locale;

public class NtLocaleUtils {

    /**
     * The device's language as NtLocale; English when the app does not have it.
     */
    public static NtLocale getCurrentLocale() {
        String language = Locale.getDefault().getLanguage();
        for (NtLocale locale : NtLocale.values()) {
            if (locale.name().equals(language)) {
                return locale;
            }
        }
        return NtLocale.en;
    }

    public static String localeStringFromLocale(NtLocale locale) {
        return locale.name();
    }
}
