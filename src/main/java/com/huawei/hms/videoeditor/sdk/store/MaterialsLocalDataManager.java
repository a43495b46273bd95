/*
 * Keeps database records of downloaded material content and converts between MaterialsCutContent
 * objects and MaterialsCutContentBean rows. A record holds the id, name, duration, type, download
 * URL, zip path, unzip path and preview image. updateMaterialsCutContent writes a row, the query
 * methods map rows back to objects, and deleteMaterialsCutContent removes a row together with the
 * zip file, unzip folder and preview file it points to. Content of type 14 has its local and
 * preview paths rewritten under the app's files directory before saving, and the delete method's
 * preview-path rule matches that layout. Each method returns false, an empty list or an empty
 * object once the weakly held context is gone.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.MaterialsCutContentBeanDao;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.util.AppContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 数据库和本地文件读取操作都耗时.
 */
@KeepOriginal
public class MaterialsLocalDataManager {
    public static final String TAG = "MaterialsLocalManager";

    /**
     * Held weakly; every method checks both the reference and its referent before touching the
     * database.
     */
    public WeakReference<Context> mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());

    /**
     * 保存或更新单样片下载信息；如果下载成功；会有本地解压内容路径；
     * 用于保存单样片数据，插入或者替换 指定的数据
     *
     * @param materialsCutContent cutContent
     * @return 返回布尔值
     */
    public boolean updateMaterialsCutContent(MaterialsCutContent materialsCutContent) {
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        if (materialsCutContent == null) {
            return false;
        }
        // 若为AI滤镜类型数据，则直接修改本地地址
        if (materialsCutContent.getType() == 14) {
            // Both base paths are the same folder named after the content id; for id "abc" the
            // local path becomes <filesDir>/content/aifilter/abc/abc and the preview
            // <filesDir>/content/aifilter/abc/abc.JPEG, replacing whatever the caller had set.
            String localPath = AppContext.getContext().getFilesDir() + File.separator + "content" + File.separator + "aifilter" + File.separator +
                materialsCutContent.getContentId();
            String previewPath = AppContext.getContext().getFilesDir() + File.separator + "content" + File.separator + "aifilter" + File.separator +
                materialsCutContent.getContentId();
            materialsCutContent.setLocalPath(new File(localPath, materialsCutContent.getContentId()).getAbsolutePath());
            materialsCutContent.setPreviewImageUrl(new File(previewPath, materialsCutContent.getContentId() + ".JPEG").getAbsolutePath());

        }
        // The row is rebuilt from the passed object alone rather than merged with any row already
        // stored for this id.
        MaterialsCutContentBean dbCutContent = new MaterialsCutContentBean();
        dbCutContent.setContentId(materialsCutContent.getContentId());
        dbCutContent.setContentName(materialsCutContent.getContentName());
        dbCutContent.setDuration(materialsCutContent.getDuration());
        dbCutContent.setType((long) materialsCutContent.getType());
        dbCutContent.setDownloadUrl(materialsCutContent.getDownloadUrl());
        // The object's local path is stored as the unzip path, and every query maps it back into
        // localPath.
        dbCutContent.setLocalUnzipPath(materialsCutContent.getLocalPath());
        dbCutContent.setLocalZipPath(materialsCutContent.getLocalZipPath());
        dbCutContent.setPreviewUrl(materialsCutContent.getPreviewImageUrl());
        // Each row is stamped with this fixed version string, whatever the content is.
        dbCutContent.setSdkVersion("1.1.0.1");

        Long result = DBManager.getInstance().insertOrReplace(dbCutContent);

        // Reports failure only when insertOrReplace returns -1.
        return result != -1;
    }

    /**
     * 删除单个id对应的单样材料数据
     *
     * @param contentId contentId
     * @return 布尔值
     */
    public boolean deleteMaterialsCutContent(String contentId) {
        // Null or empty ids are rejected and logged before the context is checked.
        if (TextUtils.isEmpty(contentId)) {
            SmartLog.e(TAG, "deleteMaterialsCutContent fail because contentId is empty");
            return false;
        }

        if (mContext == null || mContext.get() == null) {
            return false;
        }

        List<WhereCondition> whereConditionList = new ArrayList<>();
        ((List) whereConditionList).add(MaterialsCutContentBeanDao.Properties.CONTENT_ID.eq(contentId));
        List<MaterialsCutContentBean> beanListTemp = DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, (List<WhereCondition>) (List) whereConditionList);
        // Only the first row found for the id is handled.
        if (beanListTemp != null && beanListTemp.size() > 0) {
            // 删除zip压缩文件
            String localZipFile = beanListTemp.get(0).getLocalZipPath();
            FileUtil.delete(mContext.get(), localZipFile);
            // 删除解压文件夹
            String localFolderFile = beanListTemp.get(0).getLocalUnzipPath();
            FileUtil.delete(mContext.get(), localFolderFile);
            // MaterialsCutContent类型增加预览路径，这里删除,预览路径添加后缀.JPEG
            String previewPath = beanListTemp.get(0).getLocalUnzipPath() + ".JPEG";
            // For a stored unzip path ending in aifilter/abc/abc this removes
            // aifilter/abc/abc.JPEG, the preview location that updateMaterialsCutContent assigns
            // to type 14 content.
            FileUtil.delete(mContext.get(), previewPath);

            // The row is deleted after the three file deletions, and true is returned without
            // checking what those deletions returned.
            DBManager.getInstance().delete(beanListTemp.get(0));
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取对应类型的数据
     *
     * @param type type
     * @return 列表List
     */
    public List<MaterialsCutContent> queryMaterialsByType(int type) throws ClassCastException {
        // Builds the allowed set from the values of every declared field of
        // MaterialsCutContentType. Each value is unboxed to int, so a non-integer field raises the
        // ClassCastException this method declares. An access failure is logged and leaves only the
        // values collected so far, which can make a valid type fail the check below.
        Field[] fields = MaterialsCutContentType.class.getDeclaredFields();
        List<Integer> types = new ArrayList<>();
        try {
            for (Field field : fields) {
                String fieldName = field.getName();
                int value = (int) field.get(fieldName);
                types.add(value);
            }
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, "inner error." + e.getMessage());
        }

        // An unknown type returns an empty list before any database access.
        if (!types.contains(type)) {
            SmartLog.e(TAG, "queryMaterialsCutContentById fail because type is illegal");
            return new ArrayList<>();
        }

        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }
        List<WhereCondition> whereConditionList = new ArrayList<>();
        ((List) whereConditionList).add(MaterialsCutContentBeanDao.Properties.TYPE.eq(type));
        List<MaterialsCutContentBean> beanListTemp = DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, (List<WhereCondition>) (List) whereConditionList);
        List<MaterialsCutContent> cutContentList = new ArrayList<>();
        if (beanListTemp != null && beanListTemp.size() > 0) {
            for (MaterialsCutContentBean dbCutContent : beanListTemp) {
                MaterialsCutContent cutContent = new MaterialsCutContent();
                cutContent.setContentId(dbCutContent.getContentId());
                cutContent.setContentName(dbCutContent.getContentName());
                cutContent.setDuration(dbCutContent.getDuration());
                cutContent.setLocalPath(dbCutContent.getLocalUnzipPath());
                cutContent.setDownloadUrl(dbCutContent.getDownloadUrl());
                cutContent.setPreviewImageUrl(dbCutContent.getPreviewUrl());
                // Sets the queried type, which matches the stored one because of the filter; the
                // zip path is not copied in this mapping.
                cutContent.setType(type);

                cutContentList.add(cutContent);
            }
        }
        return cutContentList;
    }

    /**
     * 获取本地存储的对应id的单样材料信息，思路同HVEProject相似
     *
     * @param contentId contentId
     * @return MaterialsCutContent
     */
    public MaterialsCutContent queryMaterialsCutContentById(String contentId) throws ClassCastException {
        // Empty ids, a cleared context and a missing row all return an empty MaterialsCutContent
        // rather than null, so callers have to inspect its fields to tell whether a record exists.
        if (TextUtils.isEmpty(contentId)) {
            SmartLog.e(TAG, "queryMaterialsCutContentById fail because contentId is empty");
            return new MaterialsCutContent();
        }

        if (mContext == null || mContext.get() == null) {
            return new MaterialsCutContent();
        }
        List<WhereCondition> whereConditionList = new ArrayList<>();
        ((List) whereConditionList).add(MaterialsCutContentBeanDao.Properties.CONTENT_ID.eq(contentId));
        List<MaterialsCutContentBean> beanListTemp = DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, (List<WhereCondition>) (List) whereConditionList);
        MaterialsCutContent cutContent = new MaterialsCutContent();
        // 含有该id的材料记录
        if (beanListTemp != null && beanListTemp.size() > 0) {
            MaterialsCutContentBean dbCutContent = beanListTemp.get(0);
            cutContent.setContentId(dbCutContent.getContentId());
            cutContent.setContentName(dbCutContent.getContentName());
            cutContent.setDuration(dbCutContent.getDuration());
            // Unlike the two list queries, this lookup also fills in the zip path.
            cutContent.setLocalZipPath(dbCutContent.getLocalZipPath());
            cutContent.setLocalPath(dbCutContent.getLocalUnzipPath());
            cutContent.setDownloadUrl(dbCutContent.getDownloadUrl());
            cutContent.setPreviewImageUrl(dbCutContent.getPreviewUrl());
            // A null stored type leaves the object's default type untouched.
            Long type = dbCutContent.getType();
            if (type != null) {
                cutContent.setType((int) type.longValue());
            }
        }
        return cutContent;
    }

    /**
     * 返回数据库中所有的单样材料，思路同HVEProject相似
     *
     * @return 单样材料列表
     */
    public List<MaterialsCutContent> queryAllMaterials() {
        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }
        // Maps every row with no type check; as in queryMaterialsByType, the zip path is left
        // unset.
        List<MaterialsCutContentBean> materialsDBCutContents = DBManager.getInstance().queryAll(MaterialsCutContentBean.class);
        List<MaterialsCutContent> cutContentList = new ArrayList<>();
        for (MaterialsCutContentBean dbCutContent : materialsDBCutContents) {
            MaterialsCutContent cutContent = new MaterialsCutContent();
            cutContent.setContentId(dbCutContent.getContentId());
            cutContent.setContentName(dbCutContent.getContentName());
            cutContent.setDuration(dbCutContent.getDuration());
            // In this list the local path holds the stored unzip path.
            cutContent.setLocalPath(dbCutContent.getLocalUnzipPath());
            cutContent.setDownloadUrl(dbCutContent.getDownloadUrl());
            cutContent.setPreviewImageUrl(dbCutContent.getPreviewUrl());
            Long type = dbCutContent.getType();
            if (type != null) {
                cutContent.setType((int) type.longValue());
            }

            cutContentList.add(cutContent);
        }
        return cutContentList;
    }

}
