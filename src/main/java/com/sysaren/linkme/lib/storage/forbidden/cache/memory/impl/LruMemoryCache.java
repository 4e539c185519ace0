package com.sysaren.linkme.lib.storage.forbidden.cache.memory.impl;

import android.util.LruCache;

/**
 * LRU of parsed values. Each entry counts 1 against maxSize.
 */
public class LruMemoryCache extends LruCache<String, Object> {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
