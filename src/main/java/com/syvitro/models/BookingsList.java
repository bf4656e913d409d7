/*
 * Holds a bookings reply as Gson fills it: the list sits under data.mybooking, and each entry
 * keeps its names, dates and phone as plain strings. Field names must match the JSON keys exactly,
 * spelling included, because Gson maps by field name.
 */
package com.syvitro.models;

import java.util.List;

public class BookingsList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MybookingBean> mybooking;

        public List<MybookingBean> getMybooking() {
            return mybooking;
        }

        public static class MybookingBean {
            private String patient_name;
            private String doctor_name;
            private String hospital_name;
            /**
             * Spelled as the reply's key; renaming the field would leave it null after parsing.
             */
            private String appinment_date;
            private String book_date;
            private String patient_phone;

            public String getPatient_name() {
                return patient_name;
            }

            public String getDoctor_name() {
                return doctor_name;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public String getAppinment_date() {
                return appinment_date;
            }

            public String getBook_date() {
                return book_date;
            }

            public String getPatient_phone() {
                return patient_phone;
            }
        }
    }
}
