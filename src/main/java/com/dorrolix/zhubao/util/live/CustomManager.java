package com.dorrolix.zhubao.util.live;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Player managers by key, so several players can play at once (one per key).
 */
public class CustomManager extends GSYVideoBaseManager {

    private static final Map<String, CustomManager> MANAGERS = new HashMap<>();

    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager manager = MANAGERS.get(key);
        if (manager == null) {
            manager = new CustomManager();
            MANAGERS.put(key, manager);
        }
        return manager;
    }
}
