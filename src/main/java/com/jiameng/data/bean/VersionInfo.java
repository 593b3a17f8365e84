/*
 * A version-check reply: a numeric code compared with the installed app's, plus the name, download
 * url and notes.
 */
package com.jiameng.data.bean;

public class VersionInfo {

    public int version_code;
    public String version_name;
    public String url;
    public String content;
}
