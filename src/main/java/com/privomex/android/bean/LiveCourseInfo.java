package com.privomex.android.bean;

/**
 * The live answer as the push screen reads it: the same fields as PlayLiveCourseInfo (im, docpub,
 * starttime, ...), which it shares.
 */
public class LiveCourseInfo extends PlayLiveCourseInfo {
}
