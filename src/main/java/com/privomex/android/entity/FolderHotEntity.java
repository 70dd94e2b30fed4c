package com.privomex.android.entity;

import java.util.List;

/**
 * Answer of Folder/hot: the most popular folders (courses) of the school.
 */
public class FolderHotEntity {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DatalistBean> datalist;

        public List<DatalistBean> getDatalist() {
            return datalist;
        }

        /**
         * One folder. permission is 1 when the user may open it; cannotpay is "1" when it can't be
         * bought, "0" otherwise; itemid is the item shown on its buying page.
         */
        public static class DatalistBean {
            private String folderid;
            private String foldername;
            private String img;
            private String summary;
            private String speaker;
            private String itemid;
            private String cannotpay;
            private int permission;

            public String getFolderid() {
                return folderid;
            }

            public String getFoldername() {
                return foldername;
            }

            public String getImg() {
                return img;
            }

            public String getSummary() {
                return summary;
            }

            public String getSpeaker() {
                return speaker;
            }

            public String getItemid() {
                return itemid;
            }

            public String getCannotpay() {
                return cannotpay;
            }

            public int getPermission() {
                return permission;
            }
        }
    }
}
