/*
 * Gson target for the package catalogue, read as data.packages, where each entry pairs an id with
 * a display name, amount and features.
 */
package com.syvitro.models;

import java.io.Serializable;
import java.util.List;

public class PackagesData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PackagesBean> packages;

        public List<PackagesBean> getPackages() {
            return packages;
        }

        /**
         * Passed to PayUMoneyActivity as an Intent extra.
         */
        public static class PackagesBean implements Serializable {
            /**
             * This id is what PayUMoneyActivity posts as package_id after payment.
             */
            private String package_id;
            private String package_name;
            /**
             * A string; the price charged at payment comes separately as the final price extra,
             * not from this field.
             */
            private String package_amount;
            private String package_features;

            public String getPackage_id() {
                return package_id;
            }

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
