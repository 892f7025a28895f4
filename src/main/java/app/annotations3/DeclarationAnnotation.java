/*
 * Runtime-visible marker with no elements that itself carries AnnotationTypeTarget; having no
 * @Target, its use sites are not narrowed.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@AnnotationTypeTarget
@Documented
public @interface DeclarationAnnotation {
}
