package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation type with a tag.
 */
@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeMarker {

	/**
	 * The tag of the marked annotation type.
	 */
	String value();

	/**
	 * Whether the marked annotation has a body. Default is {@code false}.
	 */
	boolean hasBody() default false;
}
