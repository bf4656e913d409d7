/*
 * Gson target for a specialization list reply, read as data.specializations, where each entry is
 * an id and a display name, both strings.
 */
package com.syvitro.models;

import java.util.List;

public class Specialization {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply lacks this key, and empty for an empty array.
         */
        private List<SpecializationsBean> specializations;

        public List<SpecializationsBean> getSpecializations() {
            return specializations;
        }

        public static class SpecializationsBean {
            private String id;
            private String specialization_name;

            public String getId() {
                return id;
            }

            public String getSpecialization_name() {
                return specialization_name;
            }
        }
    }
}
