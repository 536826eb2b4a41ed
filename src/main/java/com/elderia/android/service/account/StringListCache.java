/*
 * Per-user list of cache names, stored in UserManager's cache under a key made from the class name
 * and the user id. load reads that list, or starts an empty one. add appends a new name and writes
 * the whole list back. save discards the downloaded APK, clears the image disk cache, and asks
 * UserManager to clear every cache named in the list.
 */
package com.elderia.android.service.account;

import com.obdaza.android.util.image.ImageDiskCache;
import com.elderia.android.common.cache.UserManager;

import java.util.ArrayList;

public final class StringListCache {
    public static final StringListCache INSTANCE = new StringListCache();
    private ArrayList<String> names;

    private StringListCache() {
    }

    private ArrayList<String> getNames() {
        if (names == null) {
            names = new ArrayList<String>();
        }
        return names;
    }

    /**
     * For user id 42 the key is this class's full name followed by "-42", so each user keeps a
     * separate list.
     */
    private String cacheKey() {
        String str = "%s-%s";
        Object[] objArr = new Object[2];
        objArr[0] = getClass().getName();
        objArr[1] = Long.valueOf(UserManager.getUserId());
        return String.format(str, objArr);
    }

    public final void load() {
        String cacheKey = cacheKey();
        ArrayList<String> list = (ArrayList)UserManager.instance.getCache(cacheKey);
        if(list == null) {
            list = new ArrayList<String>();
        }

        names = list;
    }

    public final void add(String name) {
        if(name != null) {
            ArrayList<String> list = getNames();
            // A name already present is neither added again nor written back.
            if(!list.contains(name)) {
                list.add(name);
                // Writes the whole list. load should run first; otherwise names starts empty and
                // this write replaces the stored list with only the new entry.
                UserManager.instance.putCache(cacheKey(), names);
            }
        }
    }

    public final void save() {
        UpdateService.INSTANCE.discardApk();
        ImageDiskCache.clearCache();
        UserManager.instance.clearCaches(getNames());
    }
}
