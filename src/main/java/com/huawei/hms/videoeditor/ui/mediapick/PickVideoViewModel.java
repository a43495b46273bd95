/*
 * Holds the live paged list of the device's videos for the pick screen, built from
 * MediaStoreDataSource in video mode.
 */
package com.huawei.hms.videoeditor.ui.mediapick;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

/**
 * The device's videos, paged from the media store.
 */
public class PickVideoViewModel extends AndroidViewModel {
    /**
     * Rows per page; the builder derives its other paging settings from this one value.
     */
    private static final int PAGE_SIZE = 30;

    private final LiveData<PagedList<MediaData>> mPageData;

    public PickVideoViewModel(@NonNull Application application) {
        super(application);
        // The paging library calls create for each new data source, for example after one is
        // invalidated, and each source reads video rows through the application's content
        // resolver.
        DataSource.Factory<Integer, MediaData> factory = new DataSource.Factory<Integer, MediaData>() {
            @NonNull
            @Override
            public DataSource<Integer, MediaData> create() {
                return new MediaStoreDataSource(application.getContentResolver(), true);
            }
        };
        mPageData = new LivePagedListBuilder<>(factory, PAGE_SIZE).build();
    }

    public LiveData<PagedList<MediaData>> getPageData() {
        return mPageData;
    }
}
