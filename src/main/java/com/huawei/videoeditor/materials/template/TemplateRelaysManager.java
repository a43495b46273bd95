/*
 * Builds the project for the current round of a relay template. Elements from earlier rounds are
 * bound to materials saved on the device, elements of later rounds are cut from the timeline, and
 * the editable list is trimmed to what this round still edits. getRelayTemplateResource reads the
 * round number (order) from the relay property and derives the earlier-round indexes, the
 * later-round indexes and an index-to-cloud-id map from it. It then builds the project and
 * advances the order, and hands these to updateDataLane and updateTemplate. The relay property and
 * project beans are changed in place. The singleton keeps no state of its own.
 */
package com.huawei.videoeditor.materials.template;

import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateRelaysManager {
    public static final String TAG = "TemplateRelaysManager";

    /**
     * Name of the SharedPreferences-backed store that maps a material cloud id to its local file
     * path; read in updateDataLane.
     */
    public static final String RELAY_SP_FILE_NAME = "RelaysResource";

    /**
     * Folder for relay resources under the app's private files directory, built once when the
     * class is initialised.
     */
    public static final String DEST_FILE_DIR = AppContext.getContext().getFilesDir().toString() + File.separator
        + "Templates" + File.separator + "relaysResource";

    /**
     * Lazy-holder singleton: Holder is initialised on the first call, and the JVM's class
     * initialisation makes that single creation thread-safe.
     */
    public static TemplateRelaysManager getInstance(){
        return Holder.instance;
    }

    public static class Holder{
        public static final TemplateRelaysManager instance = new TemplateRelaysManager();
    }

    /**
     * Returns null when the resource has no template property or no editable elements. Returns the
     * resource with only its project built when it is not a relay. Otherwise returns the same
     * resource rewritten for the current round, with its relay order advanced by one.
     */
    public TemplateResource getRelayTemplateResource(TemplateResource templateResource,
        HVEDataTemplateRelaysProperty relaysProperty){
        if(templateResource.getTemplateProperty() == null ||
            templateResource.getTemplateProperty().getEditableElements().size() <= 0){
            SmartLog.e(TAG,"input templateResource is not a template");
            return null;
        }

        TemplateManager templateManager = TemplateManager.getInstance();
        HVEDataTemplateProperty realTemplateProperty = templateResource.getTemplateProperty();
        // A null argument falls back to the relay property already stored on the resource.
        if(relaysProperty == null){
            SmartLog.e(TAG,"input relaysProperty is null");
            relaysProperty = templateResource.getRelaysProperty();
        }
        // Only templates whose property type is 1 and that have a relay property go on to the
        // per-round rewrite; others are returned with a freshly built project.
        if(templateResource.getTemplateProperty().getType() != 1 || relaysProperty == null){
            SmartLog.e(TAG,"input templateResource is not a relay template");
            templateResource.setProject(templateManager.getDataProjectData(templateResource));
            return templateResource;
        }

        int realOrder = relaysProperty.getOrder();
        int realMaxNum = relaysProperty.getMaxNum();
        List<List<Integer>> realElements = relaysProperty.getElements();
        List<Integer> realCurrentElements = new ArrayList<>();
        if(realOrder < realMaxNum){
            realCurrentElements = realElements.get(realOrder);
        }

        // All three index sets are read from the order before it is advanced. Computing them after
        // the increment would shift every round by one.
        Map<Integer,String> idMap = getIdMap(relaysProperty);

        List<HVEEditableElement> hveEditableElement = realTemplateProperty.getEditableElements();
        List<Integer> tobeRemovedList = getTobeRemovedList(relaysProperty);
        List<Integer> notEditableList = getNotEditableList(relaysProperty);
        // The project must be built here, before it is read below and before its lanes are edited.
        templateResource.setProject(templateManager.getDataProjectData(templateResource));
        // Advancing the order on the shared property object means the next call with this property
        // prepares the following round.
        int nextOrder = relaysProperty.getOrder() + 1;
        relaysProperty.setOrder(nextOrder);
        templateResource.setRelaysProperty(relaysProperty);
        HVEDataProject project = templateResource.getProject();
        SmartLog.i(TAG,"project template is " + project.getId());
        HVEDataTimeline dataTimeline = project.getTimeline();
        updateDataLane(dataTimeline,hveEditableElement,tobeRemovedList,notEditableList,idMap);
        updateTemplate(realTemplateProperty,tobeRemovedList,notEditableList);

        return templateResource;
    }

    /**
     * Rewrites lane assets in place. In video lanes it points elements from earlier rounds at
     * their downloaded files. In audio and sticker lanes it points still-editable elements at
     * their own URLs. Then it deletes assets of later rounds and pulls the remaining timing
     * earlier.
     */
    private void updateDataLane(HVEDataTimeline dataTimeline,List<HVEEditableElement> hveEditableElement,
        List<Integer> tobeRemovedList,List<Integer> notEditableList,Map<Integer,String> idMap){
        List<HVEDataLane> dataLaneList = dataTimeline.getAssetLaneList();
        SmartLog.i(TAG,"updateDataLane size is " + dataLaneList.size());
        // Each lane type keeps its own counter, so an element's lane order is matched against its
        // position among lanes of the same type only.
        int videoLaneOrder = 0;
        int audioLaneOrder = 0;
        int stickerLaneOrder = 0;
        for(HVEDataLane dataLane : dataLaneList){
            List<HVEDataAsset> dataAssetList = dataLane.getAssetList();
            SmartLog.i(TAG,"assetList size is " + dataAssetList.size() + ", lane type is " + dataLane.getType());
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_VIDEO){
                SmartLog.i(TAG,"hveEditableElement size is " + hveEditableElement.size());
                int videoAssetLaneOrder = 0;
                // notEditableList holds indexes into the editable-element list, gathered from all
                // rounds before the current one.
                for(Integer realTemplate : notEditableList){
                    HVEEditableElement realHveEditableElement = hveEditableElement.get(realTemplate);
                    SmartLog.i(TAG,"videoLaneOrder is "+ videoAssetLaneOrder);
                    if(realHveEditableElement.getLaneType() == dataLane.getType() &&
                        realHveEditableElement.getLaneOrder() == videoLaneOrder){
                        // The element's order is the asset's index inside the matched lane.
                        int realIndex = realHveEditableElement.getOrder();
                        HVEDataAsset hveDataAsset = dataAssetList.get(realIndex);
                        SPManager spManager = SPManager.get(RELAY_SP_FILE_NAME);
                        SmartLog.i(TAG,"idMap "  + realTemplate + " is " + idMap.get(realTemplate));
                        // The local path is looked up by the element's cloud id; an empty result
                        // leaves the asset's existing URI but still sets the cloud id below.
                        String assetPath = spManager.getString(idMap.get(realTemplate),"");
                        if(TextUtils.isEmpty(assetPath)){
                            SmartLog.e(TAG,"relay template resource is null, id is: " + idMap.get(realTemplate));
                        } else {
                            SmartLog.i(TAG,"dataAsset uri is " + assetPath);
                            hveDataAsset.setUri(assetPath);
                        }
                        hveDataAsset.setCloudId(idMap.get(realTemplate));

                        // Records the cloud id and local path as a cut-content entry of type 101
                        // in the local materials store, even when the path is empty.
                        MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
                        MaterialsCutContent cutContent = new MaterialsCutContent();
                        cutContent.setType(101);
                        cutContent.setContentId(idMap.get(realTemplate));
                        cutContent.setLocalPath(assetPath);
                        localDataManager.updateMaterialsCutContent(cutContent);
                    }
                    videoAssetLaneOrder++;
                }
                dataLane.setAssetList(dataAssetList);
                SmartLog.i(TAG,"assetList size is " + dataAssetList.size());
                videoLaneOrder++;
            }
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_AUDIO){
                for (HVEEditableElement realHveEditableElement : hveEditableElement) {
                    if (realHveEditableElement.getLaneType() == dataLane.getType() &&
                        realHveEditableElement.getLaneOrder() == audioLaneOrder &&
                        !notEditableList.contains(hveEditableElement.indexOf(realHveEditableElement))) {
                        int realIndex = realHveEditableElement.getOrder();
                        HVEDataAsset hveDataAsset = dataAssetList.get(realIndex);
                        hveDataAsset.setUri(realHveEditableElement.getUrl());
                        // The id map only holds indexes of rounds listed in the relay videoId map;
                        // other indexes get a null cloud id.
                        hveDataAsset.setCloudId(idMap.get(hveEditableElement.indexOf(realHveEditableElement)));
                    }
                }
                audioLaneOrder++;
            }
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_STICKER){
                for (HVEEditableElement realHveEditableElement : hveEditableElement) {
                    if (realHveEditableElement.getLaneType() == dataLane.getType() &&
                        realHveEditableElement.getLaneOrder() == stickerLaneOrder && !notEditableList.contains(hveEditableElement.indexOf(realHveEditableElement))) {
                        int realIndex = realHveEditableElement.getOrder();
                        HVEDataAsset hveDataAsset = dataAssetList.get(realIndex);
                        hveDataAsset.setUri(realHveEditableElement.getUrl());
                        hveDataAsset.setCloudId(idMap.get(hveEditableElement.indexOf(realHveEditableElement)));
                    }
                }
                stickerLaneOrder++;
            }
        }

        //删除被标记为删除的视频资源
        List<HVEDataAsset> tobeRemovedAsset = new ArrayList<>();
        // Assets are only collected here, not removed, so the element's asset index still points
        // at the right asset. The element's lane order is used directly as an index into the full
        // lane list.
        for (Integer removalIndex : tobeRemovedList) {
            HVEEditableElement realHveEditableElement = hveEditableElement.get(removalIndex);
            int laneIndex = realHveEditableElement.getLaneOrder();
            int assetIndex = realHveEditableElement.getOrder();
            HVEDataLane dataLane = dataLaneList.get(laneIndex);
            List<HVEDataAsset> assetList = dataLane.getAssetList();
            HVEDataAsset tobeRemoval = assetList.get(assetIndex);
            tobeRemovedAsset.add(tobeRemoval);
            //将后面的视频资源提前
            updateNextAssetWhenRemove(dataLaneList,laneIndex,tobeRemoval);
        }

        // tobeRemovedAsset was filled in the same order as tobeRemovedList, so index i pairs each
        // asset with its element.
        for(int i = 0; i < tobeRemovedAsset.size(); i++){
            HVEDataAsset removeAsset = tobeRemovedAsset.get(i);
            HVEEditableElement realHveEditableElement = hveEditableElement.get(tobeRemovedList.get(i));
            int laneIndex = realHveEditableElement.getLaneOrder();
            HVEDataLane dataLane = dataLaneList.get(laneIndex);
            List<HVEDataAsset> assetList = dataLane.getAssetList();
            assetList.remove(removeAsset);

            // The lane's end time shrinks by the removed asset's length; for example, a lane
            // ending at 10000 losing a 2000 to 5000 asset ends at 7000.
            long endTime = dataLane.getEndTime();
            long laneDuration = removeAsset.getEndTime() - removeAsset.getStartTime();
            dataLane.setEndTime(endTime - laneDuration);

            //修改时间线上的长度
            updateDataTimeLineWhenRemoveAsset(dataTimeline,removeAsset);
        }
    }

    /**
     * 移除了asset后，后面的asset需要
     * 时间前移
     */
    private void updateNextAssetWhenRemove(List<HVEDataLane> dataLaneList, int startLaneIndex, HVEDataAsset removeAsset){
        // Moves every asset after the removed one earlier by its duration. It starts in the given
        // lane and continues through the video lanes that directly follow it, stopping at the
        // first lane that is not video.
        if(dataLaneList == null || removeAsset == null){
            return;
        }
        int laneCount = dataLaneList.size();
        if(startLaneIndex >= laneCount){
            return;
        }
        // Example: removing an asset spanning 2000 to 5000 gives 3000, so a following asset at
        // 5000 to 8000 becomes 2000 to 5000.
        long laneDuration = removeAsset.getEndTime() - removeAsset.getStartTime();
        int i = startLaneIndex;
        while(i < laneCount){
            HVEDataLane dataLane = dataLaneList.get(i);
            if(dataLane.getType() != HVEDataSettings.TYPE_LANE_VIDEO){
                break;
            }
            List<HVEDataAsset> assetList = dataLaneList.get(i).getAssetList();
            if(i == startLaneIndex) {
                // If the asset is not in the start lane, nothing is shifted in any lane.
                if(!assetList.contains(removeAsset)){
                    return;
                }
                int removeIndex = 0;
                for(int j = 0; j < assetList.size(); j++){
                    HVEDataAsset item = assetList.get(j);
                    if(item.equals(removeAsset)){
                        removeIndex = j;
                        break;
                    }
                }
                for (int j = removeIndex + 1; j < assetList.size(); j++) {
                    HVEDataAsset asset = assetList.get(j);
                    asset.setEndTime(asset.getEndTime() - laneDuration);
                    asset.setStartTime(asset.getStartTime() - laneDuration);
                }
            }else{
                // Later consecutive video lanes shift all of their assets, not just those after a
                // given point.
                for (int j = 0; j < assetList.size(); j++) {
                    HVEDataAsset asset = assetList.get(j);
                    asset.setEndTime(asset.getEndTime() - laneDuration);
                    asset.setStartTime(asset.getStartTime() - laneDuration);
                }
            }
            i++;
        }
    }

    /**
     * Subtracts the removed asset's length from both duration and end time; a timeline of duration
     * 12000 losing a 3000 asset becomes 9000.
     */
    private void updateDataTimeLineWhenRemoveAsset(HVEDataTimeline dataTimeline,HVEDataAsset removeAsset){
        if(dataTimeline == null || removeAsset == null){
            return;
        }
        long duration = dataTimeline.getDuration();
        long endTime = dataTimeline.getEndTime();
        long assetDuration = removeAsset.getEndTime() - removeAsset.getStartTime();
        dataTimeline.setDuration(duration - assetDuration);
        dataTimeline.setEndTime(endTime - assetDuration);
    }

    /**
     * 移除已使用过及待删除的可编辑项，更新可编辑源信息
     */
    private void updateTemplate(HVEDataTemplateProperty templateProperty, List<Integer> tobeRemovedList,
        List<Integer> notEditableList) {
        SmartLog.i(TAG,"updateTemplate");
        List<HVEEditableElement> hveEditableElement = templateProperty.getEditableElements();
        // Elements are collected by index first and removed by object afterwards, because removing
        // by index inside the loop would shift the indexes still to be used.
        List<HVEEditableElement> tobeRemovedItems = new ArrayList<>();
        for (Integer removal : tobeRemovedList) {
            tobeRemovedItems.add(hveEditableElement.get(removal));
        }
        // Elements of earlier rounds are dropped too, leaving only the current round's editable
        // items.
        for (Integer removal : notEditableList) {
            tobeRemovedItems.add(hveEditableElement.get(removal));
        }
        SmartLog.i(TAG,"tobeRemovedItems size is " + tobeRemovedItems.size());
        for (HVEEditableElement tobeRemovedItem : tobeRemovedItems) {
            hveEditableElement.remove(tobeRemovedItem);
        }
        templateProperty.setEditableElements(hveEditableElement);
    }

    //获取不能被编辑的资源
    private List<Integer> getNotEditableList(HVEDataTemplateRelaysProperty relaysProperty) {
        SmartLog.i(TAG,"getNotEditableList");
        List<Integer> notEditableList = new ArrayList<>();
        int order = relaysProperty.getOrder();
        if(order == 0){
            return notEditableList;
        }
        List<List<Integer>> elements = relaysProperty.getElements();
        for (int i = 0; i < order; i++) {
            List<Integer> editList = elements.get(i);
            notEditableList.addAll(editList);
        }
        SmartLog.i(TAG,"getNotEditableList" + notEditableList.toString());
        return notEditableList;
    }

    //获取被标记为删除的资源
    private List<Integer> getTobeRemovedList(HVEDataTemplateRelaysProperty relaysProperty) {
        SmartLog.i(TAG,"getTobeRemovedList");
        List<Integer> removeList = new ArrayList<>();
        if(relaysProperty == null){
            return removeList;
        }
        int order = relaysProperty.getOrder();
        int maxNum = relaysProperty.getMaxNum();
        if (order == maxNum - 1) {
            return removeList;
        }
        List<List<Integer>> elements = relaysProperty.getElements();
        for (int i = order + 1; i < maxNum; i++) {
            List<Integer> editList = elements.get(i);
            removeList.addAll(editList);
        }
        SmartLog.i(TAG,"getTobeRemovedList" + removeList.toString());
        return removeList;
    }

    //轮次下载的素材ID指向模板的可编辑文件项，key为可编辑项，value为对应的素材ID
    private Map<Integer, String> getIdMap(HVEDataTemplateRelaysProperty dataTemplateRelaysProperty) {
        SmartLog.i(TAG,"getIdMap");
        Map<Integer, String> idMap = new HashMap<>();
        if(dataTemplateRelaysProperty == null){
            return idMap;
        }
        int order = dataTemplateRelaysProperty.getOrder();
        int maxNum = dataTemplateRelaysProperty.getMaxNum();
        SmartLog.e(TAG,"current order is " + order + ", max is " + maxNum);

        List<List<Integer>> elements = dataTemplateRelaysProperty.getElements();
        Map<Integer, List<String>> videoId = dataTemplateRelaysProperty.getVideoId();
        if (elements == null || elements.isEmpty() || videoId == null || videoId.size() == 0) {
            return idMap;
        }

        // videoId is looked up by integer key i, so its keys are expected to run from 0 upward
        // without gaps.
        for (int i = 0; i < videoId.size(); i++) {
            List<Integer> editList = elements.get(i);
            List<String> id = videoId.get(i);
            // A missing list or a length mismatch stops the loop and returns the pairs gathered so
            // far, not an empty map.
            if (editList == null || id == null) {
                SmartLog.e(TAG, "the index is incorrect");
                return idMap;
            }
            if (editList.size() != id.size()) {
                SmartLog.e(TAG, "the size is not matched in the map");
                return idMap;
            }
            for (int j = 0; j < editList.size(); j++) {
                idMap.put(editList.get(j), id.get(j));
            }
        }
        SmartLog.i(TAG,"getIdMap" + idMap.toString());
        return idMap;
    }
}
