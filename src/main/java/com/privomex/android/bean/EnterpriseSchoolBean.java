/*
 * Holds six String values for one entry (crid, sourceid, sourcecrid, name, dateline and
 * coursecount), with a getter and setter for each and no other behavior.
 */
package com.privomex.android.bean;

public class EnterpriseSchoolBean {

    /**
     * crid : 2061
     * sourceid : 1
     * sourcecrid : 5953
     * name : 课程研讨会
     * dateline : 1466298022
     * coursecount : 3
     */

    private String crid;
    /**
     * Although the sample values above are numbers, every field is a String, so comparing or
     * adding them needs parsing by the caller. Unlike Folder and EditCourseData, this class does
     * not implement Serializable.
     */
    private String sourceid;
    private String sourcecrid;
    private String name;
    private String dateline;
    private String coursecount;

    public String getCoursecount() {
        return coursecount;
    }

    public void setCoursecount(String coursecount) {
        this.coursecount = coursecount;
    }

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourcecrid() {
        return sourcecrid;
    }

    public void setSourcecrid(String sourcecrid) {
        this.sourcecrid = sourcecrid;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }
}
