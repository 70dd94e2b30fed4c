package com.privomex.android.bean;

/**
 * One course folder of an enterprise department, an element of courselist in the
 * /enterprise/deptCourse answer. It has the same fields as the teacher's own folders.
 */
public class TreeCourseContentBean extends CourseBean {
}
