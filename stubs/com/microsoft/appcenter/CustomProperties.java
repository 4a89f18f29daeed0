// Stand-in for the App Center SDK's custom properties: a plain key/value map.
package com.microsoft.appcenter;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomProperties {
    private final Map<String, String> properties = new LinkedHashMap<>();

    public synchronized CustomProperties set(String key, String value) {
        properties.put(key, value);
        return this;
    }
}
