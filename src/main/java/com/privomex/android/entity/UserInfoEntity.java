/*
 * Holds the parsed answer of the user-profile request: a status code and message, and a data
 * object with profile strings plus an optional extend block of study figures and module entries.
 * No class here checks or derives values, and none has setters or constructors that set fields, so
 * the values come only from whatever fills the fields directly, such as a reflection-based JSON
 * parser. Callers must check data, extend and modules for null before going deeper, because no
 * default objects are created.
 */
package com.privomex.android.entity;

import java.util.List;

/**
 * Answer of User/info: the signed-in user's profile and, in extend, their study figures and the
 * modules of their school.
 */
public class UserInfoEntity {
    private int ret;
    private String msg;
    private DataBean data;

    /**
     * ret is a primitive int, so an answer without a ret field reads as 0 and cannot be told apart
     * from a real 0.
     */
    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is printed through DataBean.toString, which shows only the two names, so logging
        // this object never writes the mobile, email or extend figures.
        return "UserInfoEntity{ret=" + ret + ", msg=" + msg + ", data=" + data + "}";
    }

    public static class DataBean {
        private String username;
        private String realname;
        private String face;
        /**
         * "0" for male, "1" for female.
         */
        private String sex;
        private String mobile;
        private String email;
        private String mysign;
        private String credit;
        /**
         * Absent (null) when the user has no study record in a school.
         */
        private ExtendBean extend;

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getFace() {
            return face;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getMysign() {
            return mysign;
        }

        public String getCredit() {
            return credit;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        @Override
        public String toString() {
            // Only username and realname are printed; every other profile field stays out of log
            // lines.
            return "DataBean{username=" + username + ", realname=" + realname + "}";
        }

        public static class ExtendBean {
            /**
             * scoresum is kept as text, so a caller that needs a number must parse it and handle a
             * null or non-numeric value itself.
             */
            private String scoresum;
            /**
             * Hours of study.
             */
            private double ltime;
            /**
             * JSON text: the page URL of each old module, by module code.
             */
            private String appmodules;
            private List<ModulesBean> modules;

            public String getScoresum() {
                return scoresum;
            }

            /**
             * As a primitive double, a missing ltime reads as 0.0 rather than null.
             */
            public double getLtime() {
                return ltime;
            }

            /**
             * Returned as the raw JSON text; the caller has to parse it again to look up a page
             * URL by module code.
             */
            public String getAppmodules() {
                return appmodules;
            }

            /**
             * May be null when the answer has no modules array; an empty array gives an empty list
             * instead.
             */
            public List<ModulesBean> getModules() {
                return modules;
            }

            /**
             * One module of the school: available is "1" when it is switched on.
             */
            public static class ModulesBean {
                private String modulecode;
                private String nickname;
                private String classname;
                private String url;
                private String available;

                public String getModulecode() {
                    return modulecode;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getClassname() {
                    return classname;
                }

                public String getUrl() {
                    return url;
                }

                public String getAvailable() {
                    return available;
                }
            }
        }
    }
}
