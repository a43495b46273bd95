/*
 * Loads one thumbnail per cover item into the row's image view, choosing one source per item in a
 * fixed order of preference.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.CoverThumbnailData;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;

import java.util.List;

public class VideModulePickAdapter extends RCommandAdapter<CoverThumbnailData> {


    public VideModulePickAdapter(Context context, List<CoverThumbnailData> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RViewHolder holder, CoverThumbnailData t, int viewType, int position) {
        ImageView mImage = holder.getView(R.id.image_view);
        // A path that StringUtil reports non-empty wins even when a bitmap is also present; the
        // bitmap is consulted only when the path is empty.
        if (!StringUtil.isEmpty(t.getThumbnailPath())) {
            ImageRequestManager.with(mContext).load(t.getThumbnailPath()).into(mImage);
        } else if (t.getThumbnailBitmap() != null) {
            ImageRequestManager.with(mContext).load(t.getThumbnailBitmap()).into(mImage);
        } else {    // No thumbnail available, fall back to the default image
            ImageRequestManager.with(mContext).load(t.getDefaultPath()).into(mImage);
        }

    }
}
