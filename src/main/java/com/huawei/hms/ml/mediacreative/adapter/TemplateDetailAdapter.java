/*
 * Binds each template item to a list player view, passing a fixed maximum box plus the video size
 * read from the item's preview width and height strings, along with the category, cover and
 * preview URLs. When those strings cannot be read as integers, the maximum box is used as the
 * video size instead.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.view.exoplayer.ListPlayerView;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.List;

public class TemplateDetailAdapter extends RCommandAdapter<TemplateCutContent> {

    /**
     * Upper bounds for the player area, set once per adapter and passed unchanged with every bind.
     */
    public final int maxWidth;
    public final int maxHeight;
    public final String mCategoryId;

    public TemplateDetailAdapter(Context context, int width, int height, String categoryId, List<TemplateCutContent> data, int layoutId) {
        super(context, data, layoutId);
        maxWidth = width;
        maxHeight = height;
        mCategoryId = categoryId;
    }

    @Override
    public void convert(RViewHolder holder, TemplateCutContent t, int viewType, int position) {
        int videoWidth, videoHeight;
        ListPlayerView listPlayerView = holder.getView(R.id.list_player_view);
        try {
            String widthStr = t.getPreviewProperty().get("width");
            String heightStr = t.getPreviewProperty().get("height");
            videoWidth = Integer.parseInt(widthStr);
            videoHeight = Integer.parseInt(heightStr);
        } catch (RuntimeException e) {
            videoWidth = maxWidth;
            videoHeight = maxHeight;
        }
        listPlayerView.bindData(maxWidth, maxHeight, videoWidth, videoHeight, mCategoryId, t.getCoverUrl(), t.getPreviewUrl());
    }
}
