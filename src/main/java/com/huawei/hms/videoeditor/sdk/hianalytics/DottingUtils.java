package com.huawei.hms.videoeditor.sdk.hianalytics;

import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;

/**
 * Shortcuts for posting editor usage events.
 */
public final class DottingUtils {
    private DottingUtils() {
    }

    /**
     * Posts event 11005: which menus were used on which kind of asset.
     */
    public static void postEvent11005(String mainMenu, String actionMenu, String assetType, String editMenu) {
        HianalyticsEvent11005 event = new HianalyticsEvent11005();
        event.setMainMenu(mainMenu);
        event.setActionMenu(actionMenu);
        event.setAssetType(assetType);
        event.setEditMenu(editMenu);
        HianalyticsLogProvider.getInstance().postEvent(event);
    }
}
