/*
 * A plain holder for an image, a title and a created value, all strings.
 */
package com.business.bean;

public class ActivityBean {

    public String img;
    public String title;
    public String created;
}
