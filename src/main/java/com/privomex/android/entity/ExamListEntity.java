/*
 * Maps the Examv2/eids answer. data.list holds one row per assignment, pairing the exam with the
 * answering user's name and, once the user has answered, the answer's status. The nested types
 * mirror the JSON nesting, so a reader walks getData().getList(), then getExam(), getUserInfo()
 * and getUserAnswer() on each row.
 */
package com.privomex.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 作业列表 (Examv2/eids)
 */
public class ExamListEntity {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ListBean> list;

        public ArrayList<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * exam and userInfo are objects as well and stay null if a row omits them; only
             * userAnswer is known to be null while the user has not answered.
             */
            private ExamBean exam;
            private UserInfoBean userInfo;
            /**
             * null while the user has not answered.
             */
            private UserAnswerBean userAnswer;

            public ExamBean getExam() {
                return exam;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public UserAnswerBean getUserAnswer() {
                return userAnswer;
            }

            public static class ExamBean {
                private int eid;
                private String esubject;
                private String etype;
                private int limittime;
                /**
                 * The total score is kept as text, as the answer sends it; parse it before doing
                 * arithmetic.
                 */
                private String examtotalscore;
                private long dateline;
                private long examstarttime;
                private long examendtime;
                private long nowtime;
                /**
                 * May list several relations; each carries only its name.
                 */
                private List<RelationSetBean> relationSet;

                public int getEid() {
                    return eid;
                }

                public String getEsubject() {
                    return esubject;
                }

                public String getEtype() {
                    return etype;
                }

                public int getLimittime() {
                    return limittime;
                }

                public String getExamtotalscore() {
                    return examtotalscore;
                }

                public long getDateline() {
                    return dateline;
                }

                public long getExamstarttime() {
                    return examstarttime;
                }

                public long getExamendtime() {
                    return examendtime;
                }

                public long getNowtime() {
                    return nowtime;
                }

                public List<RelationSetBean> getRelationSet() {
                    return relationSet;
                }

                public static class RelationSetBean {
                    private String relationname;

                    public String getRelationname() {
                        return relationname;
                    }
                }
            }

            /**
             * A separate type from com.privomex.android.bean.UserInfoBean, holding only realname.
             */
            public static class UserInfoBean {
                private String realname;

                public String getRealname() {
                    return realname;
                }
            }

            public static class UserAnswerBean {
                /**
                 * An int, so a status missing from the answer reads 0, not null; only a null
                 * userAnswer shows that there is no answer.
                 */
                private int status;

                public int getStatus() {
                    return status;
                }
            }
        }
    }
}
