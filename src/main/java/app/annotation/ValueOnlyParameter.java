package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method parameter with a name and whether its name and value are encoded;
 * by default only the value is encoded.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueOnlyParameter {

	/**
	 * Name of the parameter.
	 */
	String value();

	/**
	 * Tells whether to encode the parameter name. By default this is {@code false}.
	 */
	boolean encodeName() default false;

	/**
	 * Tells whether to encode the parameter value. By default this is {@code true}.
	 */
	boolean encodeValue() default true;
}
