/*
 * Marker annotation kept only in source, absent from class files and at runtime.
 */
package app.callbacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnly {
}
