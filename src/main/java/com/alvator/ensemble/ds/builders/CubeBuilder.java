package com.alvator.ensemble.ds.builders;

import com.alvator.canvas.graph.Node;

/**
 * Reads the cube settings kept in node user properties.
 */
public class CubeBuilder {

    private CubeBuilder() {
    }

    /**
     * The comma separated values of a user property as exactly count strings: missing or empty
     * entries take the default.
     */
    public static String[] loadUserProperty(Node go, String key, String def, int count) {
        String[] ret = new String[count];
        String value = go.getUserProperty(key);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        for (int i = 0; i < count; i++) {
            ret[i] = i < parts.length && parts[i].length() > 0 ? parts[i] : def;
        }
        return ret;
    }
}
