/*
 * Holds the LiveData that the template, comment and community-preview screens observe, and fills
 * it from asynchronous calls to TemplateOperationDataManager and CommunityCloudDataManager. Each
 * request method builds an event that carries the application context and sends it. Its callback
 * posts the result, or an empty or false value, to the matching LiveData, and postValue delivers
 * it to observers on the main thread. getComments replaces commentList; getChildComments and
 * closeChildComments then index that list by position, so a top-level load must come first. Like
 * results are routed by a comeType of 1, 2 or 3 to separate LiveData for each screen.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.community.request.CommunityDataEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoBlackListEvent;
import com.huawei.videoeditor.materials.community.response.CommunityBaseResp;
import com.huawei.videoeditor.materials.community.response.CommunityDataResp;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateRecommendEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.request.VideoDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentsQueryEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CommentsCommonModel extends AndroidViewModel {
    /**
     * Posted with commentList itself, so observers receive the same list object that reply loads
     * and truncations later change in place.
     */
    public MutableLiveData<List<VisionCommentResp.CommentData>> commentDatas = new MutableLiveData<>();
    /**
     * The latest page of top-level comments from getComments. The position arguments of
     * getChildComments and closeChildComments index into this list.
     */
    public List<VisionCommentResp.CommentData> commentList = new ArrayList<>();
    /**
     * Receives the localized empty-result message when a comment query returns no data list.
     */
    public MutableLiveData<String> emptyString = new MutableLiveData<>();
    /**
     * Return code of the latest comment upload. Nothing is posted on failure.
     */
    public MutableLiveData<Integer> commentsCode = new MutableLiveData<>();
    /**
     * Like state after a like upload, one per screen. The template and comments screens get an
     * Integer; the browse screen gets a String.
     */
    public MutableLiveData<Integer> likeVideoState = new MutableLiveData<>();
    public MutableLiveData<Integer> commentsLikeVideoState = new MutableLiveData<>();
    public MutableLiveData<String> browseLikeVideoState = new MutableLiveData<>();
    /**
     * Like counts fetched by getLikeNumber, one LiveData per screen.
     */
    public MutableLiveData<Integer> templateLikeNumber = new MutableLiveData<>();
    public MutableLiveData<Integer> commentsLikeNumber = new MutableLiveData<>();
    public MutableLiveData<Integer> browseLikeNumber = new MutableLiveData<>();
    /**
     * Result of deleting a community video. getCommunityDelete, getTemplateDelete and
     * initCommunityDeleteLiveData all return this same object.
     */
    public MutableLiveData<Boolean> templateDelete = new MutableLiveData<>();
    public MutableLiveData<Boolean> commentsDelete = new MutableLiveData<>();
    public MutableLiveData<Boolean> videoBlackList = new MutableLiveData<>();
    public MutableLiveData<Boolean> templateRecommend = new MutableLiveData<>();
    /**
     * comeType values that choose which screen's LiveData receives a like result; any other value
     * drops the result.
     */
    public static final int TYPE_TEMPLATE_COME = 1;
    public static final int TYPE_COMMENTS = 2;
    public static final int TYPE_BROWSE = 3;
    public static final String TAG = "CommentsCommonModel";
    public CommentsCommonModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取评论数据
     */
    public void getComments(String type, String id, int offset, int count, String messageType, String userId) {
        // Paging values are passed through unchanged: offset is where the page starts and count is
        // how many comments to ask for.
        VisionCommentsQueryEvent queryEvent = new VisionCommentsQueryEvent();
        queryEvent.setContext(getApplication());
        queryEvent.setVisionId(id);
        queryEvent.setType(type);
        queryEvent.setOffset(offset);
        queryEvent.setCount(count);
        queryEvent.setMessageType(messageType);
        queryEvent.setUserId(userId);
        TemplateOperationDataManager.queryVisionComments(queryEvent, new TemplateOperationListener<VisionCommentResp>() {
            @Override
            public void onStart() {
                SmartLog.e("www","onStart ");
            }

            @Override
            public void onSuccess(VisionCommentResp event) {
                List<VisionCommentResp.CommentData> data = event.getData();
                // A null data list posts the empty message and leaves commentList as it was. A
                // non-null list, even an empty one, replaces commentList and is posted.
                if (data != null) {
                    SmartLog.i("onSuccess","size : "+data.size());
                    commentList = data;
                    commentDatas.postValue(commentList);
                }else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
                SmartLog.e(TAG, "onSuccess " + new EventDataFormatter().format(event));
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {
                SmartLog.e(TAG, "onProgress ");
            }

            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
                // Failures are only logged; no LiveData is posted, so observers get no signal.
                SmartLog.e(TAG, "onFailed " + extensionMaterialsException.getMessage());
            }
        });
    }

    /**
     * Loads replies for the comment at position in commentList, using the same query fields as
     * getComments. Each returned CommentData is converted into a ReplyData and appended to that
     * comment's reply list, after which the whole list is reposted. position must be valid for the
     * current commentList, which getComments fills.
     */
    public void getChildComments(String type, String id, int offset, int count, String messageType, String userId, int position) {
        VisionCommentsQueryEvent queryEvent = new VisionCommentsQueryEvent();
        queryEvent.setContext(getApplication());
        queryEvent.setVisionId(id);
        queryEvent.setType(type);
        queryEvent.setOffset(offset);
        queryEvent.setCount(count);
        queryEvent.setMessageType(messageType);
        queryEvent.setUserId(userId);
        TemplateOperationDataManager.queryVisionComments(queryEvent, new TemplateOperationListener<VisionCommentResp>() {
            @Override
            public void onStart() {
                SmartLog.e("www","onStart ");
            }

            @Override
            public void onSuccess(VisionCommentResp event) {
                List<VisionCommentResp.CommentData> data = event.getData();
                if (data != null) {
                    SmartLog.i("onSuccess","size : "+data.size());
                    Log.d("AAA","data = "+data.size());
                    List<VisionCommentResp.ReplyData> list = new ArrayList<>();
                    // Copies the comment field by field. The reply's id is taken from the
                    // comment's vision id.
                    for (int i = 0; i < data.size(); i++) {
                        VisionCommentResp.ReplyData replyData = new VisionCommentResp.ReplyData();
                        replyData.setId(data.get(i).getVisionId());
                        replyData.setObjectType(data.get(i).getObjectType());
                        replyData.setObjectId(data.get(i).getObjectId());
                        replyData.setMessage(data.get(i).getMessage());
                        replyData.setOsType(data.get(i).getOsType());
                        replyData.setCreateTime(data.get(i).getCreateTime());
                        replyData.setAuthor(data.get(i).getAuthor());
                        replyData.setUserId(data.get(i).getUserId());
                        replyData.setEvaluate(data.get(i).getEvaluate());
                        replyData.setMessageCount(data.get(i).getMessageCount());
                        replyData.setMessageType(data.get(i).getMessageType());
                        list.add(replyData);
                    }
                    // Appends to the existing replies rather than replacing them. Loading the same
                    // page twice therefore adds those replies twice.
                    commentList.get(position).getMessageInfoList().addAll(list);
                    commentDatas.postValue(commentList);
                }else {
                    // As in getComments, a null data list posts the empty message and leaves the
                    // replies untouched.
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
                SmartLog.e(TAG, "onSuccess " + new EventDataFormatter().format(event));
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {
                SmartLog.e(TAG, "onProgress ");
            }

            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
                SmartLog.e(TAG, "onFailed " + extensionMaterialsException.getMessage());
            }
        });
    }

    /**
     * Cuts the replies of the comment at position back to the first three; for example, seven
     * replies become replies 0 to 2. Lists with fewer than three entries are left as they are.
     * Nothing is posted, so observers see the change only with the next post of commentDatas.
     */
    public void closeChildComments(int position) {
        List<VisionCommentResp.ReplyData> replyData = commentList.get(position).getMessageInfoList();
        if (replyData.size() >= 3) {
            // subList returns a view onto the old reply list, not a copy. That view becomes the
            // comment's reply list.
            List<VisionCommentResp.ReplyData> newReplyData = replyData.subList(0, 3);
            commentList.get(position).setMessageInfoList(newReplyData);
        }
    }
    /**
     * 上传评论数据
     *
     * @param type 类型
     * @param id 模板id
     * @param message 评论内容
     * @param author 键值对
     * @param userId 用户id
     */
    public void uploadingComments(String type, String id, String message, HashMap<String,String> author, String userId) {
        VisionCommentEvent visionCommentEvent = new VisionCommentEvent();
        visionCommentEvent.setId(id);
        visionCommentEvent.setMessage(message);
        // The OS type is always sent as "Android".
        visionCommentEvent.setOsType("Android");
        visionCommentEvent.setType(type);
        visionCommentEvent.setAuthor(author);
        visionCommentEvent.setContext(getApplication());
        visionCommentEvent.setUserId(userId);
        TemplateOperationDataManager.uploadVisionComments(visionCommentEvent, new TemplateOperationListener<TemplateBaseResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TemplateBaseResp event) {
                // Only the return code is posted. A null response posts nothing, and failures are
                // only logged.
                if (event != null) {
                    SmartLog.e(TAG, "onSuccess 上传留言" + new EventDataFormatter().format(event));
                    commentsCode.postValue(event.getRetCode());
                }
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {
            }

            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
                SmartLog.e(TAG, "onFailed " + extensionMaterialsException.getMessage());
            }
        });
    }

    /**
     * 上传点赞数据
     *
     * @param id id值
     * @param type 类型
     * @param operateType 操作类型
     * @param resourceType 资源类型
     * @param comeType template来自模板页面，comments来自评论页,broswse来自社区预览页面
     */
    public void uploadingLikeNumbers(long id, String type, String operateType, int resourceType, int comeType) {
        // id is sent as the template id. operateType, resourceType and type are passed through to
        // the request as given, while comeType only chooses where the result is posted.
        TemplateUploadLikeEvent templateUploadLikeEvent = new TemplateUploadLikeEvent();
        templateUploadLikeEvent.setContext(getApplication());
        templateUploadLikeEvent.setOperateType(operateType);
        templateUploadLikeEvent.setResourceType(resourceType);
        templateUploadLikeEvent.setType(type);
        templateUploadLikeEvent.setTemplateId(id);
        TemplateOperationDataManager.updateLikeCount(templateUploadLikeEvent, new TemplateOperationListener<TemplateOperationResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TemplateOperationResp event) {
                SmartLog.e(TAG, "onSuccess点赞 " + new EventDataFormatter().format(event));
                TemplateOperationResp.TemplateLikeData templateLikeData = event.getData();
                // A result is posted only when evaluate is a non-empty string.
                if (templateLikeData != null && !TextUtils.isEmpty(templateLikeData.getEvaluate())) {
                    switch (comeType) {
                        case TYPE_TEMPLATE_COME:
                            // The string is parsed as an integer, and anything at or below zero
                            // becomes 0. For example, "5" posts 5 and "-2" posts 0.
                            likeVideoState.postValue(Integer.parseInt(templateLikeData.getEvaluate()) > 0 ? Integer.parseInt(templateLikeData.getEvaluate()) : 0);
                            break;
                        case TYPE_COMMENTS:
                            commentsLikeVideoState.postValue(Integer.parseInt(templateLikeData.getEvaluate()) > 0 ? Integer.parseInt(templateLikeData.getEvaluate()) : 0);
                            break;
                        case TYPE_BROWSE:
                            // The browse screen gets text instead: the original string when its
                            // value is positive, otherwise "0". For example, "12" stays "12".
                            browseLikeVideoState.postValue(Integer.parseInt(templateLikeData.getEvaluate()) > 0 ? templateLikeData.getEvaluate() : "0");
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {
            }

            // A failed like upload posts nothing, so the like state keeps its last value.
            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
            }
        });
    }

    /**
     * Fetches a community item and posts its evaluate count, clamped below at 0, to the LiveData
     * chosen by comeType. type goes into the request, while comeType only routes the result; for
     * example, comeType 3 with evaluate 8 posts 8 to browseLikeNumber.
     */
    public void getLikeNumber(long id,int comeType, int type) {
        CommunityDataEvent dataEvent = new CommunityDataEvent();
        dataEvent.setId(id);
        dataEvent.setType(type);
        dataEvent.setContext(getApplication());
        CommunityCloudDataManager.getCommunityData(dataEvent, new CommunityListener<CommunityDataResp>() {

            @Override
            public void onFinish(CommunityDataResp data) {
                Log.i(TAG, data.toString());
                // Responses without data post nothing, and neither do unknown comeType values.
                if(data.getData()!=null){
                    switch (comeType){
                        case TYPE_TEMPLATE_COME:
                            templateLikeNumber.postValue(data.getData().getEvaluate() > 0 ? data.getData().getEvaluate() : 0);
                            break;
                        case TYPE_COMMENTS:
                            commentsLikeNumber.postValue(data.getData().getEvaluate() > 0 ? data.getData().getEvaluate() : 0);
                            break;
                        case TYPE_BROWSE:
                            browseLikeNumber.postValue(data.getData().getEvaluate() > 0 ? data.getData().getEvaluate() : 0);
                            break;
                            default:
                                break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged, so the count LiveData keep their previous values.
                Log.i(TAG, String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Deletes the comment with the given id and reports the outcome on commentsDelete.
     */
    public void deleteDiscuss(long id) {
        VisionCommentDeleteEvent visionCommentDeleteEvent = new VisionCommentDeleteEvent();
        visionCommentDeleteEvent.setContext(getApplication());
        visionCommentDeleteEvent.setCommentId(id);
        TemplateOperationDataManager.deleteVisionComments(visionCommentDeleteEvent, new TemplateOperationListener<TemplateBaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TemplateBaseResp event) {
                SmartLog.i(TAG, "delete onSuccess：" + event.getRetCode());
                // Any successful callback posts true; the return code is only logged, not checked.
                commentsDelete.postValue(true);
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {

            }

            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
                SmartLog.i(TAG, "delete onFailed：" + extensionMaterialsException.getErrorMessage());
                // Failure posts false, so observers can tell it apart from success.
                commentsDelete.postValue(false);
            }
        });
    }

    public MutableLiveData<Integer> getLikeVideoState() {
        return likeVideoState;
    }

    public MutableLiveData<List<VisionCommentResp.CommentData>> getCommentDatas() {
        return commentDatas;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<Integer> getCommentsCode() {
        return commentsCode;
    }

    public MutableLiveData<Boolean> getCommunityDelete() {
        return templateDelete;
    }
    /**
     * 设备自己的视频时，删除视频
     *
     * @return 删除状态
     */
    public LiveData<Boolean> initCommunityDeleteLiveData(String id) {
        // The id is stored on the event and then read back from it when the request is made.
        VideoDeleteEvent videoDeleteEvent = new VideoDeleteEvent();
        videoDeleteEvent.setVideoId(String.valueOf(id));
        videoDeleteEvent.setContext(getApplication());
        CommunityCloudDataManager.deleteCommunityVideo(videoDeleteEvent.getContext(), videoDeleteEvent.getVideoId(), new CommunityListener<CommunityBaseResp>() {
            @Override
            public void onFinish(CommunityBaseResp communityBaseResp) {
                SmartLog.i(TAG, communityBaseResp.getRetMsg());
                // Any finished response counts as success here; unlike addToBlackList, the return
                // code is not compared.
                templateDelete.postValue(true);
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, String.valueOf(e.getMessage()));
                templateDelete.postValue(false);
            }
        });
        // Returned before the request completes. Observers receive true or false when the callback
        // posts.
        return templateDelete;
    }

    public void addToBlackList(List<Long> videoIds) {
        // A null or empty id list posts false at once and sends no request.
        if (videoIds == null || videoIds.isEmpty()) {
            SmartLog.e(TAG, "params is empty, please check");
            videoBlackList.postValue(false);
            return;
        }
        CommunityVideoBlackListEvent event = new CommunityVideoBlackListEvent();
        event.setContext(getApplication());
        event.setVideoIds(videoIds);
        CommunityCloudDataManager.addCommunityBlackList(event, new CommunityListener<CommunityBaseResp>() {
            @Override
            public void onFinish(CommunityBaseResp resp) {
                SmartLog.d(TAG, "addToBlackList success");
                // Success requires a return code of 0; any other code posts false.
                videoBlackList.postValue(resp.getRetCode() == 0);

            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "addToBlackList fail :" + e.getMessage());
                videoBlackList.postValue(false);
            }
        });
    }

    public void manualTemplateRecommend(TemplateRecommendEvent event) {
        // A null event posts false at once and sends no request.
        if (event == null) {
            SmartLog.e(TAG, "params is empty, please check");
            templateRecommend.postValue(false);
            return;
        }
        TemplateOperationDataManager.manualTemplateRecommend(event, new TemplateOperationListener<TemplateBaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TemplateBaseResp resp) {
                SmartLog.d(TAG, "manualTemplateRecommend success " + resp.getRetCode());
                // Posts true only for return code 0, so a non-zero code and a failed call both
                // show up as false.
                templateRecommend.postValue(resp.getRetCode() == 0);
            }

            @Override
            public void onProgress(UploadProgressResp progressResp) {

            }

            @Override
            public void onFailed(MaterialsException extensionMaterialsException) {
                SmartLog.e(TAG, "manualTemplateRecommend fail :" + extensionMaterialsException.getMessage());
                templateRecommend.postValue(false);
            }
        });
    }

    public MutableLiveData<Integer> getCommentsLikeVideoState() {
        return commentsLikeVideoState;
    }

    public MutableLiveData<Integer> getTemplateLikeNumber() {
        return templateLikeNumber;
    }

    public MutableLiveData<Integer> getCommentsLikeNumber() {
        return commentsLikeNumber;
    }

    public MutableLiveData<Integer> getBrowseLikeNumber() {
        return browseLikeNumber;
    }
    public MutableLiveData<String> getBrowseLikeVideoState() {
        return browseLikeVideoState;
    }

    public MutableLiveData<Boolean> getCommentsDelete() {
        return commentsDelete;
    }

    public MutableLiveData<Boolean> getTemplateDelete() {
        return templateDelete;
    }

    public MutableLiveData<Boolean> getVideoBlackList() {
        return videoBlackList;
    }

    public MutableLiveData<Boolean> getTemplateRecommend() {
        return templateRecommend;
    }
    /**
     * Posts null to browseLikeVideoState and commentDatas, so their observers must handle null.
     * commentList itself keeps its entries. postValue keeps only the latest value still pending,
     * so a post made just before this call can be replaced by null before it is delivered.
     */
    public void setValue(){
        browseLikeVideoState.postValue(null);
        commentDatas.postValue(null);
    }
}
