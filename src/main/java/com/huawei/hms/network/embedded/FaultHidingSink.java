/*
 * Forwards writes, flushes and closes to a delegate sink. The first IOException from any of them
 * sets hasErrors and goes to handleIOException; after that, data is discarded quietly.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * A sink that swallows write errors after reporting the first to handleIOException (OkHttp's
 * FaultHidingSink), so a failing cache write does not fail the response.
 */
public class FaultHidingSink extends ForwardingSink {
    public boolean hasErrors;

    public FaultHidingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (hasErrors) {
            // Skipping consumes the bytes from source just as a real write would, so the caller
            // sees its buffer drained even though nothing reached the delegate.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasErrors = true;
            handleIOException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (hasErrors) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            hasErrors = true;
            handleIOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (hasErrors) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            hasErrors = true;
            handleIOException(e);
        }
    }

    /**
     * Hook for subclasses that does nothing by default; it runs at most once per sink because
     * hasErrors stops every later call early.
     */
    public void handleIOException(IOException e) {
    }
}
