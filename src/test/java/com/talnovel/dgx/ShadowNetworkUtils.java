package com.talnovel.dgx;

import com.blankj.utilcode.util.NetworkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a test take the network away: utilcode's probe (a DNS lookup, then a ping of a fixed
 * address) answers {@link #online} instead, so no run pings anything.
 */
@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    public static volatile boolean online = true;

    @Implementation
    protected static boolean isAvailable() {
        return online;
    }
}
