/*
 * version is an int, so it compares numerically; the other fields are text.
 */
package com.bralevo.data.bean;

/**
 * Latest client version from apisc/clientVersion; forced is "1" when the update is required.
 */
public class VersionInfo {
    public int version;
    public String forced;
    public String msg;
    public String url;
}
