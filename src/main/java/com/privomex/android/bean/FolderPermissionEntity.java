package com.privomex.android.bean;

/**
 * Answer of Folder/permission: whether the user may open a folder, and if not, whether it can be
 * bought (and the item shown for it).
 */
public class FolderPermissionEntity {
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
        private boolean permission;
        private boolean canpay;
        private String itemid;

        public boolean isPermission() {
            return permission;
        }

        public boolean isCanpay() {
            return canpay;
        }

        public String getItemid() {
            return itemid;
        }
    }
}
