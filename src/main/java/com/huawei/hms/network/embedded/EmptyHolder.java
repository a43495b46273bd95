/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.hms.network.embedded;

public class EmptyHolder {
}
