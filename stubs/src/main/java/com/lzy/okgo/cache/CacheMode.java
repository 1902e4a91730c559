/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.cache;

/** The app uses NO_CACHE only: requests always go to the network and nothing is stored. */
public enum CacheMode {
    NO_CACHE
}
