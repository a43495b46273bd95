package com.huawei.hms.videoeditor.ui.common.view.refresh;

/**
 * Pull-to-refresh contract of a refresh layout.
 */
public interface HiRefresh {
    /**
     * Whether the content moves down with the pull (false) or stays while only the header shows (true).
     */
    void setDisableRefreshScroll(boolean disableRefreshScroll);

    void refreshFinished();

    void setRefreshListener(HiRefreshListener listener);

    void setRefreshOverView(HiOverView overView);

    /**
     * Told when the user pulls far enough to refresh.
     */
    interface HiRefreshListener {
        void onRefresh();

        boolean enableRefresh();
    }
}
