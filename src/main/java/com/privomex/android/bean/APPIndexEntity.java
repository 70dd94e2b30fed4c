package com.privomex.android.bean;

import java.util.List;

/**
 * Answer of App/index: the home page's navigation grid and banner slides.
 */
public class APPIndexEntity {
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
        private List<NavigationBean> navigation;
        private List<SliderBean> slider;

        public List<NavigationBean> getNavigation() {
            return navigation;
        }

        public List<SliderBean> getSlider() {
            return slider;
        }

        /**
         * One grid entry. foldeRid holds either four values (parent folder id, its name, sub id,
         * sub name) for a folder list, or two (folder id, folder name) for one folder's courses.
         */
        public static class NavigationBean {
            private String name;
            private String image_url;
            private String[] foldeRid;

            public String getName() {
                return name;
            }

            public String getImage_url() {
                return image_url;
            }

            public String[] getFoldeRid() {
                return foldeRid;
            }
        }

        /**
         * One banner slide. type "none" is a picture only; otherwise folde holds the folder id and
         * name the slide opens.
         */
        public static class SliderBean {
            private String image_url;
            private String type;
            private String[] folde;

            public String getImage_url() {
                return image_url;
            }

            public String getType() {
                return type;
            }

            public String[] getFolde() {
                return folde;
            }
        }
    }
}
