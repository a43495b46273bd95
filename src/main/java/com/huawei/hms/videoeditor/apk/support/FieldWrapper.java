/*
 * Holds a reflective Field, rejecting null at construction, and answers annotation lookups by
 * delegating to that field.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public final class FieldWrapper {
  public final Field field;

  public FieldWrapper(Field field) {
    $Gson$Preconditions.checkNotNull(field);
    this.field = field;
  }

  public <T extends Annotation> T getAnnotation(Class<T> annotation) {
    return field.getAnnotation(annotation);
  }
}
