package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The exclusion strategies of a {@link JsonConfigBuilder}, for serialisation and deserialisation.
 */
public final class ExclusionSettings {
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
        for (ExclusionStrategy strategy : serializationStrategies) {
            builder.addSerializationExclusionStrategy(bridge(strategy));
        }
        for (ExclusionStrategy strategy : deserializationStrategies) {
            builder.addDeserializationExclusionStrategy(bridge(strategy));
        }
    }

    private static com.google.gson.ExclusionStrategy bridge(final ExclusionStrategy strategy) {
        return new com.google.gson.ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Field field;
                try {
                    field = f.getDeclaringClass().getDeclaredField(f.getName());
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException(e);
                }
                return strategy.shouldSkipField(new FieldWrapper(field));
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return strategy.shouldSkipClass(clazz);
            }
        };
    }
}
