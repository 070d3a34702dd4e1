// Stand-in for React Native's bridge factory (com.facebook.react.bridge.Arguments): createMap
// returns a WritableMap backed by a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap() {
            private final Map<String, String> values = new HashMap<>();

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
