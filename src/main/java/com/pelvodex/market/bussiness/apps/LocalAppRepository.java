package com.pelvodex.market.bussiness.apps;

import android.content.Context;

/**
 * The local app lists over the native file search (ManagerFactory store type 1); LocalAppStore is
 * the same over the Java search (type 0).
 */
public class LocalAppRepository extends LocalAppStore {

    private static LocalAppRepository instance = null;

    private LocalAppRepository(Context ctx) {
        super(ctx, 1);
    }

    public static LocalAppRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalAppRepository(ctx);
        }
        return instance;
    }
}
