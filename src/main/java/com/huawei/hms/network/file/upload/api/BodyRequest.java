/*
 * An upload request whose body is a list of file parts, added to the id, URL, headers and config
 * kept by the base Request.
 */
package com.huawei.hms.network.file.upload.api;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Request;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An upload: the file parts posted as the body of one request.
 */
public class BodyRequest extends Request {
    public final List<FileEntity> fileEntities;

    public BodyRequest(long id, String url, Map<String, String> headers, GlobalRequestConfig config,
        List<FileEntity> fileEntities) {
        super(id, url, headers, config);
        // A null list becomes an empty one, so getFileEntities never returns null; a non-null list
        // is kept as given, not copied.
        this.fileEntities = fileEntities == null ? Collections.<FileEntity>emptyList() : fileEntities;
    }

    public List<FileEntity> getFileEntities() {
        return fileEntities;
    }
}
