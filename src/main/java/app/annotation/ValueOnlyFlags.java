package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method parameter with whether names and values are encoded;
 * by default only values are encoded.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueOnlyFlags {

	/**
	 * Tells whether to encode names. By default this is {@code false}.
	 */
	boolean encodeNames() default false;

	/**
	 * Tells whether to encode values. By default this is {@code true}.
	 */
	boolean encodeValues() default true;
}
