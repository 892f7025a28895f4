/*
 * Source-retained marker annotation for types; it has no members and is dropped after compilation.
 */
package app.cache.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface DiskCache {
}
