/*
 * Builds a share link for a community video. getShareUrl takes the business host, appends
 * /videoeditor/, and adds a param query value. That value is a JSON object holding the title,
 * video type, preview and cover URLs, deep links and download links, URL-encoded as a whole. It
 * returns null when no video is set or when the host lookup is empty, so communityVideo must be
 * set before calling it.
 */
package com.huawei.videoeditor.materials.community.request;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

public class CommunityShareH5Event {
    public static final String DEEP_LINK = "openapp.hbjjmobile://community";
    public static final String DEEP_LINK_IOS = "";
    public static final String DOWNLOAD
        = "https://cdn.example/apps/editor-release.apk";
    public static final String DOWNLOAD_IOS = "";
    public CommunityVideo communityVideo;

    public CommunityVideo getCommunityVideo() {
        return communityVideo;
    }

    public void setCommunityVideo(CommunityVideo communityVideo) {
        this.communityVideo = communityVideo;
    }

    public String getShareUrl() {
        if (communityVideo == null) {
            return null;
        }
        String domain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        String shareBaseUrl = domain + "/videoeditor/";
        String videoId = "" + communityVideo.getId();
        // The title is escaped because it goes inside a hand-built JSON string; a name such as Say
        // "hi" becomes Say \"hi\".
        String title = escapeJson(communityVideo.getName());
        String previewUrl = communityVideo.getVideoUrl();
        String coverUrl = communityVideo.getCoverUrl();
        int videoType = communityVideo.getVideoType();
        String deepLink = DEEP_LINK;
        String deepLink_ios = DEEP_LINK_IOS;
        if (!TextUtils.isEmpty(DEEP_LINK) && !TextUtils.isEmpty(videoId)) {
            // The Android deep link gets the id as a query, so id 42 gives DEEP_LINK followed by
            // ?videoId=42.
            deepLink = DEEP_LINK + "?videoId=" + videoId;
        }
        if (!TextUtils.isEmpty(DEEP_LINK_IOS) && !TextUtils.isEmpty(videoId)) {
            deepLink_ios = "?videoId=" + videoId;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(shareBaseUrl);
        builder.append("?param=");
        // Every value, including the int videoType, is written as a quoted JSON string, and the
        // keys appear in this fixed order.
        String param = "{\"title\":\"" + title + "\"," + "\"videoType\":\"" + videoType + "\","
            + "\"previewUrl\":\"" + previewUrl + "\"," + "\"coverUrl\":\"" + coverUrl + "\"," + "\"deepLink\":\""
            + deepLink + "\"," + "\"download\":\"" + DOWNLOAD + "\"," + "\"deepLink_ios\":\"" + deepLink_ios + "\","
            + "\"download_ios\":\"" + DOWNLOAD_IOS + "\"" + "}";
        // Encoding the entire JSON text lets its quotes, braces and colons travel as one query
        // value.
        builder.append(Uri.encode(param));
        return builder.toString();
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(String value) {
        // A null name stays null, and the concatenation above then writes the text null inside the
        // title quotes.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
