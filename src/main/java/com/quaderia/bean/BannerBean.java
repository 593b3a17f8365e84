/*
 * One banner entry: an image string and a URL string.
 */
package com.quaderia.bean;

public class BannerBean {

    public String img;
    public String url;
}
