package org.chromium.net;

/**
 * Stands in for Cronet's org.chromium.net.UploadDataSink: told by an UploadDataProvider when a
 * read or rewind finished.
 */
public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onRewindSucceeded();
}
