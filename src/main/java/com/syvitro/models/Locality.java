/*
 * Gson target for a locality list reply, read as data.locality, where each entry is an id and a
 * name, both strings.
 */
package com.syvitro.models;

import java.util.List;

public class Locality {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LocalityBean> locality;

        public List<LocalityBean> getLocality() {
            return locality;
        }

        public static class LocalityBean {
            /**
             * Named locality_id rather than id, to match the reply's key.
             */
            private String locality_id;
            private String locality_name;

            public String getLocality_id() {
                return locality_id;
            }

            public String getLocality_name() {
                return locality_name;
            }
        }
    }
}
