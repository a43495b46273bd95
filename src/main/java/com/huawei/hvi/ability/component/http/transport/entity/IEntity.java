/*
 * A request body: its length, its content as a stream or written to an output stream, and the
 * charset it is encoded in.
 */
package com.huawei.hvi.ability.component.http.transport.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request body.
 */
public interface IEntity {
    long getContentLength();

    InputStream getContent() throws IOException;

    void writeTo(OutputStream outstream) throws IOException;

    String getCharsetName();
}
