/*
 * Holds two string values, ktxje and ljsr, with no logic.
 */
package com.member.bean;

public class ProfitBean {

    public String ktxje;
    public String ljsr;
}
