package com.zenvitec.nt;

/**
 * The app's languages: those of the Mazec recognition packs.
 */
public enum NtLocale {
    ja, en, fr, de, it, zh, ko, es, ru, pt, nl, pl
}
