package com.bralavik.bean;

/**
 * Answer of api/getshareconfig; the splash only checks that one came.
 */
public class GetShareConfigBean {
}
