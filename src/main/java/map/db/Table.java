/*
 * Kept at run time so it can be read from entity classes by reflection; useSuperclass stays false
 * unless set, so only the class's own fields are mapped by default.
 */
package map.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an entity class with its table; useSuperclass also maps the superclass's columns. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

    boolean useSuperclass() default false;
}
