package com.privomex.android.bean;

/**
 * Answer of notice/detail: a notice's title, author, date and its body as HTML.
 */
public class DetailMessageBean {
    private String title;
    private String author;
    private String date;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
