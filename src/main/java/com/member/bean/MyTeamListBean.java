/*
 * One team list row: an account name plus sy_name and sy_created strings.
 */
package com.member.bean;

public class MyTeamListBean {

    public String acctname;
    public String sy_name;
    public String sy_created;
}
