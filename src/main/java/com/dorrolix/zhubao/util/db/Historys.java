package com.dorrolix.zhubao.util.db;

/**
 * One search history row: the keyword and the kind of search it belongs to.
 */
public class Historys {

    public long id;
    public String name;
    public String type;

    public String getName() {
        return name;
    }
}
