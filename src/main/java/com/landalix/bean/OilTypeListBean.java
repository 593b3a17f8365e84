/*
 * A fuel-type group with its grades and a selection flag.
 */
package com.landalix.bean;

import java.util.List;

public class OilTypeListBean {

    public String oil_type;
    public List<OilListBean> oil_list;
    public boolean isChecked;
}
