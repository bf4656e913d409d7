/*
 * Gson target for a hospital list reply, read as data.hospitals, where each entry carries enough
 * to show a row and open its details.
 */
package com.syvitro.models;

import java.io.Serializable;
import java.util.List;

public class HospitalList {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Hospital> hospitals;

        public List<Hospital> getHospitals() {
            return hospitals;
        }

        /**
         * Passed to HospitalDetailsActivity as an Intent extra.
         */
        public static class Hospital implements Serializable {
            /**
             * Unlike the string ids of the other models, this one is an int, and a reply without
             * it reads as 0.
             */
            private int hospital_id;
            private String hospital_name;
            private String locality;
            private String hospital_logo;

            public int getHospital_id() {
                return hospital_id;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public String getLocality() {
                return locality;
            }

            public String getHospital_logo() {
                return hospital_logo;
            }
        }
    }
}
