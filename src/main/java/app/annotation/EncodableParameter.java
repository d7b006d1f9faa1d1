package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method parameter with a name and whether to encode it.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodableParameter {

	/**
	 * Name of the parameter.
	 */
	String value();

	/**
	 * Tells whether to encode the parameter. By default this is {@code true}.
	 */
	boolean encode() default true;
}
