/*
 * Fetches configuration from a server and caches each returned column twice: as raw JSON on disk
 * and as a parsed object in a shared static LRU memory cache. load runs buildConfigStream on an io
 * thread: one blocking POST, parsing of the response into a map of column key to JSON text,
 * eviction of the query's columns that the response lacks, then a memory and disk write for each
 * entry. The callback is told only whether this succeeded, on the main thread. resolveValue
 * answers reads from memory first and falls back to disk.
 */
package com.sysaren.linkme.lib.biscms.forbidden;

import com.google.gson.Gson;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.biscms.forbidden.db.ConfigStore;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.OkHttpUtils;
import com.sysaren.linkme.lib.storage.forbidden.cache.memory.impl.LruMemoryCache;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ConfigRepository {

    /**
     * 1<<20 is 1048576, and LruMemoryCache sets the unit. Keys are column keys and values are the
     * objects Gson parsed with each column's type.
     */
    private static LruMemoryCache cache = new LruMemoryCache(1<<20);

    /**
     * Returns a map only when "code" is "200". A missing "data" object gives an empty map, while
     * null input, any other code or a parse exception gives null. optString turns nested objects
     * and arrays into their JSON text, which Gson parses later.
     */
    private static Map<String, String> parseConfigMap(final String pRspData) {
        if (pRspData != null) {
            try {
                final JSONObject jsonRoot = new JSONObject(pRspData);
                final String code = jsonRoot.optString("code");
                if (code.equals("200")) {
                    final Map<String, String> configMap = new HashMap<>();
                    final JSONObject jsData = jsonRoot.optJSONObject("data");
                    if (jsData != null) {
                        for (Iterator<String> iterator = jsData.keys(); iterator.hasNext();) {
                            final String key = iterator.next();
                            if (key != null) {
                                final String value = jsData.optString(key);
                                if (value != null) {
                                    configMap.put(key, value);
                                }
                            }
                        }
                    }
                    return configMap;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }

        return null;
    }

    /**
     * The call returns the response body directly, so it blocks; load keeps it off the main thread
     * through Schedulers.io(). openId is read from the auth module on every request.
     */
    private static String fetchConfigMap(String channelCodes, String columnCodes) {
        Map<String,String> params = new HashMap<>();
        params.put("channelCodes", channelCodes);
        if (columnCodes != null) {
            params.put("columnCodes", columnCodes);
        }
        params.put("openId", ILibBisAuthContract.Factory.getSingleInstance().getOpenId());
        String rspData = OkHttpUtils.postSync(PAWifiConfig.getConfigMapUrl(), PARequest.getPAHeaders(),
                params, null);
        if (Lg.isDebug() && rspData != null) {
            // long responses are logged in chunks of 2000 bytes
            int c = 0;
            final byte[] bytes = rspData.getBytes();
            int len = bytes.length;
            int step = 2000;
            if (len <= step) {
                Lg.d(rspData);
            } else {
                // For a 4500-byte response c takes the values 0, 2000 and 4000, logging 2000, 2000
                // and then min(500, 2000) = 500 bytes.
                while (c < len) {
                    int idx = Math.min(len - c, step);
                    Lg.d(new String(bytes, c, idx));
                    c += step;
                }
            }
        }
        return rspData;
    }

    /**
     * Returns a cold Observable: nothing is fetched until load subscribes. The steps run in order,
     * so evictions finish before any entry is written.
     */
    private static Observable<Map.Entry<String, String>> buildConfigStream(final ConfigQuery request) {

        final Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> pSubscriber) {
                // Skips the network call when the subscriber has already gone. Otherwise the
                // result is emitted even when it is null, and the next step turns null into an
                // error.
                if (!pSubscriber.isUnsubscribed()) {
                    String result = fetchConfigMap(request.buildChannelCodes(), request.buildColumnCodes());
                    pSubscriber.onNext(result);
                    pSubscriber.onCompleted();
                }
            }
        };

        // Turns the raw response into the column map and prunes stale cache entries before any new
        // value is written.
        final Func1<String, Observable<Map<String,String>>> parseAndEvict = new Func1<String, Observable<Map<String,String>>>() {
            @Override
            public Observable<Map<String,String>> call(String rspData) {
                if (rspData != null) {
                    final Map<String, String> configMap = parseConfigMap(rspData);
                    final List<String> columnKeys = request.resolveColumnKeys();
                    // When the response parses to null, for example a non-200 code, nothing is
                    // evicted and the stream fails.
                    if (configMap != null && columnKeys != null) {
                        // drop cached values of columns missing from the response
                        for (String column : columnKeys) {
                            // Each column has its own try, so a failing eviction does not stop the
                            // others. For example, if the query resolves to columns A and B and
                            // the response contains only A, B is removed from memory and from
                            // disk, and A is overwritten by cacheEntry.
                            try {
                                if (configMap.containsKey(column)) {
                                    continue;
                                }
                                evictMemoryKey(column);
                                evictDiskKey(column);
                            } catch (Exception e) {
                                Lg.e("Exception", e);
                            }
                        }
                    }
                    return Observable.just(configMap);
                }
                return Observable.error(new Exception("config response is invalid."));
            }
        };

        // Emits the map's entries one by one so each can be cached on its own. A null map becomes
        // the error that fails the load.
        final Func1<Map<String, String>, Observable<Map.Entry<String, String>>> toEntries = new Func1<Map<String, String>, Observable<Map.Entry<String, String>>>()
        {
            @Override
            public Observable<Map.Entry<String, String>> call(Map<String, String> configMap)
            {
                return (configMap != null) ? Observable.from(configMap.entrySet())
                        : Observable.error(new Exception("config response is invalid."));
            }
        };

        final Func1<Map.Entry<String, String>, Boolean> filterNull = new Func1<Map.Entry<String, String>, Boolean>() {
            @Override
            public Boolean call(Map.Entry<String, String> entry) {
                return (entry != null);
            }
        };

        // Memory gets the parsed object and disk gets the raw JSON text. Separate try blocks make
        // sure a failure in one store does not skip the other. Keys with no matching Column are
        // ignored by both stores.
        final Action1<Map.Entry<String, String>> cacheEntry = new Action1<Map.Entry<String, String>>() {
            @Override
            public void call(Map.Entry<String, String> pair) {
                try {
                    writeMemoryEntry(pair.getKey(), pair.getValue());
                } catch (Exception e) {
                    Lg.e("Exception", e);
                }
                try {
                    writeDiskEntry(pair.getKey(), pair.getValue());
                } catch (Exception e) {
                    Lg.e("Exception", e);
                }
            }
        };

        return Observable.create(onSubscribe)
                .flatMap(parseAndEvict)
                .flatMap(toEntries)
                .filter(filterNull)
                .doOnNext(cacheEntry);
    }


    /**
     * The callback gets only a completion flag: true after every entry has been cached, false on
     * any error. A null callback is allowed. The Subscription from subscribe is not kept, so a
     * started load cannot be cancelled from here.
     */
    public static void load(final ConfigQuery request, final ILibBisCmsContract.LoaderCallback callback) {

        final Subscriber<Map.Entry<String, String>> callbackViaObservable = new Subscriber<Map.Entry<String, String>>()
        {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onLoadComplete(true);
                }
            }

            @Override
            public void onError(Throwable pEx) {
                if (callback != null) {
                    callback.onLoadComplete(false);
                }
            }

            // Entries are already cached by doOnNext, so nothing is done per item.
            @Override
            public void onNext(Map.Entry<String, String> pair) {
            }
        };

        buildConfigStream(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callbackViaObservable);
    }

    /**
     * A disk hit is parsed and copied into memory, so the next read for that column skips the disk
     * and Gson. Returns null when neither store has a value.
     */
    public static Object resolveValue(ConfigConstant.Column pColumn) {
        Object cValue = readMemory(pColumn);
        if(cValue == null) {
            cValue = readDisk(pColumn);
            if(cValue != null) {
                writeMemory(pColumn, cValue);
            }
        }
        return cValue;
    }

    /**
     * A new Gson is built on each call. Malformed JSON is logged and gives null.
     */
    private static Object parseJson(String pRspData, Type pType) {
        Object resolvedValue = null;
        try {
            Gson gson = new Gson();
            resolvedValue = gson.fromJson(pRspData, pType);
        } catch (Exception e) {
            Lg.e("Exception", e);
        }
        return resolvedValue;
    }

    private static Object readMemory(ConfigConstant.Column pColumn) {
        Object target = null;
        if (pColumn != null) {
            try {
                // The switch has only a default branch, so every column uses the same cache key,
                // getKey().
                switch (pColumn) {
                    default:
                        target = cache.get(pColumn.getKey());
                        break;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
        return target;
    }

    private static void writeMemory(ConfigConstant.Column pColumn, Object pValue) {
        // Null values are never stored. When parsing fails, the column's previous memory entry
        // stays while disk receives the new JSON.
        if (pColumn != null && pValue != null) {
            try {
                switch (pColumn) {
                    default:
                        cache.put(pColumn.getKey(), pValue);
                        break;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
    }

    /**
     * Skips keys with no Column and columns whose getType() is null.
     */
    private static void writeMemoryEntry(String pKey, String pJson) {
        final ConfigConstant.Column targetColumn = ConfigConstant.Column.ofKey(pKey);
        if (targetColumn != null) {
            final Type targetType = targetColumn.getType();
            if (targetType != null) {
                try {
                    writeMemory(targetColumn, parseJson(pJson, targetType));
                } catch (Exception e) {
                    Lg.e("Exception", e);
                }
            }
        }
    }

    private static void removeMemory(ConfigConstant.Column pColumn) {
        if (pColumn != null) {
            try {
                switch (pColumn) {
                    default:
                        cache.remove(pColumn.getKey());
                        break;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
    }

    /**
     * Unknown keys are ignored; only recognised columns are removed from the memory cache.
     */
    private static void evictMemoryKey(String pKey) {
        final ConfigConstant.Column targetColumn = ConfigConstant.Column.ofKey(pKey);
        if (targetColumn != null) {
            removeMemory(targetColumn);
        }
    }

    /**
     * A missing or empty stored string gives null without calling Gson. Otherwise the JSON is
     * parsed with the column's type on every disk read.
     */
    private static Object readDisk(ConfigConstant.Column pColumn) {
        Object target = null;
        if (pColumn != null) {
            try {
                switch (pColumn) {
                    default: {
                        final String jsonVal = ConfigStore.getInstance().getValue(pColumn.getKey());
                        if (jsonVal != null && jsonVal.length() > 0) {
                            target = parseJson(jsonVal, pColumn.getType());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
        return target;
    }

    /**
     * Stores the unparsed JSON text, so the column's type is applied only when the value is read
     * back.
     */
    private static void writeDisk(ConfigConstant.Column pColumn, String pJson) {
        if (pColumn != null && pJson != null) {
            try {
                switch (pColumn) {
                    default:
                        ConfigStore.getInstance().putValue(pColumn.getKey(), pJson);
                        break;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
    }

    /**
     * Keys that Column.ofKey does not recognise are never written to disk.
     */
    private static void writeDiskEntry(String pKey, String pJson) {
        final ConfigConstant.Column targetColumn = ConfigConstant.Column.ofKey(pKey);
        if (targetColumn != null) {
            writeDisk(targetColumn, pJson);
        }
    }

    private static void removeDisk(ConfigConstant.Column pColumn) {
        if (pColumn != null) {
            try {
                switch (pColumn) {
                    default:
                        ConfigStore.getInstance().removeValue(pColumn.getKey());
                        break;
                }
            } catch (Exception e) {
                Lg.e("Exception", e);
            }
        }
    }

    /**
     * Unknown keys are ignored, as in evictMemoryKey.
     */
    private static void evictDiskKey(String pKey) {
        final ConfigConstant.Column targetColumn = ConfigConstant.Column.ofKey(pKey);
        if (targetColumn != null) {
            removeDisk(targetColumn);
        }
    }
}
