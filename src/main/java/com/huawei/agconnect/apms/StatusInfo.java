package com.huawei.agconnect.apms;

/**
 * Mutable status snapshot; every field is public and defaults to null or false.
 */
public class StatusInfo {
    public String name;

    public String version;

    /**
     * connect status
     */
    public boolean connected;

    /**
     * enabled status
     */
    public boolean enabled;

    /**
     * foreground Foreground Status.
     */
    public boolean foreground;
}
