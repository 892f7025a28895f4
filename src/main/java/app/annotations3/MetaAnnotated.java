/*
 * Runtime-visible marker annotation that is itself annotated with MetaAnnotationMarker, so
 * reflection can find that marker on its type.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@MetaAnnotationMarker
@Documented
public @interface MetaAnnotated {
}
