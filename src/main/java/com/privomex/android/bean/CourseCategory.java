/*
 * Groups one category name with a list of DetailCourseBean entries and exposes them as one flat
 * sequence: the name sits at position 0 and the courses follow it.
 */
package com.privomex.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 描述 课程分类
 */
public class CourseCategory {

    private String sname;

    /**
     * The list is created empty at construction, so getItemCount is at least 1 even when no course
     * was added.
     */
    private List<DetailCourseBean> detailCourseBeanList = new ArrayList<>();

    public CourseCategory(String sname) {
        this.sname = sname;
    }

    public CourseCategory() {

    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void addItem(DetailCourseBean detailCourseBean) {
        detailCourseBeanList.add(detailCourseBean);
    }

    /**
     * pPosition=0 时返回分类名称
     * 否则 pPosition-1 是课程在本分类列表中的下标
     * */
    public Object getItem(int pPosition) {
        return pPosition == 0 ? getSname() : detailCourseBeanList.get(pPosition - 1);
    }

    /**
     * Counts the name slot plus each course. With 3 courses it returns 4, getItem(3) returns the
     * course at list index 2, and getItem(4) throws IndexOutOfBoundsException.
     */
    public int getItemCount() {
        return detailCourseBeanList.size() + 1;
    }
}
