/*
 * Runtime-retained annotation for types, carrying a required name and an id that defaults to "Id".
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResourceName {
    String name();
    String id() default "Id";
}
