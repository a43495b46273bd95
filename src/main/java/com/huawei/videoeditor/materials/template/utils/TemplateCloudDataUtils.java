/*
 * Loads a downloaded template from a directory, unpacking its zip when no project JSON is found
 * yet, and builds a TemplateResource either from template.json and the files it names or from the
 * project JSON alone. Relative asset, canvas and cover paths in the project are joined onto the
 * template directory, and a joined path is kept only if isInsideDir confirms it stays inside. When
 * resources are requested, cloud material IDs are collected from the project, looked up and
 * downloaded through MaterialsCloudDataManager, and a timer polls the local materials database
 * every 100 ms until each ID has a local path or 10 seconds pass. The polled local paths are then
 * written into the project's effect paths, asset URIs, font paths and canvas images before the
 * listener is told of success.
 */
package com.huawei.videoeditor.materials.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateAIFaceProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateDownloadListener;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Stateless static helpers whose only field is the log tag; every method takes what it needs as
 * arguments.
 */
public class TemplateCloudDataUtils {
    public static final String TAG = "TemplateCloudDataUtils";

    /**
     * Searches only one level of subdirectories below file for an entry whose name ends in json
     * and returns its canonical path; files directly inside file are not checked. When several
     * entries match, the last one in listFiles order wins, and File does not specify that order.
     * Returns null when file is not a directory or nothing matches. A caught exception is logged,
     * and whatever path was found before it is returned, possibly null.
     */
    public static String getProjectJsonPath(File file) {
        String projectJsonPath = null;
        File[] fs = file.listFiles();
        try {
            if (fs != null) {
                for (File f : fs) {
                    if (f.isDirectory()) {
                        for (File f2 : f.listFiles()) {
                            // A plain suffix test, so the name does not need a dot before json to
                            // match.
                            if (f2.toString().endsWith("json")) {
                                projectJsonPath = f2.getCanonicalPath();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return projectJsonPath;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. The target
     * must equal the base or start with the base plus a separator. The separator keeps a sibling
     * out: for base /a/b, /a/b/c passes but /a/bc does not. An IOException during resolution
     * counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Reports its result only through the listener, as onDownloadSuccess or as onDownloadFailed
     * with an INNER TemplatesException. path is the zip archive and file is the directory it
     * unpacks into. When resources are downloaded, the callback comes later from the Timer's
     * thread rather than from the caller's thread.
     */
    public static void templateResourceDispose(String path, File file, DownloadTemplateEvent event, TemplateDownloadListener listener) {
        try {
            String projectPath = getProjectJsonPath(file);
            // The archive is unpacked only when no project JSON already sits in a subdirectory, so
            // an extracted template is reused as is.
            if (TextUtils.isEmpty(projectPath)) {
                ZipUtils.unzipFile(path, file.getCanonicalPath());
                // Rescans after extraction so the fallback branch below can find the project JSON.
                projectPath = getProjectJsonPath(file);
            }

            String jsonStr = null;
            // template.json is looked for directly inside file, while the project JSON is searched
            // one directory deeper.
            String jsonPath = file + File.separator + "template.json";
            if (new File(jsonPath).isFile() && new File(jsonPath).exists()) {
                jsonStr = FileUtil.readJsonFile(jsonPath);
            }

            TemplateResource templateResource = new TemplateResource();
            if (!TextUtils.isEmpty(jsonStr)) {
                // template.json names the project JSON through getJsonUrl and maps type numbers,
                // as strings, to property files through getParams; both paths are relative to
                // file.
                HVEDataTemplateProperty data = new EventDataFormatter().fromJson(jsonStr, HVEDataTemplateProperty.class);
                templateResource.setTemplateProperty(data);
                String projectJsonPath = file + File.separator + data.getJsonUrl();
                // The project JSON is read only if the joined path stays inside file after
                // canonicalization and names an existing regular file.
                if (isInsideDir(file.getPath(), projectJsonPath) && new File(projectJsonPath).exists()
                        && new File(projectJsonPath).isFile()) {
                    String projectJsonStr = FileUtil.readJsonFile(projectJsonPath);
                    templateResource.setProject(new EventDataFormatter().fromJson(projectJsonStr, HVEDataProject.class));
                }

                if (data.getParams() != null) {
                    // The property file is keyed by the type as text; for example, type 2 looks up
                    // params.get("2").
                    String propertyPath = file + File.separator + data.getParams().get(String.valueOf(data.getType()));
                    if (isInsideDir(file.getPath(), propertyPath) && new File(propertyPath).exists()
                            && new File(propertyPath).isFile()) {
                        String propertyJsonStr = FileUtil.readJsonFile(propertyPath);
                        // Type 1 parses relay properties and type 2 parses AI face properties; for
                        // any other type the file is read but nothing is stored.
                        switch (data.getType()) {
                            case 1:
                                templateResource.setRelaysProperty(new EventDataFormatter().fromJson(
                                        propertyJsonStr, HVEDataTemplateRelaysProperty.class));
                                break;
                            case 2:
                                templateResource.setAiFaceProperty(new EventDataFormatter().fromJson(
                                        propertyJsonStr, HVEDataTemplateAIFaceProperty.class));
                                break;
                            default:
                                break;
                        }
                    } else {
                        SmartLog.e(TAG, "template property path is not exit, path is: "
                                + propertyPath + ". type is: " + data.getType());
                    }
                }
            } else {
                // Without template.json, the resource is built from the project JSON found in the
                // subdirectory. If there is none, the method returns without calling the listener.
                if (TextUtils.isEmpty(projectPath)) {
                    return;
                }
                String projectJson = FileUtil.readJsonFile(projectPath);
                templateResource = JsonUtils.getTemplateFromJson(projectJson);
            }

            // The canonical directory becomes the base that updateDataProject puts in front of
            // relative asset paths.
            String assetUrl = file.getCanonicalPath();
            TemplateResourceResp templateResourceResp = new TemplateResourceResp();
            // 下载资源
            if (event.isDownloadResources()) {
                // IDs must be collected before updateDataProject runs, because collecting also
                // fills effect IDs from known effect paths, and setDataProjectResource later
                // matches on those IDs.
                final List<String> idList = getDataProjectResourceId(templateResource.getProject());
                // Starts the lookups and downloads and returns before any file arrives, so
                // completion is detected by polling the database below.
                downloadDataProjectResource(idList, event.getContext());
                updateDataProject(templateResource.getProject(), assetUrl);
                // The response wraps a one-element list holding this resource; the timer task
                // reaches the same object through list.get(0) and updates its project in place, so
                // the response it sends carries the new paths.
                List<TemplateResource> list = new ArrayList<>();
                list.add(templateResource);
                templateResourceResp.setTemplateResourceList(list);
                // Start time for the timeout check inside the timer task.
                final long startMillis = System.currentTimeMillis();

                // The Timer runs the task on its own background thread, first after 100 ms and
                // then every 100 ms, until the task cancels it.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ready only when every collected ID has a non-empty local path in the
                        // database; an empty idList counts as ready on the first tick.
                        boolean isExist = isMaterialsExitInDB(idList, event.getContext());
                        if (isExist) {
                            try {
                                writeElementPathToProject(idList, list.get(0), event.getContext());
                                listener.onDownloadSuccess(templateResourceResp);
                            } catch (IOException e) {
                                SmartLog.e(TAG, e.getMessage());
                                listener.onDownloadFailed(new TemplatesException(e.getMessage(),
                                        TemplatesException.INNER));
                            }
                            // Cancelling from inside the task stops further runs, while the
                            // current run still finishes.
                            timer.cancel();
                        } else {
                            SmartLog.i(TAG, "resource is loading.");
                            long finishMillis = System.currentTimeMillis();
                            // 10s超时后取消
                            if (finishMillis - startMillis > 1000 * 10) {
                                // The elapsed time must exceed 10000 ms, so with 100 ms ticks this
                                // happens after roughly a hundred polls; cancelling before
                                // reporting keeps a later tick from reporting again.
                                timer.cancel();
                                listener.onDownloadFailed(new TemplatesException("timeout error",
                                        TemplatesException.INNER));
                            }
                        }
                    }
                }, 100, 100);
            } else {
                // Without the resource download, local paths are still resolved and success is
                // reported synchronously on the caller's thread.
                updateDataProject(templateResource.getProject(), assetUrl);
                List<TemplateResource> list = new ArrayList<>();
                list.add(templateResource);
                templateResourceResp.setTemplateResourceList(list);
                listener.onDownloadSuccess(templateResourceResp);
            }

        } catch (Exception e) {
            // Any exception from unzipping, parsing or path resolution ends here as a generic
            // INNER failure.
            SmartLog.e(TAG, e.getMessage());
            listener.onDownloadFailed(new TemplatesException("Inner error", TemplatesException.INNER));
        }
    }

    /**
     * Walks the asset lanes first, taking each asset's effect IDs, its cloud ID, its style cloud
     * ID and its canvas cloud ID, then the lane's own effects, and finally the effect lanes; IDs
     * are returned in that order. Before reading an effect's ID, it overwrites that ID from the
     * path table when the effect path matches, so the project passed in is changed. Effect IDs and
     * asset cloud IDs that are empty or contain a hyphen are skipped, while style and canvas IDs
     * are checked only for emptiness. The list can hold the same ID more than once, and a null
     * project gives an empty list.
     */
    public static List<String> getDataProjectResourceId(HVEDataProject project) {
        List<String> list = new ArrayList<>();
        if (project == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return list;
        }
        // Maps built-in effect paths to material IDs. When a path is put more than once, the later
        // put replaces the earlier value.
        Map<String, String> map = new HashMap<>();
        map.put("/sdcard/effects/nine_running_effect", "589059626960436600");
        map.put("/sdcard/effects/GlitterBlack_effect", "589069785665387900");
        map.put("/sdcard/effects/GlitterWhite_effect", "589070242995518800");
        map.put("/sdcard/effects/frosted_texture_effect", "589070871755242900");
        map.put("/sdcard/effects/oilpainting_texture_effect", "589072145833803100");
        map.put("/sdcard/effects/old_photos1_effect", "589070351258893700");
        map.put("/sdcard/effects/old_photos2_effect", "589070542435270000");
        map.put("/sdcard/effects/low_pixel_effect", "589069123032464800");
        map.put("/sdcard/effects/low_pixel2_effect", "589069343317310800");
        map.put("/sdcard/effects/projector_jitter_effect", "589069623094164900");
        map.put("/sdcard/effects/strong_sharpening_effect", "589071104723664300");
        map.put("/sdcard/effects/colordiff_fault_effect", "589071347204767100");
        map.put("/sdcard/effects/colordiff_fault2_effect", "589071579619540400");
        map.put("/sdcard/effects/moonclose_atmosphere_effect", "589066568206400900");
        map.put("/sdcard/effects/orange_negative", "589070456393317800");
        map.put("/sdcard/effects/blue_negative", "589070725592137100");
        map.put("/sdcard/effects/color_negative", "589070992031104400");
        map.put("/sdcard/effects/purple_negative", "589071180724452700");
        map.put("/sdcard/effects/negative_flicker", "589071354209254800");
        map.put("/sdcard/effects/chromatic_zoom", "589071550628511100");
        map.put("/sdcard/effects/faulty_progress_bar", "589071792958619000");
        map.put("/sdcard/effects/flash_effect", "589072087860133200");
        map.put("/sdcard/effects/glitter_scream", "589072253635804500");
        map.put("/sdcard/effects/neon_outline", "589072413841440100");
        map.put("/sdcard/effects/edge_glow_1", "589072696948571500");
        map.put("/sdcard/effects/edge_glow_2", "589072872866069900");
        map.put("/sdcard/effects/edge_glow_3", "589073266778324400");
        map.put("/sdcard/effects/pixel_texture_effect", "589071916497649000");
        map.put("/sdcard/effects/retro_DV_effect", "589069825720991100");
        map.put("/sdcard/effects/filmIV_effect", "589070111856410000");
        map.put("/sdcard/effects/rec_frame_effect", "589064951360929200");
        map.put("/sdcard/effects/videocorder_effect", "589064774898171300");
        map.put("/sdcard/effects/edge_neon", "589073375175916900");
        map.put("/sdcard/effects/blackwhite_comic", "589072925202595200");
        map.put("/sdcard/effects/colored_comic", "589072708013145500");
        map.put("/sdcard/effects/blackwhite_sketch", "589073194544020900");
        map.put("/sdcard/effects/dv_recording_effect", "589064113590648200");
        map.put("/sdcard/effects/tv_on_effect", "589064383234063700");
        // 动画
        map.put("/sdcard/effects/motion_zoom_in", "581081428385611100");
        map.put("/sdcard/effects/motion_zoom_out", "581087126775414100");
        map.put("/sdcard/effects/translate_effect_bottom_top_enter", "583020835640458600");
        map.put("/sdcard/effects/fling_down_enter", "583021824808336800");
        map.put("/sdcard/effects/translate_effect_top_bottom_enter_text", "583034179969629600");
        map.put("/sdcard/effects/translate_effect_right_left_enter_text", "583035069724114300");
        map.put("/sdcard/effects/translate_effect_left_right_enter_text", "583034607511813500");
        map.put("/sdcard/effects/translate_effect_bottom_top_enter_text", "583033860640488800");
        map.put("/sdcard/effects/translate_effect_right_left_exit", "583019374336556400");
        map.put("/sdcard/effects/soul_effect", "581098695588593000");
        map.put("/sdcard/effects/fling_leftup_enter", "583023555495607700");
        map.put("/sdcard/effects/horizontal_open_screen", "582999660017237400");
        map.put("/sdcard/effects/bounce_effect", "581098508019318100");
        map.put("/sdcard/effects/rock_horizontally_enter", "583031317835300200");
        map.put("/sdcard/effects/rotation_enter_effect", "583024419908107600");
        map.put("/sdcard/effects/flip_enter", "581082643290930600");
        map.put("/sdcard/effects/rock_vertical_enter", "583020391144897900");
        map.put("/sdcard/effects/gaussian_blur", "581098249893461400");
        map.put("/sdcard/effects/bounce_down_effect", "582999183485582700");
        map.put("/sdcard/effects/jitter_effect", "581098106347601300");
        map.put("/sdcard/effects/fling_rightdown_enter", "583022887938571600");
        map.put("/sdcard/effects/erase_right_enter", "583034372161027500");
        map.put("/sdcard/effects/fling_right_enter", "583022630760627600");
        map.put("/sdcard/effects/zoom_in_enter", "581081918750080400");
        map.put("/sdcard/effects/fade_enter", "581082123759271300");
        map.put("/sdcard/effects/camera_focus_effect", "581097847215111600");
        map.put("/sdcard/effects/fling_leftdown_enter", "583023847846985100");
        map.put("/sdcard/effects/videocorder_effect", "589064774898171300");
        map.put("/sdcard/effects/zoom_in_slightly_enter", "583020129822981500");
        map.put("/sdcard/effects/bounce_up_effect", "581098508019318100");
        map.put("/sdcard/effects/shake_slightly_enter", "581082838904880500");
        map.put("/sdcard/effects/shake_slightly2_enter", "581083082602331500");
        map.put("/sdcard/effects/shake_slightly3_enter", "581083298239888800");
        map.put("/sdcard/effects/moonclose_atmosphere_effect", "");
        map.put("/sdcard/effects/roll_right_enter_effect", "583023159519755600");
        map.put("/sdcard/effects/turn_left_enter", "583021052938960300");
        map.put("/sdcard/effects/turn_right_enter", "583021373048241500");
        map.put("/sdcard/effects/fling_rightup_enter", "583022370587950500");
        map.put("/sdcard/effects/fade_exit", "581079531142528400");
        map.put("/sdcard/effects/roll_left_enter_effect", "583024099480059300");
        map.put("/sdcard/effects/nine_running_effect", "548445325044497800");
        map.put("/sdcard/effects/dv_recording_effect", "545484432430087550");
        map.put("/sdcard/effects/rec_frame_effect", "545366177837235600");


        // Asset lanes contribute first; for each asset, its effect IDs come before its own cloud
        // ID.
        for (HVEDataLane dataAsset : project.getTimeline().getAssetLaneList()) {
            if (dataAsset.getAssetList() != null) {
                for (HVEDataAsset assetus : dataAsset.getAssetList()) {
                    for (HVEDataEffect effect : assetus.getEffectList()) {
                        // Effects whose path is in the table get their ID rewritten; the others
                        // keep whatever ID the project already had.
                        if (map.containsKey(effect.getOptions().getEffectPath())){
                            effect.getOptions().setEffectId(map.get(effect.getOptions().getEffectPath()));
                        }
                        if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                            continue;
                        }
                        // IDs containing a hyphen are left out of the cloud lookup.
                        if (effect.getOptions().getEffectId().contains("-")) {
                            continue;
                        }
                        list.add(effect.getOptions().getEffectId());
                    }
                    if (!TextUtils.isEmpty(assetus.getCloudId()) && !assetus.getCloudId().contains("-")) {
                        list.add(assetus.getCloudId());
                    }

                    if (assetus.getStyle() != null && !TextUtils.isEmpty(assetus.getStyle().getCloudId())) {
                        list.add(assetus.getStyle().getCloudId());
                    }

                    if (assetus.getCanvas() != null && !TextUtils.isEmpty(assetus.getCanvas().getCloudId())) {
                        list.add(assetus.getCanvas().getCloudId());
                    }
                }

            }

            if (dataAsset.getEffectList() != null) {
                for (HVEDataEffect effect : dataAsset.getEffectList()) {
                    if (map.containsKey(effect.getOptions().getEffectPath())){
                        effect.getOptions().setEffectId(map.get(effect.getOptions().getEffectPath()));
                    }
                    if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                        continue;
                    }
                    if (effect.getOptions().getEffectId().contains("-")) {
                        continue;
                    }
                    list.add(effect.getOptions().getEffectId());
                }
            }
        }

        // Effect-lane IDs are added after all asset-lane IDs.
        if (project.getTimeline().getEffectLaneList() != null) {
            for (HVEDataLane dataAsset : project.getTimeline().getEffectLaneList()) {
                for (HVEDataEffect effect : dataAsset.getEffectList()) {
                    if (map.containsKey(effect.getOptions().getEffectPath())){
                        effect.getOptions().setEffectId(map.get(effect.getOptions().getEffectPath()));
                    }
                    if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                        continue;
                    }
                    if (effect.getOptions().getEffectId().contains("-")) {
                        continue;
                    }
                    list.add(effect.getOptions().getEffectId());
                }
            }
        }
        return list;
    }

    /**
     * Writes path into every project slot whose ID equals id. An effect ID sets the effect path,
     * an asset cloud ID sets the asset URI, a style cloud ID sets the font path, and a canvas
     * cloud ID sets the image path. It uses the same traversal and skip rules as
     * getDataProjectResourceId. Every slot that shares the ID receives the path. The project is
     * changed in place and returned, and a null project returns null.
     */
    public static HVEDataProject setDataProjectResource(HVEDataProject dataProject, String id, String path) {
        if (dataProject == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return null;
        }

        for (HVEDataLane dataAsset : dataProject.getTimeline().getAssetLaneList()) {
            if (dataAsset.getAssetList() != null) {
                for (HVEDataAsset assetus : dataAsset.getAssetList()) {
                    for (HVEDataEffect effect : assetus.getEffectList()) {

                        if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                            continue;
                        }
                        if (effect.getOptions().getEffectId().contains("-")) {
                            continue;
                        }
                        // id must be non-null, because equals is called on it.
                        if (id.equals(effect.getOptions().getEffectId())) {
                            effect.getOptions().setEffectPath(path);
                        }
                    }

                    if (!TextUtils.isEmpty(assetus.getCloudId()) && !assetus.getCloudId().contains("-")) {
                        if (id.equals(assetus.getCloudId())) {
                            assetus.setUri(path);
                        }
                    }

                    if (assetus.getStyle() != null && !TextUtils.isEmpty(assetus.getStyle().getCloudId())) {
                        if (id.equals(assetus.getStyle().getCloudId())) {
                            assetus.getStyle().setFontPath(path);
                        }
                    }

                    if (assetus.getCanvas() != null && !TextUtils.isEmpty(assetus.getCanvas().getCloudId())) {
                        if (id.equals(assetus.getCanvas().getCloudId())) {
                            assetus.getCanvas().setImagePath(path);
                        }
                    }
                }
            }
            if (dataAsset.getEffectList() != null) {
                for (HVEDataEffect effect : dataAsset.getEffectList()) {
                    if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                        continue;
                    }
                    if (effect.getOptions().getEffectId().contains("-")) {
                        continue;
                    }
                    if (id.equals(effect.getOptions().getEffectId())) {
                        effect.getOptions().setEffectPath(path);
                    }
                }
            }
        }

        if (dataProject.getTimeline().getEffectLaneList() != null) {
            for (HVEDataLane dataAsset : dataProject.getTimeline().getEffectLaneList()) {
                for (HVEDataEffect effect : dataAsset.getEffectList()) {
                    if (TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                        continue;
                    }
                    if (effect.getOptions().getEffectId().contains("-")) {
                        continue;
                    }
                    if (id.equals(effect.getOptions().getEffectId())) {
                        effect.getOptions().setEffectPath(path);
                    }
                }
            }
        }
        return dataProject;
    }

    /**
     * Sends one detail request for all IDs, then one download for each returned content item. Each
     * download callback stores the zip path or the local path in the local materials database.
     * Nothing is reported back to the caller: completion shows only as a local path appearing in
     * the database, which isMaterialsExitInDB polls. Errors and failed downloads are only logged,
     * and an empty ID list sends no request.
     */
    public static void downloadDataProjectResource(List<String> resourceIdList, Context context) {
        // A single manager instance is shared by every download callback started from this call.
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        if (resourceIdList.size() > 0) {

            MaterialsCutContentDetailsEvent event = new MaterialsCutContentDetailsEvent();
            event.setMaterialsId(resourceIdList);

            MaterialsCloudDataManager.getMaterialsById(event, new MaterialsCallBackListener() {
                @Override
                public void onFinish(Object object) {
                    // The callback object is cast to MaterialsCutContentResp. Each content item
                    // gets its own download event built from its type, URL, content ID, category
                    // and checksum.
                    MaterialsCutContentResp data = (MaterialsCutContentResp) object;

                    List<MaterialsCutContent> materialsCutContent = data.getContentList();
                    for (MaterialsCutContent content : materialsCutContent) {

                        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
                        event.setContentType(content.getType());
                        event.setContext(context);
                        event.setUrl(content.getDownloadUrl());
                        event.setContentId(content.getContentId());
                        event.setCategoryId(content.getCategoryId());
                        event.setCategoryName(content.getCategoryName());
                        event.setChecksum(content.getChecksum());

                        MaterialsCloudDataManager.downloadResource(event, new MaterialsDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // onDownloadSuccess records only the zip path; the local path that
                                // the poll waits for is set by onDecompressionSuccess or
                                // onDownloadExists.
                                content.setLocalZipPath(file.getPath());
                                materialsLocalDataManager.updateMaterialsCutContent(content);
                            }

                            @Override
                            public void onDecompressionSuccess(String path) {
                                content.setLocalPath(path);
                                materialsLocalDataManager.updateMaterialsCutContent(content);
                            }

                            @Override
                            public void onDownloading(int progress) {
                                SmartLog.i(TAG, "onDownloading");
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                SmartLog.i(TAG, "onDownloadFailed");
                            }

                            @Override
                            public void onDownloadExists(File file) {
                                // An existing download is treated as finished by storing its path
                                // as the local path.
                                content.setLocalPath(file.getPath());
                                materialsLocalDataManager.updateMaterialsCutContent(content);
                                SmartLog.i(TAG, "onDownloadExists");
                            }
                        });

                    }
                }

                @Override
                public void onError(Exception e) {
                    String errorMsg = e.getMessage();
                    SmartLog.e(TAG, errorMsg);
                }
            });
        }
    }

    /**
     * Returns true only when every ID has a non-empty local path in the database, stopping at the
     * first ID that lacks one; an empty list returns true.
     */
    public static boolean isMaterialsExitInDB(List<String> resourceIdList, Context context) {
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();

        for (String resourceId : resourceIdList) {
            MaterialsCutContent content = materialsLocalDataManager.queryMaterialsCutContentById(resourceId);
            String pathLocal = content.getLocalPath();
            if (TextUtils.isEmpty(pathLocal)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts IDs that have a non-empty local path, counting a repeated ID once per occurrence. For
     * example, IDs [a, a, b] with only a stored give 2.
     */
    public static int getMaterialsExitInDB(List<String> resourceIdList, Context context) {
        int matchingResourceCount = 0;
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        for (String resourceId : resourceIdList) {
            MaterialsCutContent content = materialsLocalDataManager.queryMaterialsCutContentById(resourceId);
            String pathLocal = content.getLocalPath();
            if (!TextUtils.isEmpty(pathLocal)) {
                matchingResourceCount++;
            }
        }
        return matchingResourceCount;
    }

    /**
     * Sorts and deduplicates the IDs through a TreeSet, then writes each ID's local path into the
     * project with setDataProjectResource. Returns false at the first ID without a local path. IDs
     * handled before it have already been written, so the project can be left partly updated.
     */
    public static boolean writeElementPathToProject(List<String> resourceIdList, TemplateResource templateResource, Context context) {
        // Each database lookup then happens once per distinct ID, even when an effect is used on
        // several clips; setDataProjectResource still updates every slot that carries that ID.
        List<String> listNew = new ArrayList<String>(new TreeSet<String>(resourceIdList));
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        for (String resourceId : listNew) {
            MaterialsCutContent content = materialsLocalDataManager.queryMaterialsCutContentById(resourceId);
            String pathLocal = content.getLocalPath();
            if (TextUtils.isEmpty(pathLocal)) {
                SmartLog.e(TAG, "the element is not in db, id is :" + resourceId);
                return false;
            }
            SmartLog.i(TAG, "Text path is :" + pathLocal);
            setDataProjectResource(templateResource.getProject(), resourceId, pathLocal);
        }
        return true;
    }

    /**
     * Turns relative paths in the project into paths under assetsPath. This covers canvas image
     * paths when the canvas has no cloud ID, and asset URIs on the asset lanes and the video cover
     * lane when the asset has no cloud ID and its URI starts with asset. A joined path that leaves
     * assetsPath after canonicalization stays unchanged and is logged with its lane and asset
     * index. An empty assetsPath returns the project untouched.
     */
    public static HVEDataProject updateDataProject(HVEDataProject dataProject, String assetsPath) {
        if (TextUtils.isEmpty(assetsPath)) {
            SmartLog.e(TAG, "assetPath is null");
            return dataProject;
        }

        for (int i = 0; i < dataProject.getTimeline().getAssetLaneList().size(); i++) {
            HVEDataLane dataLane = dataProject.getTimeline().getAssetLaneList().get(i);
            if (dataLane.getAssetList() != null) {
                for (int k = 0; k < dataLane.getAssetList().size(); k++) {
                    HVEDataAsset asset = dataLane.getAssetList().get(k);

                    HVECanvas canvas = asset.getCanvas();
                    if (canvas != null) {
                        // Canvases with a cloud ID are skipped here; their image path comes from
                        // the downloaded material through setDataProjectResource.
                        if (TextUtils.isEmpty(canvas.getCloudId()) && !TextUtils.isEmpty(canvas.getImagePath())) {
                            String imagePath = assetsPath + File.separator + canvas.getImagePath();
                            if (isInsideDir(assetsPath, imagePath)) {
                                canvas.setImagePath(imagePath);
                            } else {
                                SmartLog.e(TAG, "canvas path is out of asset dir. " + i + ":" + k);
                            }
                        }
                    }

                    String path = asset.getUri();
                    // An empty URI is only logged, and the prefix test below then leaves it alone.
                    if (TextUtils.isEmpty(path)) {
                        SmartLog.e(TAG, "asset path is null. " + i + ":" + k);
                    }

                    // The prefix test is a plain string match, so both asset and assets folders
                    // qualify. With assetsPath /data/t, assets/a.png becomes /data/t/assets/a.png,
                    // while assets/../../x resolves outside /data/t and stays unchanged.
                    if (TextUtils.isEmpty(asset.getCloudId()) && path != null && path.startsWith("asset")) {
                        String uri = assetsPath + File.separator + asset.getUri();
                        if (isInsideDir(assetsPath, uri)) {
                            asset.setUri(uri);
                        } else {
                            SmartLog.e(TAG, "asset path is out of asset dir. " + i + ":" + k);
                        }
                    }
                }
            }
        }

        // The cover lane is optional; a missing lane or an empty asset list ends the method with
        // the asset lanes already updated.
        HVEDataLane videoCoverLane = dataProject.getTimeline().getVideoCoverLane();
        if (videoCoverLane == null) {
            return dataProject;
        }
        List<HVEDataAsset> videoCoverLaneAsset = videoCoverLane.getAssetList();
        if (videoCoverLaneAsset == null || videoCoverLaneAsset.size() == 0) {
            return dataProject;
        }
        for (int i = 0; i < videoCoverLane.getAssetList().size(); i++) {
            String path = videoCoverLane.getAssetList().get(i).getUri();
            if (TextUtils.isEmpty(path)) {
                SmartLog.e(TAG, "asset path is null. " + i);
            }

            // Cover assets follow the same rule as lane assets, without the canvas handling.
            if (TextUtils.isEmpty(videoCoverLane.getAssetList().get(i).getCloudId()) && path != null && path.startsWith("asset")) {
                String uri = assetsPath + File.separator + videoCoverLane.getAssetList().get(i).getUri();
                if (isInsideDir(assetsPath, uri)) {
                    videoCoverLane.getAssetList().get(i).setUri(uri);
                } else {
                    SmartLog.e(TAG, "asset path is out of asset dir. " + i);
                }
            }
        }

        return dataProject;
    }
}
