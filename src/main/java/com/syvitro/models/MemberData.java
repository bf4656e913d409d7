/*
 * Gson target for a members reply, read as data.members, where each member records a user_id
 * alongside personal details, all as strings.
 */
package com.syvitro.models;

import java.util.List;

public class MemberData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MembersBean> members;

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class MembersBean {
            private String id;
            /**
             * Distinct from id: that field is the member's own record id, while this one links to
             * a user.
             */
            private String user_id;
            private String name;
            private String email;
            private String phone;
            private String aadhar_no;
            /**
             * Kept as received; no date parsing happens here.
             */
            private String dob;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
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

            public String getAadhar_no() {
                return aadhar_no;
            }

            public String getDob() {
                return dob;
            }
        }
    }
}
