/*
 * Holds the member's own level, the next level with its upgrade_direct and upgrade_indirect
 * values, and direct and indirect strings.
 */
package com.member.bean;

public class MemberUserInfoBean {

    public Own own;
    public Next next;
    public String direct;
    public String indirect;

    public static class Own {
        public String id;
        public String name;
    }

    public static class Next {
        public String name;
        public String upgrade_direct;
        public String upgrade_indirect;
    }
}
