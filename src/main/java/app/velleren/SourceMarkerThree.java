/*
 * Marker annotation kept only in source, so it is left out of class files and reflection can't see
 * it.
 */
package app.velleren;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarkerThree {
}
