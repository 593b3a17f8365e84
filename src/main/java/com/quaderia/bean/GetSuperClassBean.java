/*
 * One goods class: its id and its name, both as strings.
 */
package com.quaderia.bean;

public class GetSuperClassBean {

    public String id;
    public String name;
}
