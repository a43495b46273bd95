/*
 * Manages editing projects kept in a local database. It issues new project ids, loads or builds
 * project records, lists saved drafts, and renames, deletes and updates them. It also moves
 * projects in and out of zip archives. One shared instance, built on first use, holds a weak
 * reference to the library's application context and the database manager that every method goes
 * through. Loading falls back to a fresh record when an id is empty or unknown, and that record is
 * only saved by updateProject, updateProjectName or importProject.
 */
package com.huawei.hms.videoeditor.sdk.edit;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.HVELocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.IdUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ProjectManager {
    public static final String TAG = "ProjectManager";

    public static final String FOLDER_NAME = "MediaExport";

    /**
     * Held weakly so the manager does not keep the context alive; export and import read it
     * through get(), which can return null once the context has been collected.
     */
    public WeakReference<Context> mContext;
    public HVELocalDataManager mDbManager;

    /**
     * Private, so the only instance is the one built by the holder class below.
     */
    private ProjectManager() {
        mContext = new WeakReference<Context>(HVEEditorLibraryApplication.getContext());
        mDbManager = new HVELocalDataManager();
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once, as Java's class initialization rules ensure.
     */
    public static ProjectManager getInstance() {
        return ProjectManagerHolder.INSTANCE;
    }

    /**
     * Only generates an id; nothing is stored until a project with that id is saved.
     */
    @KeepOriginal
    public String createProject() {
        String projectId = IdUtil.genId();
        SmartLog.i(TAG, "createProject projectId " + projectId);
        return projectId;
    }

    /**
     * Never returns null. An empty id gets a newly generated id and a new record, and an id the
     * database does not know gets a new record carrying that same id. In both cases the record
     * exists only in memory until it is saved.
     */
    public HVEDataProject getProjectByProjectId(String projectId) {
        SmartLog.i(TAG, "getProjectByProjectId " + projectId);
        if (TextUtils.isEmpty(projectId)) {
            String newProjectId = createProject();
            return createNewProject(newProjectId);
        }
        HVEDataProject dataProject = mDbManager.queryDataProjectById(projectId);
        if (dataProject == null) {
            dataProject = createNewProject(projectId);
        }
        return dataProject;
    }

    /**
     * Creation and update times read the clock separately, so they can differ by a millisecond.
     */
    private HVEDataProject createNewProject(String projectId) {
        SmartLog.i(TAG, "createNewProject " + projectId);
        HVEDataProject dataProject = new HVEDataProject(projectId);
        dataProject.setName(generateProjectName());
        dataProject.setCreateTime(System.currentTimeMillis());
        dataProject.setUpdateTime(System.currentTimeMillis());
        return dataProject;
    }

    /**
     * Builds one public project per database row, copying its name, times, duration, cover and
     * size and marking each as an edit project. The list is then sorted by HVEProject's natural
     * ordering.
     */
    @KeepOriginal
    public List<HVEProject> getDraftProjects() {
        List<HveProjectBean> dbProjectList = getProjectList();
        SmartLog.i(TAG, "getDraftProjects count " + dbProjectList.size());
        List<HVEProject> projectList = new ArrayList<HVEProject>();
        for (HveProjectBean dbProject : dbProjectList) {
            getProjectByProjectId(dbProject.getId());
            HVEProject project = getProject(dbProject);
            projectList.add(project);
        }
        Collections.sort(projectList);
        return projectList;
    }


    /**
     * Stamps the current time, copies the name into the description and recomputes storage size
     * from the editor's timeline before writing. The result is true whenever the write call
     * returns.
     */
    public boolean updateProject(HVEDataProject dataProject, HuaweiVideoEditor editor) {
        dataProject.setUpdateTime(System.currentTimeMillis());
        dataProject.setName(dataProject.getName());
        dataProject.setDescription(dataProject.getName());
        dataProject.setStorageSize(getFileSize(editor.getTimeLine()));

        mDbManager.updateProject(dataProject);
        return true;
    }

    /**
     * A null or empty id returns false without touching the database; otherwise the database
     * manager's result is returned.
     */
    @KeepOriginal
    public boolean deleteProject(String projectId) {
        SmartLog.i(TAG, "deleteProject projectId: " + projectId);
        if (TextUtils.isEmpty(projectId)) {
            SmartLog.e(TAG, "deleteProject the project id is empty");
            return false;
        }

        return mDbManager.deleteProject(projectId);
    }

    /**
     * Does nothing if either argument is empty. An unknown id yields a fresh record from
     * getProjectByProjectId, so the rename also saves that new record under the given id.
     */
    public void updateProjectName(String projectId, String projectNewName) {
        if(TextUtils.isEmpty(projectId) || TextUtils.isEmpty(projectNewName)){
            return;
        }
        HVEDataProject dataProject = getProjectByProjectId(projectId);
        dataProject.setName(projectNewName);
        mDbManager.updateProject(dataProject);
    }

    /**
     * Ids with no database row are skipped. The project folder is always added, and the cover
     * folder only when its path differs ignoring case, so a cover stored beside the project JSON
     * is zipped once.
     */
    public void exportProject(List<String> projectIds) {
        if (projectIds == null) {
            return;
        }

        List<String> fileNames = new ArrayList<String>();
        for (String id : projectIds) {
            HveProjectBean dataProject = mDbManager.queryDatabaseById(id);
            if (dataProject == null) {
                continue;
            }
            String projectUrl = dataProject.getProjectUrl();
            String coverUrl = dataProject.getCoverUrl();

            String projectFolderPath = FileUtil.getFileFolder(projectUrl);
            String coverFolderPath = FileUtil.getFileFolder(coverUrl);

            SmartLog.i(TAG, "projectPath " + projectFolderPath +", coverPath = "+coverFolderPath);
            if (projectFolderPath.equalsIgnoreCase(coverFolderPath)) {
                fileNames.add(projectFolderPath);
            } else {
                fileNames.add(projectFolderPath);
                fileNames.add(coverFolderPath);
            }
        }

        // A permission, mount, free space or IO failure is only logged, so the caller gets no
        // exception when the archive is not written.
        try {
            File outputFile = FileUtil.createFile(
                mContext.get(),
                false,
                FOLDER_NAME,
                "exportedDraft.zip",
                1000L);
            ZipUtils.zipFiles(fileNames, outputFile.getCanonicalPath());
        } catch (FileUtil.NoExternalStoragePermissionException | FileUtil.NoExternalStorageMountedException |
            FileUtil.DirHasNoFreeSpaceException | IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
    }

    /**
     * @param filePath path of the zip file to import
     * @return Number of imported projects
     * @throws IOException when reading the zip file fails
     */
    public int importProject(String filePath) throws IOException {
        // An empty path, a collected context, a directory or a missing file each return zero with
        // nothing unpacked or imported.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        if (mContext.get() == null) {
            return 0;
        }
        File inputFile = new File(filePath);
        if (inputFile.isDirectory()) {
            return 0;
        }
        if (!inputFile.exists()) {
            return 0;
        }
        // The files are unpacked first, so no project is written to the database when they
        // cannot be.
        try {
            // The context is read again because the weak reference may have been cleared since the
            // earlier check.
            Context context = mContext.get();
            if (context == null) {
                return 0;
            }
            File outputFile = FileUtil.createPrivateDir(context, "project");
            ZipUtils.unzipFile(filePath, outputFile.getCanonicalPath());
        } catch (Exception e) {
            SmartLog.e(TAG, "unzip files failed, " + e.getMessage());
            throw new IOException("unzip files failed", e);
        }
        int count = 0;

        // project files are named after the project id, so only json files with an id-length name are projects
        String projectId = IdUtil.genId();
        int projectIdLength = projectId.length();
        // The archive is opened a second time and its entries are read directly; the unpacked copy
        // is not read back here.
        FileInputStream zipInputStream = new FileInputStream(inputFile);
        ZipInputStream zipIn = new ZipInputStream(zipInputStream);
        try {

        ZipEntry entry = zipIn.getNextEntry();

        // Each entry is closed before the next is fetched, including skipped ones, so the stream
        // stays aligned on entry boundaries.
        while (entry != null) {
            if (!entry.isDirectory()) {
                String fileName = entry.getName();
                if (fileName.endsWith(".json")) {
                    SmartLog.i(TAG, "fileName is " + fileName);
                    String fileNameWithOutExtension = FileUtil.getFileName(fileName);
                    SmartLog.i(TAG, "fileNameWithoutExt is " + fileNameWithOutExtension);
                    // For example, if generated ids had 32 characters, an entry named "cover.json"
                    // would be skipped, while a JSON named with a 32-character id would be parsed
                    // and saved.
                    if (fileNameWithOutExtension.length() != projectIdLength) {
                        zipIn.closeEntry();
                        entry = zipIn.getNextEntry();
                        continue;
                    }
                    long size = entry.getSize();
                    SmartLog.i(TAG, "size is " + size);

                    // The entry is read to its end instead of sizing an array from getSize, which
                    // can return -1 when the size is not recorded.
                    byte[] bytes = readEntryBytes(zipIn);
                    EventDataFormatter formatter = new EventDataFormatter();
                    HVEDataProject project = formatter.parse(new String(bytes, StandardCharsets.UTF_8), HVEDataProject.class);
                    // Each parsed project is written as-is and counted, so the return value is the
                    // number of id-length JSON entries that were saved.
                    mDbManager.updateProject(project);
                    count ++;
                }
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        } finally {
            // Closed in a finally block so the file handle is released even when reading or
            // parsing throws.
            zipIn.close();
            zipInputStream.close();
        }
        return count;
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry rather than the whole
     * archive, so this gathers exactly one entry's bytes in 8192-byte chunks.
     */
    private static byte[] readEntryBytes(ZipInputStream zipIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = zipIn.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Sums the sizes of asset files on the video lanes, counting each path once. Two clips cut
     * from the same 10 MB file therefore add 10 MB, not 20. Scanning stops at the first lane whose
     * asset list is null.
     */
    private long getFileSize(HVETimeLine timeLine) {
        long totalSize = 0;
        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        List<String> filesRec = new ArrayList<String>();

        for (int i = 0; i < videoLanes.size(); i++) {
            HVELane videoLane = videoLanes.get(i);
            List<HVEAsset> assets = videoLane.getAssets();
            if (assets == null) {
                break;
            }
            for (int assetIndex = 0; assetIndex < assets.size(); assetIndex++) {
                HVEAsset asset = assets.get(assetIndex);
                String assetPath = asset.getPath();
                if (!filesRec.contains(assetPath)) {
                    totalSize += FileUtil.getFileSize(assetPath);
                    filesRec.add(assetPath);
                }
            }
        }
        SmartLog.i(TAG, "total size " + totalSize);
        return totalSize;
    }

    private List<HveProjectBean> getProjectList() {
        return mDbManager.queryAllProject();
    }

    private HVEProject getProject(HveProjectBean dbProject) {
        String projectId = dbProject.getId();
        HVEProject project = new HVEProject(projectId);
        project.setName(dbProject.getName());
        project.setCreateTime(dbProject.getCreateTime());
        project.setUpdateTime(dbProject.getUpdateTime());
        project.setDuration(dbProject.getDuration());
        project.setCoverPath(dbProject.getCoverUrl());
        project.setSize(dbProject.getStorageSize());
        project.setType(HVEProject.Type.EDIT);
        return project;
    }

    /**
     * Names follow the yyyyMMdd-HHmmss pattern in the default time zone: eight date digits, a
     * hyphen, then six time digits.
     */
    private String generateProjectName() {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName = sdf.format(date);
        SmartLog.i(TAG, "generateProjectName is " + fileName);
        return fileName;
    }

    /**
     * The holder's static field is initialized when the holder is first used, which happens inside
     * getInstance.
     */
    private static class ProjectManagerHolder {
        public static final ProjectManager INSTANCE = new ProjectManager();
    }
}
