/*
 * Sends local image or video files to a chosen third-party app through Android share intents, or
 * opens an app-market page when that app is missing. Each public shareTo… method checks the target
 * package, may set the static selectSign, and then calls shareImage. shareImage calls
 * shareSingleImage or shareImages, which call isFile for every path. isFile leaves the URI to send
 * in the static field uri, and it is read right after each call. Because uri and selectSign are
 * shared static state, calls are not independent and must not overlap across threads.
 */
package com.huawei.hms.videoeditor.generate.utils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.community.request.CommunityShareH5Event;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tools related to sharing
 *
 */
public class ShareUtil {
    /**
     * The fully qualified class name, used as the log tag in every SmartLog call in this class.
     */
    public static final String TAG = ShareUtil.class.getName();

    /**
     * FileProvider authority used by isFile; FileProvider.getUriForFile throws
     * IllegalArgumentException when no provider with this authority is configured, and shareImage
     * catches that as a RuntimeException.
     */
    public static final String AUTHORITY = "com.huawei.hms.ml.mediacreative.provider";

    /**
     * The package and activity class constants below are paired into explicit targets by
     * getShareIntent; the package alone is also used for the install check and the market page.
     */
    public static final String DOU_YIN_PACKAGE = "com.ss.android.ugc.aweme";

    public static final String DOU_YIN_CLS = "com.ss.android.ugc.aweme.share.SystemShareActivity";

    public static final String WEI_XIN_PACKAGE = "com.tencent.mm";

    public static final String WEI_XIN_CIRCLE_CLS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static final String WEI_XIN_CLS = "com.tencent.mm.ui.tools.ShareImgUI";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final String QQ_QZONE_PACKAGE = "com.qzone";

    public static final String QQ_QZONE_CLS = "com.qzonex.module.maxvideo.activity.QzonePublishVideoActivity";

    public static final String QQ_ZONE_CLS = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    public static final String QQ_CLS = "com.tencent.mobileqq.activity.JumpActivity";

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static final String WEIBO_CLS = "com.sina.weibo.composerinde.OriginalComposerActivity";

    public static final String KUAI_SHOU_PACKAGE = "com.smile.gifmaker";

    public static final String KUAI_SHOU_CLS = "com.yxcorp.gifshow.activity.UriRouterActivity";

    public static final String WELINK_PACKAGE = "com.huawei.works";

    public static final String WELINK_CLS = "huawei.w3.ui.welcome.W3SplashScreenActivity";

    /**
     * Output slot of isFile, reset to null on each call; shareSingleImage and shareImages read it
     * right after isFile returns, so no other isFile call may run in between.
     */
    public static Uri uri;

    /**
     * Package the market intent in launchAppDetail is restricted to, so only that app can handle
     * the details link.
     */
    public static final String HUAWEI__MARKET = "com.huawei.appmarket";

    /**
     * One-shot hint read by isFile: when it holds a package other than WELINK_PACKAGE, the next
     * non-.mp4 file gets a FileProvider URI and the hint is cleared; when it is null or
     * WELINK_PACKAGE, images get a MediaStore content URI.
     */
    public static String selectSign = null;

    /**
     * shareToWeChat
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToWeChat(Context context, String path, String mimeType) {
        // Every shareTo… method follows this pattern: if the target is not installed, show a toast
        // and open its market page; otherwise delegate to shareImage with that target's package
        // and activity.
        if (!isAppInstall(context, ShareUtil.WEI_XIN_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, ShareUtil.WEI_XIN_PACKAGE);
        } else {
            // Set before shareImage so isFile builds a FileProvider URI for the first non-video
            // file instead of a MediaStore URI.
            selectSign = ShareUtil.WEI_XIN_PACKAGE;
            shareImage(context, path, null, ShareUtil.WEI_XIN_PACKAGE, ShareUtil.WEI_XIN_CLS, mimeType);
        }
    }

    /**
     * shareToWeChat
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToWeChat(Context context, List<String> pathList, String mimeType) {
        // The list overloads pass a null single path, which makes shareImage go to shareImages and
        // send ACTION_SEND_MULTIPLE.
        if (!isAppInstall(context, ShareUtil.WEI_XIN_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, ShareUtil.WEI_XIN_PACKAGE);
        } else {
            selectSign = ShareUtil.WEI_XIN_PACKAGE;
            shareImage(context, null, pathList, ShareUtil.WEI_XIN_PACKAGE, ShareUtil.WEI_XIN_CLS, mimeType);
        }
    }

    /**
     * shareToWeChatFriend
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToWeChatFriend(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WEI_XIN_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, ShareUtil.WEI_XIN_PACKAGE);
        } else {
            selectSign = ShareUtil.WEI_XIN_PACKAGE;
            // Same package as shareToWeChat, but a different activity class, so the intent opens
            // another screen of the same app.
            shareImage(context, path, null, ShareUtil.WEI_XIN_PACKAGE, ShareUtil.WEI_XIN_CIRCLE_CLS, mimeType);
        }
    }

    /**
     * shareToWeChatFriend
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToWeChatFriend(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WEI_XIN_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, ShareUtil.WEI_XIN_PACKAGE);
        } else {
            selectSign = ShareUtil.WEI_XIN_PACKAGE;
            shareImage(context, null, pathList, ShareUtil.WEI_XIN_PACKAGE, ShareUtil.WEI_XIN_CIRCLE_CLS, mimeType);
        }
    }

    /**
     * shareToQQ
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToQQ(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.QQ_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_qq));
            launchAppDetail(context, ShareUtil.QQ_PACKAGE);
        } else {
            // No selectSign is set here, so the URI type for images depends on whatever value an
            // earlier call left in selectSign.
            shareImage(context, path, null, ShareUtil.QQ_PACKAGE,
                    ShareUtil.QQ_CLS, mimeType);
        }
    }

    /**
     * shareToQQ
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToQQ(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.QQ_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_qq));
            launchAppDetail(context, ShareUtil.QQ_PACKAGE);
        } else {
            shareImage(context, null, pathList, ShareUtil.QQ_PACKAGE, ShareUtil.QQ_CLS, mimeType);
        }
    }

    /**
     * shareToQZone
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToQZone(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.QQ_QZONE_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_qq_space));
            launchAppDetail(context, ShareUtil.QQ_QZONE_PACKAGE);
        } else {
            // Rejects null, empty, and dot-less paths before the extension is taken, because
            // substring(lastIndexOf(".")) would throw on -1.
            if (path == null || path.equals("") || path.length() <= 0 || path.lastIndexOf(".") < 0) {
                SmartLog.e(TAG, "share fail because path is null");
                return;
            }
            // Takes the text from the last dot onward, for example "/sdcard/clip.mp4" gives ".mp4"
            // and picks the video publish activity; the match is case-sensitive, so "clip.MP4"
            // goes to the mood activity.
            String imgEnd = path.substring(path.lastIndexOf("."));
            if (imgEnd.equals(".mp4")) {
                shareImage(context, path, null, ShareUtil.QQ_QZONE_PACKAGE, ShareUtil.QQ_QZONE_CLS, mimeType);
            } else {
                shareImage(context, path, null, ShareUtil.QQ_QZONE_PACKAGE, ShareUtil.QQ_ZONE_CLS, mimeType);
            }
        }
    }

    /**
     * shareToQZone
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToQZone(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.QQ_QZONE_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_qq_space));
            launchAppDetail(context, ShareUtil.QQ_QZONE_PACKAGE);
        } else {
            // The list overload has no extension check and always targets QQ_ZONE_CLS, whatever
            // the file types are.
            shareImage(context, null, pathList, ShareUtil.QQ_QZONE_PACKAGE, ShareUtil.QQ_ZONE_CLS, mimeType);
        }
    }

    /**
     * shareToKuaiShou
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToKuaiShou(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.KUAI_SHOU_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_kwai));
            launchAppDetail(context, ShareUtil.KUAI_SHOU_PACKAGE);
        } else {
            shareImage(context, path, null, ShareUtil.KUAI_SHOU_PACKAGE, ShareUtil.KUAI_SHOU_CLS, mimeType);
        }
    }

    /**
     * shareToKuaiShou
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToKuaiShou(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.KUAI_SHOU_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_kwai));
            launchAppDetail(context, ShareUtil.KUAI_SHOU_PACKAGE);
        } else {
            shareImage(context, null, pathList, ShareUtil.KUAI_SHOU_PACKAGE, ShareUtil.KUAI_SHOU_CLS, mimeType);
        }
    }

    /**
     * shareToDouYin
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToDouYin(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.DOU_YIN_PACKAGE)) {

            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_tik_tok));
            launchAppDetail(context, ShareUtil.DOU_YIN_PACKAGE);
        } else {
            shareImage(context, path, null, ShareUtil.DOU_YIN_PACKAGE, ShareUtil.DOU_YIN_CLS, mimeType);
        }
    }

    /**
     * shareToDouYin
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToDouYin(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.DOU_YIN_PACKAGE)) {

            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_tik_tok));
            launchAppDetail(context, ShareUtil.DOU_YIN_PACKAGE);
        } else {
            shareImage(context, null, pathList, ShareUtil.DOU_YIN_PACKAGE, ShareUtil.DOU_YIN_CLS, mimeType);
        }
    }

    /**
     * shareToWeibo
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToWeibo(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WEIBO_PACKAGE)) {

            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_sina_weibo));
            launchAppDetail(context, ShareUtil.WEIBO_PACKAGE);
        } else {
            // Weibo and WeLink single shares are started without a chooser in shareSingleImage,
            // and for Weibo getShareIntent sets only the package.
            selectSign = ShareUtil.WEIBO_PACKAGE;
            shareImage(context, path, null, ShareUtil.WEIBO_PACKAGE, ShareUtil.WEIBO_CLS, mimeType);
        }
    }

    /**
     * shareToWeibo
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToWeibo(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WEIBO_PACKAGE)) {

            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_sina_weibo));
            launchAppDetail(context, ShareUtil.WEIBO_PACKAGE);
        } else {
            selectSign = ShareUtil.WEIBO_PACKAGE;
            shareImage(context, null, pathList, ShareUtil.WEIBO_PACKAGE, ShareUtil.WEIBO_CLS, mimeType);
        }
    }

    /**
     * shareToWeLink
     *
     * @param context context
     * @param path path
     * @param mimeType type
     */
    public static void shareToWeLink(Context context, String path, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WELINK_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_welink));
            launchAppDetail(context, ShareUtil.WELINK_PACKAGE);
        } else {
            // selectSign equal to WELINK_PACKAGE makes isFile keep the hint and use MediaStore
            // content URIs for images.
            selectSign = ShareUtil.WELINK_PACKAGE;
            shareImage(context, path, null, ShareUtil.WELINK_PACKAGE, ShareUtil.WELINK_CLS, mimeType);
        }
    }

    /**
     * shareToWeLink
     *
     * @param context context
     * @param pathList pathList
     * @param mimeType type
     */
    public static void shareToWeLink(Context context, List<String> pathList, String mimeType) {
        if (!isAppInstall(context, ShareUtil.WELINK_PACKAGE)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_welink));
            launchAppDetail(context, ShareUtil.WELINK_PACKAGE);
        } else {
            selectSign = ShareUtil.WELINK_PACKAGE;
            shareImage(context, null, pathList, ShareUtil.WELINK_PACKAGE, ShareUtil.WELINK_CLS, mimeType);
        }
    }

    /**
     * isAppInstall
     *
     * @param context context
     * @param appPackageName appPackageName
     */
    public static boolean isAppInstall(Context context, String appPackageName) {
        // An empty or null name returns false without querying the package manager.
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        // Lists all installed packages with no extra info flags and scans them linearly for an
        // exact package-name match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (appPackageName.equals(pn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the process-wide StrictMode VM policy with one built from a fresh builder; the
     * builder call made after build() does not change the policy already installed.
     */
    public static void checkFileUriExposure() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Entry point for file shares: a non-null path wins over pathList, and any exception from
     * resolving URIs or starting the activity is caught and turned into a failure toast.
     */
    public static void shareImage(Context context, String path, List<String> pathList,
                                   String packageName, String clsName, String mimeType) {
        // With neither a path nor a list there is nothing to send, so the user gets the not-exist
        // toast and no intent is built.
        if (path == null && pathList == null) {
            new ToastUtils().showToast(context, context.getString(R.string.share_picture_not_exist));
            return;
        }
        // Runs before every share attempt, so the VM policy is reset each time.
        checkFileUriExposure();
        try {
            if (path != null) {
                shareSingleImage(context, path, packageName, clsName, mimeType);
            } else {
                shareImages(context, pathList, packageName, clsName, mimeType);
            }
        } catch (RuntimeException e) {
            // Catches, for example, ActivityNotFoundException when the target activity is gone,
            // FileProvider errors, and the NullPointerException from shareSingleImage when
            // packageName is null.
            new ToastUtils().showToast(context, context.getString(R.string.share_picture_failure));
            SmartLog.d(TAG, "failure RuntimeException. Exception value is : " + "RuntimeException");
        } catch (Exception e) {
            new ToastUtils().showToast(context, context.getString(R.string.share_picture_failure));
            SmartLog.d(TAG, "Sharing failure, an unknown error. Exception value is : " + "error");
        }

    }

    /**
     * Resolves every path to a URI in order and sends them together; an empty list skips the loop
     * and still starts an ACTION_SEND_MULTIPLE chooser with an empty stream list.
     */
    public static void shareImages(Context context, List<String> pathList, String packageName, String clsName, String mimeType) {
        ArrayList<Uri> listUri = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            // Stops at the first path that is not a regular file; the toast reports its 1-based
            // position, so a bad third entry shows 3, and no intent is sent.
            if (!isFile(context, pathList.get(i), mimeType)) {
                new ToastUtils().showToast(context,
                        context.getString(R.string.share_hint_order_1) + (i + 1) + context.getString(R.string.share_hint_order_2));
                return;
            }
            // Copies the static uri that isFile just set; it can be null when the file name has no
            // dot.
            listUri.add(uri);
        }

        // The action is set after getShareIntent because getShareIntent returns a bare intent with
        // only its target set.
        Intent shareIntent = getShareIntent(packageName, clsName);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri);
        // setFlags replaces all flags, so this intent carries only FLAG_ACTIVITY_NEW_TASK and
        // FLAG_GRANT_READ_URI_PERMISSION.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.setType(mimeType);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.export_share)));
    }

    /**
     * Builds the target-only part of a share intent: for WEIBO_PACKAGE only the package is set, so
     * the system resolves the activity inside it; for other packages the exact component is set.
     * When either argument is null, no target is set.
     */
    public static Intent getShareIntent(String packageName, String clsName) {
        Intent shareIntent = new Intent();
        if ((packageName != null) && (clsName != null)) {
            if (packageName.equals(ShareUtil.WEIBO_PACKAGE)) {
                shareIntent.setPackage(packageName);
            } else {
                ComponentName comp = new ComponentName(packageName, clsName);
                shareIntent.setComponent(comp);
            }
        }
        return shareIntent;
    }

    /**
     * Sends one file with ACTION_SEND; the file must be resolved by isFile first, because the
     * stream extra is the static uri it sets.
     */
    public static void shareSingleImage(Context context, String path, String packageName, String clsName, String mimeType) {
        if (!isFile(context, path, mimeType)) {
            new ToastUtils().showToast(context, context.getString(R.string.share_picture_not_exist));
            return;
        }
        Intent shareIntent = getShareIntent(packageName, clsName);

        // setFlags replaces all existing flags, so it must come before addFlags; in the other
        // order FLAG_ACTIVITY_NEW_TASK would be lost, and starting from a non-activity context
        // needs it.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setType(mimeType);

        // For Weibo and WeLink the intent is started directly; other targets go through a chooser.
        // A null packageName throws here, and shareImage catches it.
        if (packageName.equals(ShareUtil.WEIBO_PACKAGE) || packageName.equals(ShareUtil.WELINK_PACKAGE)) {
            context.startActivity(shareIntent);
        } else {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.export_share)));
        }
    }

    /**
     * Returns whether the path names an existing regular file. A null path is checked as "" and
     * yields false. When the file exists and has a dot, this also sets the static uri. Otherwise
     * the uri is set to null.
     */
    public static boolean isFile(Context context, String path, String mimeType) {
        // Cleared first so a failed or dot-less path never leaves a URI from an earlier call.
        uri = null;
        // A null path becomes an empty File, for which isFile() is false, so null never reaches
        // the string checks.
        File file = new File(path == null ? "" : path);
        if (file.isFile()) {
            // Only files with a dot in the path get a URI; an existing file named "clip" returns
            // true but leaves uri null.
            if (path != null && !path.equals("") && path.length() > 0 && path.lastIndexOf(".") >= 0) {
                String imgEnd = path.substring(path.lastIndexOf("."));
                if (imgEnd.equals(".mp4")) {
                    uri = getVideoContentUri(context, file);
                } else {
                    // Because selectSign is cleared on first use, in a multi-file share only the
                    // first non-.mp4 file gets a FileProvider URI; later images get MediaStore
                    // URIs.
                    if (selectSign != null && !selectSign.equals(ShareUtil.WELINK_PACKAGE)) {
                        selectSign = null;
                        uri = FileProvider.getUriForFile(context, ShareUtil.AUTHORITY, file);
                    } else {
                        uri = getImageContentUri(context, file);
                    }
                }
            }
        }
        // The file is checked again here, so the result reflects the file's state after the URI
        // lookup.
        return file.isFile();
    }

    /**
     * launchAppDetail
     *
     * @param context context
     * @param appPackageName appPackageName
     */
    public static void launchAppDetail(Context context, String appPackageName) {
        // Opens the market details page for the package; an empty name does nothing, and a missing
        // market app or a refused start is only logged.
        try {
            if (TextUtils.isEmpty(appPackageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent mIntent = new Intent("android.intent.action.VIEW", uri);
            mIntent.setPackage(HUAWEI__MARKET);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "start market Exception value is : " + "RuntimeException");
        } catch (Exception e) {
            SmartLog.e(TAG, "start market error");
        }
    }

    /**
     * Finds the MediaStore image row whose data path equals the file's canonical path and returns
     * its content URI; if there is no row and the file exists, it inserts one and returns the new
     * row's URI, otherwise it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = null;
        try {
            // The canonical path resolves links and "..", so it can match the path stored in
            // MediaStore; on IOException it stays null and only a log line is written.
            filePath = imageFile.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "get file path failed.");
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath},
            null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The insert stores only the data path; the resolver returns the URI of the new row,
            // or null if the insert is refused.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = null;
        try {
            filePath = videoFile.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "get file path failed.");
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath},
            null);
        // Cursor handling matches the image lookup: the first row's _ID is used, and the cursor is
        // closed before every return.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Opens the app when it is installed, otherwise sends the user to its market page.
     */
    public static void launchAppOrGo2Market(Context mContext, String appPackageName) {
        if (isAppInstall(mContext, appPackageName)) {
            launchApp(mContext, appPackageName);
        } else {
            launchAppDetail(mContext, appPackageName);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package without a launcher activity; the
     * exception from startActivity is caught and logged, so nothing is shown.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            SmartLog.e(ShareUtil.TAG, ":" + e.toString());
        }
    }

    /**
     * Shares a web link as plain text restricted to the WeLink package through a chooser; if it is
     * not installed, the user gets a toast and the market page.
     */
    public static void shareH5ToWeLink(Context context, CommunityShareH5Event eventData) {
        String shreWebUrl = eventData.getShareUrl();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, eventData.getCommunityVideo().getName());
        // The text is the video description, a space, and the share URL, so a description "d" and
        // URL u give "d u"; the video name goes into the subject.
        shareIntent.putExtra(Intent.EXTRA_TEXT, eventData.getCommunityVideo().getDescription() + " " + shreWebUrl);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isInstalled = isAppInstall(context, WELINK_PACKAGE);
        // The install check comes after the intent is built, so the getters on eventData run even
        // when nothing is shared.
        if (isInstalled) {
            shareIntent.setPackage(WELINK_PACKAGE);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.export_share)));
        } else {
            new ToastUtils().showToast(context, context.getString(R.string.share_hint_not_install_welink));
            launchAppDetail(context, WELINK_PACKAGE);
        }

    }

    /**
     * Same flow as shareH5ToWeLink, but the plain-text intent is restricted to WEI_XIN_PACKAGE and
     * uses that app's not-installed toast.
     */
    public static void shareH5ToWexin(Context context, CommunityShareH5Event eventData) {
        String shreWebUrl = eventData.getShareUrl();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, eventData.getCommunityVideo().getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, eventData.getCommunityVideo().getDescription() + " " + shreWebUrl);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isInstalled = isAppInstall(context, WEI_XIN_PACKAGE);
        if (isInstalled) {
            shareIntent.setPackage(WEI_XIN_PACKAGE);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.export_share)));
        } else {
            new ToastUtils().showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, WEI_XIN_PACKAGE);
        }
    }
}
