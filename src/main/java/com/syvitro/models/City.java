/*
 * Gson target for a city list reply, read as data.city, where each city keeps its id and name as
 * the strings sent.
 */
package com.syvitro.models;

import java.util.List;

public class City {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no city key.
         */
        private List<CityBean> city;

        public List<CityBean> getCity() {
            return city;
        }

        public static class CityBean {
            private String id;
            private String city_name;

            public String getId() {
                return id;
            }

            public String getCity_name() {
                return city_name;
            }
        }
    }
}
