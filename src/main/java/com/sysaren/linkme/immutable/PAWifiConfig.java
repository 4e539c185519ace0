package com.sysaren.linkme.immutable;

/**
 * Addresses of the app's servers. The base address is the system property linkme.server, read on
 * each call.
 */
public class PAWifiConfig {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static String getConfigMapUrl() {
        return System.getProperty("linkme.server", DEFAULT_SERVER) + "/cms/configMap";
    }
}
