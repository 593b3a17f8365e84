/*
 * One pump gun, with a numeric id, a name and a selection flag.
 */
package com.landalix.bean;

public class GunNosBean {

    public int gunId;
    public String gunName;
    public boolean isChecked;
}
