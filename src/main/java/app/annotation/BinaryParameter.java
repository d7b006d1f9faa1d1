/*
 * Runtime-retained marker for method parameters that carries only an encoding name, which code can
 * read back through reflection while the program runs.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface BinaryParameter {

	/**
	 * Name denoting parameter encoding. Default is "binary".
	 */
	String encoding() default "binary";

}
