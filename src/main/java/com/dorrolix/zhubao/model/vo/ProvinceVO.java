/*
 * Gson model of one province entry from the region JSON, holding its cities and each city's area
 * names as plain strings. Lists stay null for any key the JSON omits.
 */
package com.dorrolix.zhubao.model.vo;

import java.util.List;

/**
 * One province of assets/province_data.json:
 * {"name": "...", "city": [{"name": "...", "area": ["...", ...]}, ...]}.
 */
public class ProvinceVO {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String name;
        /**
         * Area names only, with no codes; a city without an area key yields null, not an empty
         * list.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
