package com.huawei.hvi.ability.component.exception;

/**
 * A Java type that has no matching database column type.
 */
public class TypeMatchException extends Exception {
    private static final long serialVersionUID = 1L;

    public TypeMatchException(Class<?> type) {
        super("no column type for " + (type == null ? "null" : type.getName()));
    }
}
