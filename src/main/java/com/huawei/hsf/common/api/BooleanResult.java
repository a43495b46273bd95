package com.huawei.hsf.common.api;

/**
 * The base type for a result with a boolean value in the Api.
 */
public class BooleanResult extends Result {
    /**
     * Is false whenever the result was built from a status alone. Check the status before trusting
     * false.
     */
    public final boolean value;

    public BooleanResult(Status status) {
        this(status, false);
    }

    public BooleanResult(Status status, boolean value) {
        super(status);
        this.value = value;
    }

    /**
     * Gets the client's operation result.
     *
     * @return The client's operation result.
     */
    public boolean getValue() {
        return value;
    }
}
