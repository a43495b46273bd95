/*
 * Checks whether a template's version is one this code accepts, writes the media chosen for a
 * template's editable elements into either its stored project data or a live timeline, and
 * re-applies segmentation to video assets after a template is applied. Version strings are parsed
 * by getVersionCode and compared either against the fixed 0.3.0 limit or through
 * compareTemplateVersion, which getDataProjectData uses to decide whether to flip asset opacity on
 * first load. prepareAsset works on the timeline of the HuaweiVideoEditor singleton, strips
 * existing segmentation effects and hands those assets to startCutOut. The startCutOut callbacks
 * share one CutParmater to turn per-asset progress into an overall percent for
 * updateVideoEditorCallback. The manager itself is a singleton held by Holder.
 */
package com.huawei.videoeditor.materials.template;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.NumUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.util.ArrayList;
import java.util.List;

/**
 * template manager
 *
 */
public class TemplateManager {
    public static final String TAG = "TemplateManager";

    /**
     * Returns the one instance held by Holder; a nested class is initialized only on first use, so
     * the instance is created at the first call, and JVM class initialization makes that creation
     * thread-safe.
     */
    public static TemplateManager getInstance() {
        return Holder.instance;
    }

    /**
     * is support template
     *
     * @param templateResource template
     * @return support or not : true, false.
     */
    public boolean isTemplateSupport(TemplateResource templateResource) {
        if (templateResource == null || templateResource.getProject() == null
                || templateResource.getTemplateProperty() == null) {
            SmartLog.e(TAG, "input templateResource is null or not a template.");
            return false;
        }
        if (TextUtils.isEmpty(templateResource.getTemplateProperty().getTemplateVersion())) {
            SmartLog.e(TAG, "input template version is null.");
            return false;
        }
        String templateVer = templateResource.getTemplateProperty().getTemplateVersion();
        SmartLog.i(TAG, "input template version is: " + templateVer);
        int[] versionCodes = getVersionCode(templateVer);
        int[] versionSupportCodes = getVersionCode("0.3.0");
        SmartLog.i(TAG, "support template version is: 0.3.0");
        if (versionCodes == null) {
            return false;
        }
        if (versionSupportCodes == null) {
            SmartLog.e(TAG, "inner template version is illegal.");
            return false;
        }
        // Major and minor are checked independently, not as a tuple: against the fixed limit any
        // major above 0 fails, and any minor above 3 fails.
        if (versionCodes[0] > versionSupportCodes[0] || versionCodes[1] > versionSupportCodes[1]) {
            SmartLog.w(TAG, "input template is not support.");
            return false;
        }
        return true;
    }

    /**
     * Splits on literal dots and requires at least three parts, each made only of digits,
     * returning them as ints in order, or null otherwise; parts beyond the third are kept.
     * String.split drops trailing empty parts, so "1.2.3." yields three parts and passes, while
     * "1..3" has an empty part and fails. A part too long for an int passes the regex but makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    private int[] getVersionCode(String versionStr) {
        String[] versionParams = versionStr.split("\\.");
        if (versionParams.length < 3) {
            SmartLog.e(TAG, "template version is: " + versionStr + ", it is illegal.");
            return null;
        }
        int[] versionCodes = new int[versionParams.length];
        for (int i = 0; i < versionParams.length; i++) {
            if (!versionParams[i].matches("\\d+")) {
                SmartLog.e(TAG, "template version is: " + versionStr + ", contain other character, is illegal.");
                return null;
            }
            versionCodes[i] = Integer.parseInt(versionParams[i]);
        }
        return versionCodes;
    }

    /**
     * True only if every component of the template version is at least the matching component of
     * version; components beyond the shorter of the two are not compared. The comparison is per
     * component, not lexicographic, so 1.2.0 against 0.3.0 is false because 2 < 3.
     */
    private boolean compareTemplateVersion(String version, HVEDataTemplateProperty hveDataTemplateProperty) {

        if (hveDataTemplateProperty == null) {
            SmartLog.e(TAG, "input HVEDataTemplateProperty is null or not a template.");
            return false;
        }
        if (StringUtils.isEmpty(version)) {
            SmartLog.e(TAG, "input version is null.");
            return false;
        }
        if (TextUtils.isEmpty(hveDataTemplateProperty.getTemplateVersion())) {
            SmartLog.e(TAG, "input template version is null.");
            return false;
        }
        String templateVer = hveDataTemplateProperty.getTemplateVersion();
        SmartLog.i(TAG, "input template version is: " + templateVer);
        int[] versionCodes = getVersionCode(templateVer);
        int[] versionSupportCodes = getVersionCode(version);
        // The comparison version is checked before the template's own, so an invalid argument is
        // reported even when the template version is also invalid.
        if (versionSupportCodes == null) {
            SmartLog.e(TAG, "compare template version is illegal.");
            return false;
        }
        if (versionCodes == null) {
            SmartLog.e(TAG, "inner template version is illegal.");
            return false;
        } else {
            for (int i = 0; i < Math.min(versionCodes.length, versionSupportCodes.length); i++) {
                if (versionCodes[i] < versionSupportCodes[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * get data project object
     * @param templateResource TemplateResource
     * @return get data project result.
     */
    public HVEDataProject getDataProjectData(TemplateResource templateResource) {
        HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
        // With no editable elements the project is returned untouched and the resource is not
        // marked initialized.
        if (templateProperty.getEditableElements().size() <= 0) {
            SmartLog.e(TAG, "input data is not template.");
            return templateResource.getProject();
        }
        // Separate per-type counters give each lane its position among lanes of its own type; for
        // lanes video, audio, video, the video lanes get orders 0 and 1 and the audio lane gets 0.
        int videoLaneOrder = 0;
        int audioLaneOrder = 0;
        int stickerLaneOrder = 0;
        HVEDataProject project = templateResource.getProject();
        for (HVEDataLane hveDataLane : project.getTimeline().getAssetLaneList()) {
            // on first load of a template older than 0.3.0, invert asset opacity
            if (templateResource.getInitialState() == TemplateResource.IS_NOT_INITIALED
                    && !compareTemplateVersion("0.3.0", templateProperty)) {
                // The flip turns an opacity of 0.25 into 0.75; it is applied to the assets of
                // every lane whatever its type, and a second flip would undo it, which is why the
                // resource is marked initialized once the loop ends.
                for (HVEDataAsset asset : hveDataLane.getAssetList()) {
                    float opacity = asset.getOpacity();
                    asset.setOpacity(1 - opacity);
                }
            }

            // Video assets also get trim in and trim out set to 0 before the URL is replaced;
            // audio and sticker assets only get the new URL.
            if (hveDataLane.getType() == HVEDataSettings.TYPE_LANE_VIDEO) {
                for (HVEEditableElement hveEditableElement: templateProperty.getEditableElements()) {
                    if (hveEditableElement.getLaneType() == hveDataLane.getType()
                            && hveEditableElement.getLaneOrder() == videoLaneOrder) {
                        hveDataLane.getAssetList().get(hveEditableElement.getOrder()).setTrimIn(0);
                        hveDataLane.getAssetList().get(hveEditableElement.getOrder()).setTrimOut(0);
                        hveDataLane.getAssetList().get(hveEditableElement.getOrder()).setUri(hveEditableElement.getUrl());
                    }
                }
                // The counter advances for every video lane, matched or not, so lane orders stay
                // aligned with the lane list.
                videoLaneOrder++;
            }
            if (hveDataLane.getType() == HVEDataSettings.TYPE_LANE_AUDIO) {
                for (HVEEditableElement hveEditableElement: templateProperty.getEditableElements()) {
                    if (hveEditableElement.getLaneType() == hveDataLane.getType()
                            && hveEditableElement.getLaneOrder() == audioLaneOrder) {
                        hveDataLane.getAssetList().get(hveEditableElement.getOrder()).setUri(hveEditableElement.getUrl());
                    }
                }
                audioLaneOrder++;
            }
            if (hveDataLane.getType() == HVEDataSettings.TYPE_LANE_STICKER) {
                for (HVEEditableElement hveEditableElement: templateProperty.getEditableElements()) {
                    if (hveEditableElement.getLaneType() == hveDataLane.getType()
                            && hveEditableElement.getLaneOrder() == stickerLaneOrder) {
                        hveDataLane.getAssetList().get(hveEditableElement.getOrder()).setUri(hveEditableElement.getUrl());
                    }
                }
                stickerLaneOrder++;
            }
        }
        // Setting the state only after all lanes keeps the opacity condition the same for every
        // lane of this call and false on later calls.
        templateResource.setInitialState(TemplateResource.IS_INITIALED);
        return project;
    }

    /**
     * replace the asset paths of the editable elements in the time line
     *
     * @param timeLine timeLine
     * @param elements HVEEditableElement
     * @return HVETimeLine
     */
    public HVETimeLine updateTemplateResources(HVETimeLine timeLine, List<HVEEditableElement> elements) {
        if (timeLine == null) {
            SmartLog.e(TAG, "time line is null");
            return null;
        }
        for (HVEEditableElement editableElement : elements) {
            int laneType = editableElement.getLaneType();
            switch (laneType) {
                case HVEDataSettings.TYPE_LANE_AUDIO:
                    // Unlike the video branch, this branch does no asset-count check before
                    // replaceAssetPath.
                    HVEAudioLane audioLane = timeLine.getAudioLane(editableElement.getLaneOrder());
                    audioLane.getAssets();
                    if (editableElement.getAssetType() == HVEDataSettings.TYPE_ASSET_AUDIO) {
                        audioLane.replaceAssetPath(editableElement.getUrl(), editableElement.getOrder());
                    } else {
                        SmartLog.e(TAG, "editableElement lane is audioLane but asset is not audioAsset.");
                    }
                    break;
                case HVEDataSettings.TYPE_LANE_VIDEO:
                    HVEVideoLane videoLane = timeLine.getVideoLane(editableElement.getLaneOrder());
                    List<HVEAsset> videoAssets = videoLane.getAssets();
                    int order = editableElement.getOrder();
                    // A missing or empty asset list, or an order past its end, skips only this
                    // element with a log instead of stopping the whole update.
                    if (videoAssets == null || videoAssets.size() == 0 || order >= videoAssets.size()) {
                        SmartLog.e(TAG, "video/image asset is empty.");
                        break;
                    }
                    if (editableElement.getAssetType() == HVEDataSettings.TYPE_ASSET_IMAGE
                            || editableElement.getAssetType() == HVEDataSettings.TYPE_ASSET_VIDEO) {
                        videoLane.replaceAssetPath(editableElement.getUrl(), order, true);
                    } else {
                        SmartLog.e(TAG, "editableElement lane is videoLane but asset is not videoAsset.");
                    }
                    break;
                default:
                    SmartLog.e(TAG, "editableElement lane type is no audioLane neither audioLane.");
                    break;
            }
        }
        return timeLine;
    }

    /**
     * prepare asset
     * @param elements HVEEditableElement
     * @param templateResource TemplateResource
     * @param updateCallback updateVideoEditorCallback
     */
    public void prepareAsset(List<HVEEditableElement> elements, TemplateResource templateResource,
                             updateVideoEditorCallback updateCallback) {
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
        if (editor == null) {
            updateCallback.onError("-1", "editor is null.");
            return;
        }
        List<HVEVideoLane> videoLanes = editor.getTimeLine().getAllVideoLane();
        CutParmater cutParmater = new CutParmater();
        int num = 0;
        List<HVEAsset> hveAssets = new ArrayList<>();
        for (HVEVideoLane lane : videoLanes) {
            List<HVEAsset> assets = lane.getAssets();
            for (int i = 0; i < assets.size(); i++) {
                HVEAsset asset = assets.get(i);
                List<HVEEffect> effects = asset.getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION);
                if (effects == null || effects.isEmpty()) {
                    continue;
                }
                // Only the first of the returned segmentation effects is removed here; the asset
                // is then queued for a fresh one.
                asset.removeEffect(effects.get(0).getIndex());
                hveAssets.add(asset);
                num++;
            }
        }
        // order starts at 0 and counts finished segmentations; num is the total and fixes the
        // width of each progress band.
        cutParmater.setHveAssets(hveAssets);
        cutParmater.setNum(num);
        cutParmater.setOrder(0);

        // The end time is copied before any cutout starts, and also when there is nothing to cut.
        editor.getTimeLine().setEndTime(templateResource.getProject().getTimeline().getEndTime());
        if (cutParmater.getHveAssets().size() <= 0) {
            updateCallback.onFinish(0);
        } else {
            startCutOut(cutParmater, editor, updateCallback);
        }
    }

    /**
     * Appends a new segmentation effect, built from the asset's own path, to each collected asset;
     * all their callbacks share one CutParmater, so progress and completion are tracked across
     * assets by its order counter.
     */
    private void startCutOut(final CutParmater cutParmater, final HuaweiVideoEditor editor,
                             final updateVideoEditorCallback callback) {
        Log.i(TAG, "start cutout");
        for (HVEAsset cutoutAsset : cutParmater.getHveAssets()) {
            cutoutAsset.appendSegmentationEffect(
                    new HVEEffect.Options("SegmentationEffect", null, cutoutAsset.getPath()),
                    new SegmentationEngine.SegmentationCallback() {
                        @Override
                        public void onProgress(int progress) {
                            if (cutParmater.getNum() >= 5) {
                                SmartLog.w(TAG, "cut asset is too more, num is : " + cutParmater.getNum());
                            }
                            // Overall progress is split into num equal bands and the band is
                            // picked by how many segmentations have finished; with num 4 the step
                            // is 25, so while order is 1 the band runs from 25 to 50, and the raw
                            // progress is passed to NumUtil.intNormalization with those bounds.
                            float step = 100.0f / cutParmater.getNum();
                            int start = (int) (cutParmater.getOrder() * step);
                            int end = (int) (start + step);
                            int intProgress = NumUtil.intNormalization(progress, start, end);
                            callback.onProgress(intProgress);
                        }

                        @Override
                        public void onSuccess(int isCache) {
                            // Each success refreshes the editor at its current time and advances
                            // order; onFinish fires only when order reaches num, carrying the
                            // isCache value of that last success.
                            editor.refresh(editor.getTimeLine().getCurrentTime());
                            cutParmater.setOrder(cutParmater.getOrder() + 1);
                            if (cutParmater.getOrder() >= cutParmater.getNum()) {
                                callback.onFinish(isCache);
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {
                            // A failure reports onError but does not advance order, so with one
                            // callback per asset a run with any failure never reaches onFinish.
                            SmartLog.e(TAG, errorMsg);
                            callback.onError(errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * Result callback for prepareAsset: onProgress receives the overall percent and onFinish the
     * isCache value of the last segmentation, or 0 when nothing needed cutting; nothing in this
     * class calls onStart.
     */
    public static abstract class updateVideoEditorCallback<T> {
        public void onStart() {
        }

        public void onProgress(int progress) {
        }

        public abstract void onError(String errorCode, String errorMsg);

        public abstract void onFinish(T response);
    }

    /**
     * Mutable progress state shared by all segmentation callbacks of one prepareAsset call: the
     * assets to segment, their count, and how many have succeeded so far.
     */
    private static class CutParmater {
        public List<HVEAsset> hveAssets;

        public int order;

        public int num;

        public List<HVEAsset> getHveAssets() {
            return hveAssets;
        }

        public void setHveAssets(List<HVEAsset> hveAssets) {
            this.hveAssets = hveAssets;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Holder idiom: instance is built when this class is first accessed, normally through
     * getInstance.
     */
    public static class Holder {
        public static final TemplateManager instance = new TemplateManager();
    }
}
