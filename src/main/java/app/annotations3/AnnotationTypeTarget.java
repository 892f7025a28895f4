/*
 * Runtime-visible marker annotation that may be placed only on annotation type declarations, as
 * DeclarationAnnotation does; it declares no elements.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@Documented
public @interface AnnotationTypeTarget {
}
