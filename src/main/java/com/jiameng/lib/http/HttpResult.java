package com.jiameng.lib.http;

public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
    /** The whole reply text. */
    public String body;
}
