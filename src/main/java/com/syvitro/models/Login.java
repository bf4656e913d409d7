/*
 * Session turns DataBean into JSON with Gson and reads it back, so added fields persist
 * automatically, while renamed ones come back null for users stored earlier.
 */
package com.syvitro.models;

/**
 * Reply of user-login and user-register; its data is the user that Session stores.
 */
public class Login {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String email;
        private String phone;
        private String dob;
        private String status;
        /**
         * An int flag as sent, not a boolean.
         */
        private int is_member;
        /**
         * A double as sent; a reply without it parses as 0.0.
         */
        private double discount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getDob() {
            return dob;
        }

        public String getStatus() {
            return status;
        }

        public int getIs_member() {
            return is_member;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
