package com.privomex.android.bean;

import com.privomex.android.entity.FolderHotEntity;

import java.util.List;

/**
 * Answer of Folder/list: the folders of one category, in groups (the screen shows the first group).
 */
public class FolderListEntity {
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

        public static class DatalistBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One folder, with the same fields as a hot folder.
             */
            public static class ListBean extends FolderHotEntity.DataBean.DatalistBean {
            }
        }
    }
}
