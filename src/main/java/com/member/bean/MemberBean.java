/*
 * An empty type with no fields or methods.
 */
package com.member.bean;

public class MemberBean {
}
