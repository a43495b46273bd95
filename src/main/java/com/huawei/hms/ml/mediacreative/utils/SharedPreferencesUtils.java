/*
 * Lazily created singleton that reads and writes SharedPreferences in three files. "into_info"
 * holds the first-entry flag under key "into_state" plus arbitrary string values.
 * "voice_setting_info" holds the voice icon flag. "UPDATE_SHOW_RED_POINT" holds int update states,
 * which are meant to be one of the HAS_/NOT_NOTICE codes. Every method needs a Context to open its
 * file, and the instance itself holds no state.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static SharedPreferencesUtils sharedPreferencesUtils = null;
    /**
     * This is used as the key of the boolean flag, while INTO_STATE_INFO is the file name.
     */
    public static final String INFO_STATE_NAME = "into_state";
    public static final String INTO_STATE_INFO = "into_info";

    public static final String UPDATE_SHOW_RED_POINT = "UPDATE_SHOW_RED_POINT";
    public static final String UPDATE_HAS_NEW = "has_new";

    /**
     * getUpdateResult returns 0 for a key that was never saved, which equals HAS_NON.
     */
    public static final int HAS_NON = 0;
    public static final int HAS_NEW = 1;
    public static final int HAS_READY = 2;
    public static final int NOT_NOTICE = 3;

    public static final String VOICE_SETTING_INFO = "voice_setting_info";
    public static final String VOICE_SETTING_STATE = "voice_setting_state";

    public static SharedPreferencesUtils getInstance() {
        if (sharedPreferencesUtils == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (sharedPreferencesUtils == null) {
                    sharedPreferencesUtils = new SharedPreferencesUtils();
                }
            }
        }
        return sharedPreferencesUtils;
    }

    /**
     * 保存是否第一次进入应用程序的状态
     */
    public void saveIntoState(Context context,boolean isFirstInto){
        SharedPreferences sp = context.getSharedPreferences(INTO_STATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(INFO_STATE_NAME,isFirstInto);
        // commit writes synchronously, whereas the string and int setters below use apply, which
        // writes in the background.
        edit.commit();
    }
    public boolean getSaveIntoState(Context context){
        SharedPreferences sp =  context.getSharedPreferences(INTO_STATE_INFO, Context.MODE_PRIVATE);
        // Returns true when nothing has been saved, so the first launch reads as a first entry.
        return  sp.getBoolean(INFO_STATE_NAME,true);
    }

    /**
     * 保存语音图标是否显示的设置
     */
    public void voiceSetting(Context context,boolean isVoiceIconShow){
        SharedPreferences sp = context.getSharedPreferences(VOICE_SETTING_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(VOICE_SETTING_STATE,isVoiceIconShow);
        edit.commit();
    }
    public boolean getVoiceSetting(Context context){
        SharedPreferences sp =  context.getSharedPreferences(VOICE_SETTING_INFO, Context.MODE_PRIVATE);
        // Defaults to false, so the icon is off until it is set.
        return  sp.getBoolean(VOICE_SETTING_STATE,false);
    }


    /**
     * 保存数据
     */
    public void putStringValue(Context context, String key,String value) {
        // This shares the file with the first-entry flag. Storing a string under "into_state"
        // would make getSaveIntoState read a string where it expects a boolean.
        SharedPreferences sp = context.getSharedPreferences(INTO_STATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value).apply();
    }

    /**
     * 获取指定数据
     */
    public String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(INTO_STATE_INFO, Context.MODE_PRIVATE);
        // Returns an empty string for a missing key.
        return sp.getString(key, "");
    }

    /**
     * 保存UPDATE_SHOW_RED_POINT
     */
    public void putUpdateResult(Context context, String key,int value) {
        SharedPreferences sp = context.getSharedPreferences(UPDATE_SHOW_RED_POINT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value).apply();
    }

    /**
     * 获取UPDATE_SHOW_RED_POINT
     */
    public int getUpdateResult(Context context, String key) {
        SharedPreferences sp =  context.getSharedPreferences(UPDATE_SHOW_RED_POINT, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

}
