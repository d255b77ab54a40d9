/*
 * Serializable holder for a map from integer keys to integer lists and two string ids; the
 * constructor keeps the given map reference rather than copying it.
 */
package com.dorrolix.zhubao.util.im;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ScreenOrderEvent implements Serializable {
    public ScreenOrderEvent(Map<Integer, List<Integer>> map, String small_id, String big_id) {
        this.map = map;
        this.small_id = small_id;
        this.big_id = big_id;
    }

    public Map<Integer, List<Integer>> map;
    public String small_id;
    public String big_id;
}
