/*
 * Maps one progress value onto a list of keyframes. Progress picks a frame between the first
 * keyframe's start and the last keyframe's end, the frame picks the current keyframe, and the
 * subclass turns that keyframe and the progress inside it into a value. Listeners are told when
 * progress actually changes or a value callback is set.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyframe animation of a value: progress 0..1 runs from the first keyframe's start frame to the
 * last keyframe's end; a value callback, when set, supplies the value instead. Listeners are told
 * of every change.
 */
public abstract class ValueCallback<K, A> {
    /**
     * Told when the animated value changes.
     */
    public interface Listener {
        void invalidate();
    }

    protected final List<? extends Keyframe<K>> keyframes;

    protected LottieValueCallback<A> valueCallback;

    private final List<Listener> listeners = new ArrayList<>();

    private float progress;

    protected ValueCallback(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(Listener listener) {
        listeners.add(listener);
    }

    public void setValueCallback(LottieValueCallback<A> callback) {
        valueCallback = callback;
        notifyListeners();
    }

    public void setProgress(float progress) {
        // setProgress(1.5) stores 1, and repeating the stored progress notifies nobody; a new
        // instance starts at 0.
        float clamped = Math.max(0f, Math.min(1f, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            notifyListeners();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress within the current keyframe, 0..1.
     */
    public float getLinearProgress() {
        Keyframe<K> keyframe = currentKeyframe();
        // A keyframe with no end, or with an end not after its start, has no span to divide, so it
        // reports 0.
        if (keyframe == null || keyframe.endFrame == null || keyframe.endFrame <= keyframe.startFrame) {
            return 0f;
        }
        float frame = currentFrame();
        // A keyframe from 20 to 40 at current frame 30 gives (30-20)/(40-20) = 0.5.
        return Math.max(0f, Math.min(1f, (frame - keyframe.startFrame) / (keyframe.endFrame - keyframe.startFrame)));
    }

    public A getValue() {
        Keyframe<K> keyframe = currentKeyframe();
        return keyframe == null ? null : getValue(keyframe, getLinearProgress());
    }

    public abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);

    private float currentFrame() {
        Keyframe<K> first = keyframes.get(0);
        Keyframe<K> last = keyframes.get(keyframes.size() - 1);
        // Needs a non-empty list; every path here runs currentKeyframe's emptiness check first. If
        // the first start is 0, the last end is 60 and progress is 0.5, the frame is 30.
        float end = last.endFrame == null ? last.startFrame : last.endFrame;
        return first.startFrame + progress * (end - first.startFrame);
    }

    private Keyframe<K> currentKeyframe() {
        if (keyframes == null || keyframes.isEmpty()) {
            return null;
        }
        float frame = currentFrame();
        for (Keyframe<K> keyframe : keyframes) {
            // The first keyframe whose end lies past the frame wins; a frame at or beyond every
            // end falls through to the last keyframe.
            if (keyframe.endFrame == null || frame < keyframe.endFrame) {
                return keyframe;
            }
        }
        return keyframes.get(keyframes.size() - 1);
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.invalidate();
        }
    }
}
