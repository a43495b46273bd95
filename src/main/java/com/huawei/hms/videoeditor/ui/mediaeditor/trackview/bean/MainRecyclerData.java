package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's rows under the main lane: picture-in-picture, text/sticker and audio lanes, each with its
 * assets, plus the icon of the first row.
 */
public class MainRecyclerData {
    private final List<Row> mRows = new ArrayList<>();

    private final Context mContext;

    private int mViewState = R.drawable.icon_record_audio;

    public MainRecyclerData(Context context) {
        mContext = context;
    }

    /**
     * The icon (drawable resource) shown at the start of the first row.
     */
    public void setViewState(int iconRes) {
        mViewState = iconRes;
    }

    public int getViewState() {
        return mViewState;
    }

    public List<Row> getRows() {
        return mRows;
    }

    /**
     * Reads the lanes of the timeline again.
     */
    public void refresh(HVETimeLine timeLine) {
        mRows.clear();
        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        for (int i = 1; i < videoLanes.size(); i++) {
            mRows.add(new Row(mContext.getString(R.string.track_pip), MainViewState.EDIT_PIP_OPERATION,
                videoLanes.get(i).getAssets()));
        }
        for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
            mRows.add(new Row(mContext.getString(R.string.track_sticker), MainViewState.EDIT_STICKER_OPERATION,
                lane.getAssets()));
        }
        for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
            mRows.add(new Row(mContext.getString(R.string.track_audio), MainViewState.EDIT_AUDIO_OPERATION,
                lane.getAssets()));
        }
    }

    /**
     * One lane of the timeline.
     */
    public static class Row {
        public final String title;

        public final int viewState;

        public final List<HVEAsset> assets;

        public Row(String title, int viewState, List<HVEAsset> assets) {
            this.title = title;
            this.viewState = viewState;
            this.assets = new ArrayList<>(assets);
        }
    }
}
