/*
 * Holds Gson-style serialization settings in mutable fields, changed directly or through fluent
 * setters, and create() turns them into an EventDataFormatter. create builds one combined factory
 * list: registered factories reversed, then hierarchy factories reversed, then up to three date
 * adapters from addDateAdapters. The formatter receives the member lists as they are and the
 * combined list.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonConfigBuilder {
    /**
     * Reassigned to whatever withExclusionStrategy returns each time a serialization strategy is
     * added.
     */
    public ExclusionSettings excluder = ExclusionSettings.DEFAULT;
    public LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    public FieldNamingStrategy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
    public final Map<Type, InstanceCreator<?>> instanceCreators = new HashMap();
    /**
     * Kept in registration order; create reverses a copy, so the last registered factory comes
     * first in the combined list.
     */
    public final List<TypeAdapterFactory> factories = new ArrayList();
    public final List<TypeAdapterFactory> hierarchyFactories = new ArrayList();
    public boolean serializeNulls = false;
    /**
     * A non-blank pattern takes precedence over dateStyle and timeStyle in addDateAdapters.
     */
    public String datePattern;
    /**
     * A style of DateFormat.DEFAULT counts as unset in addDateAdapters; leaving either style at
     * that value adds no date adapters.
     */
    public int dateStyle = DateFormat.DEFAULT;
    public int timeStyle = DateFormat.DEFAULT;
    public boolean complexMapKeySerialization = false;
    public boolean serializeSpecialFloatingPointValues = false;
    public boolean escapeHtmlChars = true;
    public boolean prettyPrinting = false;
    public boolean generateNonExecutable = false;
    public boolean lenient = false;

    public JsonConfigBuilder addSerializationExclusionStrategy(ExclusionStrategy exclusionStrategy) {
        excluder = excluder.withExclusionStrategy(exclusionStrategy, true, false);
        return this;
    }

    public JsonConfigBuilder disableHtmlEscaping() {
        this.escapeHtmlChars = false;
        return this;
    }

    public JsonConfigBuilder serializeSpecialFloatingPointValues() {
        this.serializeSpecialFloatingPointValues = true;
        return this;
    }

    public EventDataFormatter create() {
        // The capacity leaves room for both lists plus the three date factories addDateAdapters
        // may append.
        List<TypeAdapterFactory> factories = new ArrayList(this.factories.size() + this.hierarchyFactories.size() + 3);
        factories.addAll(this.factories);
        // Reversing before the hierarchy factories are appended keeps each group's reversal
        // separate: registrations [A, B] and hierarchy [H1, H2] give [B, A, H2, H1], followed by
        // any date factories.
        Collections.reverse(factories);
        List<TypeAdapterFactory> hierarchyFactories = new ArrayList(this.hierarchyFactories);
        Collections.reverse(hierarchyFactories);
        factories.addAll(hierarchyFactories);
        this.addDateAdapters(this.datePattern, this.dateStyle, this.timeStyle, factories);
        // The unreversed member lists go in alongside the combined local list.
        return new EventDataFormatter(this.excluder, this.fieldNamingStrategy, this.instanceCreators, this.serializeNulls, this.complexMapKeySerialization, this.generateNonExecutable, this.escapeHtmlChars, this.prettyPrinting, this.lenient, this.serializeSpecialFloatingPointValues, this.longSerializationPolicy, this.datePattern, this.dateStyle, this.timeStyle, this.factories, this.hierarchyFactories, factories);

    }

    // Date adapters are only added for an explicit pattern or when both styles are set.
    public final void addDateAdapters(String datePattern, int dateStyle, int timeStyle, List<TypeAdapterFactory> factories) {
        DateTypeAdapter dateAdapter;
        TypeAdapter timestampAdapter;
        TypeAdapter sqlDateAdapter;
        // A whitespace-only pattern counts as absent, so "  " falls through to the style check.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            dateAdapter = new DateTypeAdapter(Date.class, datePattern);
            timestampAdapter = new DateTypeAdapter(Timestamp.class, datePattern);
            sqlDateAdapter = new DateTypeAdapter(java.sql.Date.class, datePattern);
        } else {
            // For example, dateStyle SHORT with timeStyle still DEFAULT returns here and leaves
            // factories unchanged.
            if (dateStyle == DateFormat.DEFAULT || timeStyle == DateFormat.DEFAULT) {
                return;
            }
            dateAdapter = new DateTypeAdapter(Date.class, dateStyle, timeStyle);
            timestampAdapter = new DateTypeAdapter(Timestamp.class, dateStyle, timeStyle);
            sqlDateAdapter = new DateTypeAdapter(java.sql.Date.class, dateStyle, timeStyle);
        }
        // Appended after all user factories, one factory for each of the three date classes.
        factories.add(TypeAdapterFactories.newFactory(Date.class, dateAdapter));
        factories.add(TypeAdapterFactories.newFactory(Timestamp.class, timestampAdapter));
        factories.add(TypeAdapterFactories.newFactory(java.sql.Date.class, sqlDateAdapter));

    }
}
