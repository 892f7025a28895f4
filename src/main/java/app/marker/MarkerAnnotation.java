/*
 * Documented marker annotation kept at runtime for reflection, itself carrying the MetaMarker and
 * RuntimeMarker annotations.
 */
package app.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.meta.MetaMarker;

import app.runtime.RuntimeMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@MetaMarker
@RuntimeMarker
public @interface MarkerAnnotation {
}
