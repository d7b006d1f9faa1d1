package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method parameter with a name and an encoding given by {@link #encoding()}.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedParameter {

	/**
	 * Name of the parameter.
	 */
	String value();

	/**
	 * Name denoting parameter encoding. Default is "binary".
	 */
	String encoding() default "binary";

}
