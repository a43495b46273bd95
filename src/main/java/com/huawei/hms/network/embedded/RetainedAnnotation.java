/*
 * Marker annotation with no members, kept at runtime so reflection can see it, and included in
 * generated Javadoc.
 */
package com.huawei.hms.network.embedded;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RetainedAnnotation {
}
