/*
 * Gson target for the user's current package, where data.mypackage is a single object with no id,
 * not a list as in PackagesData.
 */
package com.syvitro.models;

public class MyPackagesData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MypackageBean mypackage;

        public MypackageBean getMypackage() {
            return mypackage;
        }

        public static class MypackageBean {
            private String package_name;
            /**
             * The amount is kept as the string sent.
             */
            private String package_amount;
            private String package_features;

            public String getPackage_name() {
                return package_name;
            }

            public String getPackage_amount() {
                return package_amount;
            }

            public String getPackage_features() {
                return package_features;
            }
        }
    }
}
