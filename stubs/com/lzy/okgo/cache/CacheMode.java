// Replacement for OkGo 3's CacheMode (com.lzy.okgo): this stand-in keeps no cache, so only NO_CACHE exists.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
