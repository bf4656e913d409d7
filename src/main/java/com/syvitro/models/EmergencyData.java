/*
 * Gson target that reads one phone number, data.hospital_phone, from an emergency reply.
 */
package com.syvitro.models;

public class EmergencyData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String hospital_phone;

        public String getHospital_phone() {
            return hospital_phone;
        }
    }
}
