package com.huawei.hvi.ability.component.http.transport.entity;

/**
 * Request body base holding the charset the body is encoded in.
 */
public abstract class BaseEntity implements IEntity {
    public String charsetName;

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public String getCharsetName() {
        return charsetName;
    }
}
