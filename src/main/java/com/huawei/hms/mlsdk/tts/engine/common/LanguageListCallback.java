/*
 * Handles the OkHttp reply of one step in SpeakerProvider's voice initialisation and then moves on
 * to the language fetch. The reply is sorted into online, valid offline or unusable. Offline
 * voices are first added to the provider's shared voice list. A failed call goes to
 * SpeakerProvider.notifyFailure, and an unusable reply ends in onInit(1).
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import com.huawei.hms.mlsdk.audio.AudioLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class LanguageListCallback implements Callback {
    
    public final SpeakerProvider provider;
    
    public final SpeakerProvider.VoiceInitListener listener;
    
    public final OkHttpClient httpClient;
    
    public LanguageListCallback(final SpeakerProvider provider, final SpeakerProvider.VoiceInitListener listener, final OkHttpClient httpClient) {
        this.provider = provider;
        this.listener = listener;
        this.httpClient = httpClient;
    }
    
    @Override
    public void onFailure(final Call call, final IOException e) {
        SpeakerProvider.notifyFailure(this.provider, e, this.listener);
    }
    
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final String result = response.body().string();
        final boolean isOnline = SpeakerProvider.isOnlineResponse(this.provider, result);
        // The online test comes first, so a reply that counts as online adds no offline voices.
        if (isOnline) {
            SpeakerProvider.fetchLanguages(this.provider, this.listener, this.httpClient);
        } else if (SpeakerProvider.isValidResponse(this.provider, "offline", result)) {
            SpeakerProvider.getVoiceList(this.provider).addAll(SpeakerProvider.parseOfflineVoices(this.provider, result));
            SpeakerProvider.fetchLanguages(this.provider, this.listener, this.httpClient);
        } else {
            AudioLog.e("SpeakerProvider", "Use default List; Voice list parse error.[" + result + "]");
            if (this.listener != null) {
                this.listener.onInit(1);
            }
        }
    }
}
