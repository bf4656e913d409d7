/*
 * Gson target for one hospital's details reply, where data holds two lists: info for the hospital
 * itself and doctors for its staff. Only the doctor entries implement Serializable; info entries
 * do not, so they cannot be put into an Intent as they are.
 */
package com.syvitro.models;

import java.io.Serializable;
import java.util.List;

public class HospitalInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * It describes a single hospital but arrives as a JSON array, so it is read as a list.
         */
        private List<InfoBean> info;
        private List<DoctorsBean> doctors;

        public List<InfoBean> getInfo() {
            return info;
        }

        public List<DoctorsBean> getDoctors() {
            return doctors;
        }

        public static class InfoBean {
            private String hospital_name;
            private String hospital_address;
            private String hospital_image;
            private String hospital_logo;
            private String founded_date;
            /**
             * A count kept as a string, as sent, so it must be parsed before comparing or summing.
             */
            private String total_doctor;
            /**
             * The only numeric field here; a missing rating parses as 0.0.
             */
            private double rating;

            public String getHospital_name() {
                return hospital_name;
            }

            public String getHospital_address() {
                return hospital_address;
            }

            public String getHospital_image() {
                return hospital_image;
            }

            public String getHospital_logo() {
                return hospital_logo;
            }

            public String getFounded_date() {
                return founded_date;
            }

            public String getTotal_doctor() {
                return total_doctor;
            }

            public double getRating() {
                return rating;
            }
        }

        /**
         * Passed to DoctorDetailsActivity as an Intent extra.
         */
        public static class DoctorsBean implements Serializable {
            private String doctor_id;
            private String name;
            private String specialization;
            private String doctor_image;

            /**
             * The doctor's id travels inside the Intent extra along with the display fields.
             */
            public String getDoctor_id() {
                return doctor_id;
            }

            public String getName() {
                return name;
            }

            public String getSpecialization() {
                return specialization;
            }

            public String getDoctor_image() {
                return doctor_image;
            }
        }
    }
}
