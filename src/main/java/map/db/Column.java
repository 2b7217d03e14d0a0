/*
 * Kept at run time so it can be read from entity fields by reflection, pairing each column name
 * with one of the numeric type codes listed.
 */
package map.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity field as a column. type is EntityDao's code: 1 short, 2 int, 3 float, 4 double,
 * 5 long, 6 String, 7 byte[].
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    int type();
}
