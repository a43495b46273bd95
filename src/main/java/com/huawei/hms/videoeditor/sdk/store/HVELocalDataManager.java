/*
 * Persists editing projects in two places: the full project is serialized to a JSON file in a
 * per-project folder, and a summary row (id, times, duration, name, size, cover, JSON path) goes
 * into the database through DBManager. updateProject writes both. queryDataProjectById follows the
 * row's stored path back to the file and parses it. deleteProject removes the row and then the
 * folder. The row's projectUrl is the only link between the two stores, so file-based reads depend
 * on rows written by updateProject. Every method first checks the weakly held context and returns
 * false, null or an empty list once it has been cleared.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.JsonConfigBuilder;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.HveProjectBeanDao;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 数据库和本地文件读取操作都耗时；
 * By calling the methods in this class, we can get the project information.
 */
@KeepOriginal
public class HVELocalDataManager {
    public static final String TAG = "HVELocalDataManager";

    /**
     * Held weakly so the manager does not keep the context alive; every method returns its failure
     * value when get() yields null.
     */
    public WeakReference<Context> mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());

    /**
     * Serializer used only by updateProject and built once in the constructor;
     * queryDataProjectById parses with a separately created EventDataFormatter instead.
     */
    public volatile EventDataFormatter gson;

    /**
     * 初始化gson
     */
    public HVELocalDataManager() {
        JsonConfigBuilder jsonConfigBuilder = new JsonConfigBuilder();
        // Applied to the builder before create(), so the formatter stored in gson carries this
        // special floating-point setting.
        jsonConfigBuilder.serializeSpecialFloatingPointValues();
        gson = jsonConfigBuilder.create();
    }

    /**
     * 保存最新的本地工程数据,接口用于保存或者更新工程数据。
     * Update project information, insert or replace specified project
     *
     * @param project  project entity bean
     * @return boolean
     */
    public boolean updateProject(HVEDataProject project) {
        if (project == null) {
            SmartLog.e(TAG, "updateProject invalid project");
            return false;
        }

        InputStream inputStream = null;
        // The stamp is written onto the caller's object before any check, so it changes even when
        // the method later returns false; the same value is copied into the row below.
        project.setUpdateTime(System.currentTimeMillis());
        try {
            if (mContext.get() == null) {
                return false;
            }
            // The whole project is serialized up front with the platform default charset; the
            // finally block closes this stream on every path.
            inputStream = new ByteArrayInputStream(this.gson.toJson(project).getBytes(Charset.defaultCharset()));
            HveProjectBean dbProject = new HveProjectBean();
            String coverPath = "";
            // Without a timeline nothing is written to disk or the database, and the method
            // returns false.
            if (project.getTimeline() != null) {
                // 设置项目展示封面
                HVEDataLane videoCovertLane = project.getTimeline().getVideoCoverLane();

                if (videoCovertLane != null) {
                    List<HVEDataAsset> videoCovertAssetList = videoCovertLane.getAssetList();

                    // Only the first asset of the cover lane supplies the cover; a missing or
                    // empty lane leaves the row's cover URL unset.
                    if (videoCovertAssetList != null && videoCovertAssetList.size() > 0) {
                        coverPath = videoCovertAssetList.get(0).getUri();
                        dbProject.setCoverUrl(coverPath);
                    }
                }
                dbProject.setId(project.getId());
                dbProject.setCreateTime(project.getCreateTime());
                dbProject.setUpdateTime(project.getUpdateTime());
                dbProject.setDuration(project.getTimeline().getDuration());
                dbProject.setName(project.getName());
                dbProject.setStorageSize(project.getStorageSize());
                // For id "p1" the file is p1.json in the folder formed by the application tag
                // followed by project/p1, so each project has its own folder, which deleteProject
                // later removes whole.
                String projectPath = "project/" + project.getId();
                File file = FileUtil.createFile(mContext.get(), true, HVEApplication.getInstance().getTag() + projectPath, project.getId() + ".json", 1000);
                FileUtil.writeInputStreamToFile(mContext.get(), true, file, inputStream);
                // Storing the written file's path links the row to the JSON; the row is saved only
                // after the write returns, so a write that throws adds no row.
                dbProject.setProjectUrl(file.toString());
                DBManager.getInstance().insertOrReplace(dbProject);
            } else {
                return false;
            }
        } catch (FileUtil.NoExternalStoragePermissionException | FileUtil.NoExternalStorageMountedException | FileUtil.DirHasNoFreeSpaceException | IOException e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        } finally {
            // 关闭inputstream流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * 删除本地存储工程数据
     *
     * @param projectId 工程id
     * @return 布尔值
     */
    public boolean deleteProject(String projectId) {
        if (mContext.get() == null) {
            return false;
        }

        // Looks rows up by id; only the first match is deleted.
        List<WhereCondition> whereConditionList = new ArrayList<>();
        ((List) whereConditionList).add(HveProjectBeanDao.Properties.ID.eq(projectId));
        List<HveProjectBean> beanListTemp = DBManager.getInstance().queryByCondition(HveProjectBean.class, (List<WhereCondition>) (List) whereConditionList);
        if (beanListTemp.size() > 0) {
            DBManager.getInstance().delete(beanListTemp.get(0));
            // 检测工程数据是否存在，删除工程草稿数据及草稿文件
            List<HveProjectBean> beanListVerify = DBManager.getInstance().queryByCondition(HveProjectBean.class, (List<WhereCondition>) (List) whereConditionList);
            if (beanListVerify != null && beanListVerify.size() == 0) {
                String projectUrl = beanListTemp.get(0).getProjectUrl();
                String folder = FileUtil.getFileFolder(projectUrl);
                FileUtil.delete(mContext.get(), folder);
            }
            // True means a row was found and deleted, without checking whether the folder removal
            // succeeded.
            return true;
        }
        return false;
    }

    /**
     * 获取本地存储的对应id的工程信息
     * 根据id查询HVEProject对象
     *
     * @param id 需要查询的HVEProject对象的id
     * @return 返回查询到的HVEProject对象
     */
    public HVEDataProject queryDataProjectById(String id) {
        if (mContext.get() == null) {
            return null;
        }
        try {
            List<WhereCondition> whereConditionList = new ArrayList<>();
            ((List) whereConditionList).add(HveProjectBeanDao.Properties.ID.eq(id));
            // Reads the JSON file named by the stored path and parses it; a missing row gives
            // null, and an IOException from the read is logged and also gives null.
            List<HveProjectBean> beanListTemp = DBManager.getInstance().queryByCondition(HveProjectBean.class, (List<WhereCondition>) (List) whereConditionList);
            // 含有该id的工程记录
            if (beanListTemp != null && beanListTemp.size() > 0) {
                String projectUrl = beanListTemp.get(0).getProjectUrl();
                File targetFile = new File(projectUrl);

                String projectStr = FileUtil.readByteDateFromTargetFile(targetFile);
                EventDataFormatter gson = new EventDataFormatter();
                return gson.fromJson(projectStr, HVEDataProject.class);
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "按条件查询本地数据失败：" + e.getMessage());
        }
        return null;
    }

    /**
     * 查询本地存储的所有工程信息
     *
     * @return 返回数据库中所有的Project列表
     */
    public List<HveProjectBean> queryAllProject() {
        if (mContext.get() == null) {
            return Collections.emptyList();
        }
        // Returns summary rows only; the full project has to be loaded through
        // queryDataProjectById.
        return DBManager.getInstance().queryAll(HveProjectBean.class);
    }

    /**
     * 获取本地存储的对应id的工程信息
     * 从数据库中通过id找到Project对象，若没有找到则返回null
     *
     * @param id 查询的对象的id
     * @return id对应的HVEProject对象
     */
    public HveProjectBean queryDatabaseById(String id) {
        if (mContext.get() == null) {
            return null;
        }

        // Returns the first matching summary row without reading the JSON file, or null if there
        // is none.
        List<WhereCondition> whereConditionList = new ArrayList<>();
        ((List) whereConditionList).add(HveProjectBeanDao.Properties.ID.eq(id));
        List<HveProjectBean> beanListTemp = DBManager.getInstance().queryByCondition(HveProjectBean.class, (List<WhereCondition>) (List) whereConditionList);
        if (beanListTemp != null && beanListTemp.size() > 0) {
            return beanListTemp.get(0);
        }
        return null;
    }

}
