package com.sysaren.linkme.lib.bisnet;

import java.util.HashMap;
import java.util.Map;

public class PARequest {

    /**
     * The headers of every request, in a new map on each call.
     */
    public static Map<String, String> getPAHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
