/*
 * Holds two lists of Gson exclusion strategies, one for serialisation and one for deserialisation,
 * and copies them into a GsonBuilder. Changes go through withExclusionStrategy, which returns a
 * new instance, so DEFAULT and any earlier settings are never modified.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The exclusion strategies of a {@link JsonConfigBuilder}, for serialisation and deserialisation.
 */
public final class ExclusionSettings {
    /**
     * Both lists are empty and unmodifiable; strategies can only be added through the copies made
     * by withExclusionStrategy.
     */
    public static final ExclusionSettings DEFAULT =
        new ExclusionSettings(Collections.<ExclusionStrategy>emptyList(), Collections.<ExclusionStrategy>emptyList());

    private final List<ExclusionStrategy> serializationStrategies;
    private final List<ExclusionStrategy> deserializationStrategies;

    private ExclusionSettings(List<ExclusionStrategy> serialization, List<ExclusionStrategy> deserialization) {
        this.serializationStrategies = serialization;
        this.deserializationStrategies = deserialization;
    }

    /**
     * A copy with the strategy added for the directions given.
     */
    public ExclusionSettings withExclusionStrategy(ExclusionStrategy strategy, boolean serialization,
        boolean deserialization) {
        // Copies first so this instance, possibly DEFAULT, stays unchanged; with both flags false
        // the result is an equal copy.
        List<ExclusionStrategy> ser = new ArrayList<>(serializationStrategies);
        List<ExclusionStrategy> deser = new ArrayList<>(deserializationStrategies);
        if (serialization) {
            ser.add(strategy);
        }
        if (deserialization) {
            deser.add(strategy);
        }
        return new ExclusionSettings(ser, deser);
    }

    void applyTo(GsonBuilder builder) {
        // Strategies are added in list order, which is the order they were added to the settings.
        for (ExclusionStrategy strategy : serializationStrategies) {
            builder.addSerializationExclusionStrategy(strategy);
        }
        for (ExclusionStrategy strategy : deserializationStrategies) {
            builder.addDeserializationExclusionStrategy(strategy);
        }
    }
}
