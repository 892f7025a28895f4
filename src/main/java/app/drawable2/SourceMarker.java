/*
 * Marker annotation with source retention, so the compiler discards it and it never reaches class
 * files.
 */
package app.drawable2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {
}
