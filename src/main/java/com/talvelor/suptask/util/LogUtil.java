package com.talvelor.suptask.util;

/**
 * The task SDK's log: the market's LogUtil, plus the SDK's debug switch (SupTask.initSDK sets it).
 */
public class LogUtil extends com.pelvodex.market.util.LogUtil {

    /** Debug mode logs whole HTTP bodies and skips the SIM and installed-app checks. */
    public static boolean isDebug = false;
}
