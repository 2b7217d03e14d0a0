package app.util2;

import java.util.HashMap;
import java.util.Map;

/**
 * Named character tables (such as NaturalSortKey's numeral digits), registered once and looked up
 * by name.
 */
public class CharTableUtil {
    public static final Map<String, char[][]> tables = new HashMap<>();

    public static synchronized void register(char[][] table, String name) {
        tables.put(name, table);
    }
}
