/*
 * Reads an int from an untyped Map, accepting Integer values or any value whose string form parses
 * as an int, and returns defVal otherwise.
 */
package app.reversi;

import java.util.HashMap;
import java.util.Map;

public abstract class MapUtils extends HashMap {
    public static int getInt(Map map, String key, int defVal) {
        if (map == null)
            return defVal;
        Object v = map.get(key);
        if (v == null)
            return defVal;

        if (v instanceof Integer) {
            return (Integer) v;
        }

        try {
            // A Long 7 becomes "7" and parses, but a Double 7.0 becomes "7.0", fails, and yields
            // defVal.
            return Integer.parseInt(v + "");
        } catch (Exception e) {
            return defVal;
        }
    }

}
