package com.fast.charge.pro.bean;

/** The update server's reply: ret is 200 when it knows the app, msg its latest version code. */
public class VersionBean {
    public int ret;
    public int msg;
}
