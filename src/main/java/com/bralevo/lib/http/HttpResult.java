/*
 * Plain holder that HttpRequest fills from one answer; the fields are public and set directly,
 * with no checks.
 */
package com.bralevo.lib.http;

/**
 * One answer of the app server: {"errcode":int,"errmsg":str,"data":...}. errcode 0 is success;
 * -1 means the request or its parsing failed.
 */
public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    /** The data field parsed into the requested class (an ArrayList of it for an array). */
    public T data;
    /** The whole answer as received. */
    public String text;
}
