/*
 * Holds a list of banner entries plus a led string.
 */
package com.quaderia.bean;

import java.util.List;

public class GetSuperBannerBean {

    public List<BannerBean> banner;
    public String led;
}
