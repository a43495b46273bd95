/*
 * Handles the OkHttp reply carrying the online voice list in SpeakerProvider's initialisation. For
 * a valid reply, the "languages" array is compared as text with the provider's cached copy. On a
 * change the cache is replaced and the changed flag is set, and then the listener gets onInit(0).
 * An invalid reply logs the body and reports onInit(1). A failed call goes to
 * SpeakerProvider.notifyFailure.
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.JsonUtils;
import com.huawei.hms.mlsdk.audio.MessageBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceListCallback implements Callback {
    
    public final SpeakerProvider provider;
    
    public final SpeakerProvider.VoiceInitListener listener;
    
    /**
     * Wall-clock milliseconds supplied by the caller. It is used only to log the round-trip time.
     */
    public final long startTime;
    
    public VoiceListCallback(final SpeakerProvider provider, final SpeakerProvider.VoiceInitListener listener, final long startTime) {
        this.provider = provider;
        this.listener = listener;
        this.startTime = startTime;
    }
    
    @Override
    public void onFailure(final Call call, final IOException e) {
        SpeakerProvider.notifyFailure(this.provider, e, this.listener);
    }
    
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        
        final long endTime = System.currentTimeMillis();
        AudioLog.d("SpeakerProvider", MessageBuilder.start("request time is : ").append(endTime - this.startTime).toString());
        final String result = response.body().string();
        AudioLog.d("SpeakerProvider", "Voice list response=" + result);
        if (SpeakerProvider.isValidResponse(this.provider, "online", result)) {
            final JSONObject json = JsonUtils.parse(result);
            final JSONArray languageArray = JsonUtils.getArray(json, "languages");
            // Because serialized text is compared, any change in order or formatting counts as a
            // change. An unchanged list leaves the flag as it was, since this callback only ever
            // sets it to true.
            if (!TextUtils.equals(SpeakerProvider.getLanguagesCache(this.provider), languageArray.toString())) {
                SpeakerProvider.setLanguagesChanged(this.provider, true);
                SpeakerProvider.setLanguagesCache(this.provider, languageArray.toString());
            }
            // The listener may be null, in which case no one is notified.
            if (this.listener != null) {
                this.listener.onInit(0);
            }
        } else {
            AudioLog.e("SpeakerProvider", "Use default List; Voice list parse error.[" + result + "]");
            if (this.listener != null) {
                this.listener.onInit(1);
            }
        }
    }
}
