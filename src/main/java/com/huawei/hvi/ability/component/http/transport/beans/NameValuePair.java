/*
 * Mutable pair of a name and a value, used for headers and parameters. The fields are public and
 * also reachable through getters and setters. toString gives name=value, e.g. a=1, and shows null
 * as null.
 */
package com.huawei.hvi.ability.component.http.transport.beans;

/**
 * A name with a value, used for headers and parameters.
 */
public class NameValuePair {
    public String name;

    public String value;

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
