package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.SchemaItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Column lists kept in node user properties. A list is stored comma separated; names holding a
 * comma or backslash are escaped with a backslash.
 */
public class GOUtil {

    private GOUtil() {
    }

    /** The discarded column names stored under the key (empty when none). */
    public static Set<String> getDiscardSet(Node go, String key) {
        return new LinkedHashSet<String>(split(go.getUserProperty(key)));
    }

    /** Stores the discarded column names; an empty set removes the property. */
    public static void setDiscardSet(Node go, String key, Set<String> set) {
        go.setUserProperty(key, set == null || set.isEmpty() ? null : join(set));
    }

    /** The column order stored under the key (empty when none). */
    public static List<String> getOrderList(Node go, String key) {
        return split(go.getUserProperty(key));
    }

    public static void setOrderList(Node go, String key, List<String> list) {
        go.setUserProperty(key, list == null || list.isEmpty() ? null : join(list));
    }

    /** The schema without the discarded columns. */
    public static DataSchema discard(DataSchema schema, Set<String> discard) {
        if (schema == null || discard == null || discard.isEmpty()) {
            return schema;
        }
        SchemaBuilder sb = new SchemaBuilder(schema);
        sb.discard(discard);
        return sb.getSchema();
    }

    /**
     * The schema with the listed columns first, in list order, followed by the others in their
     * own order. Names not in the schema are ignored.
     */
    public static DataSchema order(DataSchema schema, List<String> order) {
        if (schema == null || order == null || order.isEmpty()) {
            return schema;
        }
        List<SchemaItem> items = new ArrayList<SchemaItem>();
        for (String name : order) {
            int idx = schema.getColumnIndex(name);
            if (idx >= 0) {
                items.add(schema.getColumn(idx));
            }
        }
        for (SchemaItem item : schema.getColumns()) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        DataSchema ret = new DataSchema(schema.isCaseSensitive(), items);
        ret.setDateFormat(schema.getDateFormat());
        ret.setTimeFormat(schema.getTimeFormat());
        ret.setTimestampFormat(schema.getTimestampFormat());
        return ret;
    }

    static List<String> split(String s) {
        List<String> ret = new ArrayList<String>();
        if (s == null || s.length() == 0) {
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                sb.append(s.charAt(++i));
            } else if (c == ',') {
                ret.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        ret.add(sb.toString());
        return ret;
    }

    static String join(Iterable<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == ',' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
