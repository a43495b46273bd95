/*
 * Gathers manager settings through chained setters and passes them to DownloadManagerImpl.init in
 * build(). Fields without a setter (url, localRegion, analyticEnable, httpClient) keep their
 * defaults unless assigned directly, and httpClient is null by default.
 */
package com.huawei.hms.framework.network.download;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

/**
 * Collects the settings of a download manager; build() returns a manager that is initialised and
 * ready for tasks.
 */
public class DownloadManagerBuilder {
    public Context context;

    public String name = "download manager";

    public String url = "";

    public int taskNum = 1;

    public String localRegion = "";

    public boolean analyticEnable = false;

    public DownloadManagerBean managerBean = new DownloadManagerBean();

    public HttpClient httpClient;

    public DownloadManagerBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public DownloadManagerBuilder name(String name) {
        this.name = name;
        return this;
    }

    public DownloadManagerBuilder taskNum(int taskNum) {
        this.taskNum = taskNum;
        return this;
    }

    public DownloadManagerBuilder managerBean(DownloadManagerBean managerBean) {
        this.managerBean = managerBean;
        return this;
    }

    public DownloadManager build() {
        // A zero or negative task count is rejected before any manager is created; a null context
        // is passed on unchecked.
        if (taskNum <= 0) {
            throw new IllegalArgumentException("taskNum must be positive");
        }
        DownloadManagerImpl manager = new DownloadManagerImpl();
        // Each call makes a new manager, so one builder can make several managers that share the
        // same managerBean instance.
        manager.init(context, name, url, taskNum, localRegion, analyticEnable, managerBean, httpClient);
        return manager;
    }
}
