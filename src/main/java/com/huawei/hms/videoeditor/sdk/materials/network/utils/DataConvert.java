/*
 * Turns material network response beans into the SDK's Materials* result types, and also builds a
 * lookup from content-type constants to lowercase names. The two response wrappers call the list
 * converters. Those loop over the raw items and send each one through content2MTSContent, so a
 * single item is mapped the same way everywhere. Column conversion also converts the content list
 * nested inside each column. No state is shared: every call builds new lists and objects, and a
 * null list inside a response comes back as an empty list.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.Pic;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utils for data conversion
 */
public class DataConvert {

    /**
     * Convert the contents of ColumnContentListResp into MaterialsCutContentResp
     *
     * @param contentResp ColumnContentListResp
     * @return MaterialsCutContentResp
     */
    public static MaterialsCutContentResp contentResp2MTSContentsResp(ColumnContentListResp contentResp) {
        // contentResp must not be null, because both its content list and its paging flag are read
        // from it directly.
        MaterialsCutContentResp materialsCutContentResp = new MaterialsCutContentResp();
        materialsCutContentResp.setContentList(contentResp2MTSContents(contentResp));
        // The next-page flag is copied unchanged so that callers can keep requesting pages from
        // the same response shape.
        materialsCutContentResp.setHasNextPage(contentResp.getHasNextPage());
        return materialsCutContentResp;
    }

    /**
     * Convert the contents of ColumnListResp into MaterialsCutColumnResp
     *
     * @param contentResp ColumnListResp
     * @return MaterialsCutColumnResp
     */
    public static MaterialsCutColumnResp columnResp2MTSContentsResp(ColumnListResp columnResp) {
        // Only the column list is set here; unlike the content wrapper, this response carries no
        // paging flag.
        MaterialsCutColumnResp materialsCutColumnResp = new MaterialsCutColumnResp();
        materialsCutColumnResp.setMaterialsCutColumnList(columnResp2MTSContents(columnResp));
        return materialsCutColumnResp;
    }

    /**
     * Convert the contents of ColumnContentListResp into a list of MaterialsCutContent
     *
     * @param contentResp ColumnContentListResp
     * @return List<MaterialsCutContent>
     */
    public static List<MaterialsCutContent> contentResp2MTSContents(ColumnContentListResp contentResp) {
        ArrayList<MaterialsCutContent> materialsCutContentsList = new ArrayList<>();
        // A missing content list gives an empty list rather than null, so callers can always
        // iterate the result.
        if (contentResp.getContentList() == null) {
            return materialsCutContentsList;
        }
        for (CutContent content: contentResp.getContentList()) {
            // A null element converts to null and is added as it is, so the returned list keeps
            // one entry per source element, and an entry may be null.
            MaterialsCutContent materialsCutContent = content2MTSContent(content);
            materialsCutContentsList.add(materialsCutContent);
        }
        return materialsCutContentsList;
    }

    /**
     * Convert the contents of ContentDetailResp into a list of MaterialsCutContent
     *
     * @param contentResp ContentDetailResp
     * @return List<MaterialsCutContent>
     */
    public static List<MaterialsCutContent> contentResp2MTSContents(ContentDetailResp contentResp) {
        // Same mapping as the ColumnContentListResp overload; Java picks between the two by the
        // argument's declared type.
        ArrayList<MaterialsCutContent> materialsCutContentsList = new ArrayList<>();
        if (contentResp.getContentList() == null) {
            return materialsCutContentsList;
        }
        for (CutContent content: contentResp.getContentList()) {
            MaterialsCutContent materialsCutContent = content2MTSContent(content);
            materialsCutContentsList.add(materialsCutContent);
        }
        return materialsCutContentsList;
    }

    /**
     * Convert ColumnListResp into List<MaterialsCutColumn>
     *
     * @param columnResp ColumnListResp
     * @return List<MaterialsCutColumn>
     */
    public static List<MaterialsCutColumn> columnResp2MTSContents(ColumnListResp columnResp) {
        ArrayList<MaterialsCutColumn> materialsCutColumnsList = new ArrayList<>();
        // A null column list gives an empty result list rather than null.
        if (columnResp.getCutColumnList() == null) {
            return materialsCutColumnsList;
        }
        for (CutColumn column: columnResp.getCutColumnList()) {
            MaterialsCutColumn materialsCutColumn = new MaterialsCutColumn();
            materialsCutColumn.setColumnId(column.getColumnId());
            materialsCutColumn.setColumnName(column.getColumnName());
            // Each column gets its own content list, which is empty rather than null when the
            // column has no content.
            ArrayList<MaterialsCutContent> materialsCutContentsList = new ArrayList<>();
            if (column.getContent() != null) {
                for (CutContent content: column.getContent()) {
                    MaterialsCutContent materialsCutContent = content2MTSContent(content);
                    materialsCutContentsList.add(materialsCutContent);
                }
            }
            materialsCutColumn.setContents(materialsCutContentsList);
            // Only the first picture's URL is kept; for example, pictures [a, b] give a, while a
            // null or empty picture list gives null.
            materialsCutColumn.setPictureUrl(
                    column.getPicture() != null && column.getPicture().size() > 0 ? column.getPicture().get(0).getUrl()
                            : null);
            materialsCutColumn.setTemplate(column.getTemplate());
            // The column's contentType becomes the converted column's type.
            materialsCutColumn.setType(column.getContentType());
            materialsCutColumnsList.add(materialsCutColumn);
        }
        return materialsCutColumnsList;
    }

    /**
     * Convert CutContent into MaterialsCutContent
     *
     * @param content CutContent
     * @return MaterialsCutContent
     */
    public static MaterialsCutContent content2MTSContent(CutContent content) {
        // A null item maps to null instead of to an empty bean.
        if (content == null) {
            return null;
        }
        MaterialsCutContent materialsCutContent = new MaterialsCutContent();
        materialsCutContent.setContentId(content.getContentId());
        materialsCutContent.setContentName(content.getContentName());
        materialsCutContent.setDuration(content.getDuration());
        materialsCutContent.setDownloadUrl(content.getUrl());
        materialsCutContent.setType(content.getType());
        // The first picture's URL becomes the preview image; an empty picture list gives a null
        // preview.
        materialsCutContent.setPreviewImageUrl(
                content.getPicList().size() > 0 ? content.getPicList().get(0).getUrl() : null);
        materialsCutContent.setUpdateTime(content.getUpdateTime());
        materialsCutContent.setMinSDKVer(content.getMinSDKVer());
        materialsCutContent.setChecksum(content.getChecksum());
        materialsCutContent.setCategoryId(content.getCategoryId());
        materialsCutContent.setCategoryName(content.getCategoryName());
        // The raw content key is carried over as the encryption key field.
        materialsCutContent.setEncryptionKey(content.getKey());
        return materialsCutContent;
    }

    /**
     * Returns a new map on each call, so a caller may change it without affecting other callers.
     * Each key is a MaterialsCutContentType constant and each value is that type's lowercase name
     * with no separators.
     */
    public static HashMap<Integer, String> getTypeFileMap() {
        HashMap<Integer, String> typeMap = new HashMap<>();
        typeMap.put(MaterialsCutContentType.AUDIO_EFFECT, "audioeffect");
        typeMap.put(MaterialsCutContentType.AUDIO_MUSIC, "audiomusic");
        typeMap.put(MaterialsCutContentType.CANVAS, "canvas");
        typeMap.put(MaterialsCutContentType.EFFECT, "effect");
        typeMap.put(MaterialsCutContentType.FILTER, "filter");
        typeMap.put(MaterialsCutContentType.STICKER, "sticker");
        typeMap.put(MaterialsCutContentType.TEMPLATE, "template");
        typeMap.put(MaterialsCutContentType.TEXT_ANIMATION, "textanimation");
        typeMap.put(MaterialsCutContentType.TEXT_BUBBLE, "textbubble");
        typeMap.put(MaterialsCutContentType.TEXT_FLOWER, "textflower");
        typeMap.put(MaterialsCutContentType.TEXT_FONT, "textfont");
        typeMap.put(MaterialsCutContentType.VIDEO_LONG, "videolong");
        typeMap.put(MaterialsCutContentType.VIDEO_SHORT, "videoshort");

        return typeMap;
    }
}
