/*
 * One fuel grade: its name, three price strings, its guns and a selection flag.
 */
package com.landalix.bean;

import java.util.List;

public class OilListBean {

    public String oilName;
    public String priceYfq;
    public String priceDeduct;
    public String priceGas;
    public List<GunNosBean> gunNos;
    public boolean isChecked;
}
