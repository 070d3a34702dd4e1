// Stand-in for React Native's bridge map (com.facebook.react.bridge.WritableMap): the members the
// app calls, over a plain map.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);
}
