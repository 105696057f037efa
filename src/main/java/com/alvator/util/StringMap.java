package com.alvator.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small string-to-string map that can be saved as one line of text ("memento"), e.g.
 * "id=12;name=Sales". In the text, '\\', ';' and '=' inside keys and values are escaped with a
 * backslash, so any strings round-trip through asString and the String constructor.
 */
public class StringMap {

    private final Map<String, String> m_Map = new LinkedHashMap<String, String>();

    public StringMap() {
    }

    /**
     * Reads the pairs written by asString. Null or empty text gives an empty map; an entry
     * without '=' gets the empty string as value.
     */
    public StringMap(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        StringBuilder key = new StringBuilder();
        StringBuilder value = new StringBuilder();
        StringBuilder cur = key;
        boolean inValue = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                cur.append(text.charAt(++i));
            } else if (c == '=' && !inValue) {
                inValue = true;
                cur = value;
            } else if (c == ';') {
                if (inValue) {
                    m_Map.put(key.toString(), value.toString());
                } else {
                    add(key, value);
                }
                key.setLength(0);
                value.setLength(0);
                cur = key;
                inValue = false;
            } else {
                cur.append(c);
            }
        }
        if (inValue) {
            m_Map.put(key.toString(), value.toString());
        } else {
            add(key, value);
        }
    }

    private void add(StringBuilder key, StringBuilder value) {
        if (key.length() > 0 || value.length() > 0) {
            m_Map.put(key.toString(), value.toString());
        }
    }

    /** Stores the value under the key; a null value removes the key. */
    public void put(String key, String value) {
        if (value == null) {
            m_Map.remove(key);
        } else {
            m_Map.put(key, value);
        }
    }

    /** The value for the key, or null. */
    public String get(String key) {
        return m_Map.get(key);
    }

    /** The pairs as one line of text, in insertion order. */
    public String asString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m_Map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            escape(sb, e.getKey());
            sb.append('=');
            escape(sb, e.getValue());
        }
        return sb.toString();
    }

    private static void escape(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == ';' || c == '=') {
                sb.append('\\');
            }
            sb.append(c);
        }
    }

    public String toString() {
        return asString();
    }
}
