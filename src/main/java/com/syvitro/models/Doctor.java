/*
 * Gson target for a doctor reply whose data is a list rather than an object, unlike most models
 * here. Every field, fees, timings and working days included, is kept as the string received, so
 * this class does no arithmetic on fees.
 */
package com.syvitro.models;

import java.util.List;

public class Doctor {
    /**
     * A reply with an empty array gives an empty list; one without data leaves this null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String specialization;
        private String experience;
        private String slot1_timing;
        private String slot2_timing;
        private String working_days;
        private String about_doctor;
        private String doctor_address;
        private String doctor_image;
        private String original_fee;
        private String after_discount;
        /**
         * Free text describing the discount; it is not checked against the two fees.
         */
        private String discount_details;

        public String getName() {
            return name;
        }

        public String getSpecialization() {
            return specialization;
        }

        public String getExperience() {
            return experience;
        }

        public String getSlot1_timing() {
            return slot1_timing;
        }

        public String getSlot2_timing() {
            return slot2_timing;
        }

        public String getWorking_days() {
            return working_days;
        }

        public String getAbout_doctor() {
            return about_doctor;
        }

        public String getDoctor_address() {
            return doctor_address;
        }

        public String getDoctor_image() {
            return doctor_image;
        }

        public String getOriginal_fee() {
            return original_fee;
        }

        public String getAfter_discount() {
            return after_discount;
        }

        public String getDiscount_details() {
            return discount_details;
        }
    }
}
