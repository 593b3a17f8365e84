/*
 * Holds no fields, so a parsed withdraw reply keeps nothing from data.
 */
package com.member.bean;

public class ApplyWithdrawBean {
}
