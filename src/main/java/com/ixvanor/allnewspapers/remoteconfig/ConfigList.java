/*
 * Declares five enum constants with no fields, constructors or methods of their own.
 */
package com.ixvanor.allnewspapers.remoteconfig;

public enum ConfigList {
    ADMOB,
    CAS,
    ADMOBINTERSTITIAL,
    CASINTERSTITIAL,
    ADMOBNEW
}
