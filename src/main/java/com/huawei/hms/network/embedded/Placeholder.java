/*
 * Empty class with no members or behavior of its own.
 */
package com.huawei.hms.network.embedded;

public class Placeholder {
}
