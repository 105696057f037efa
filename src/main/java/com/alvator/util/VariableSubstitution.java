package com.alvator.util;

import java.util.Map;

/**
 * Replaces ${name} references in text with values from a callback or a map, e.g. with
 * "Server" -> "host", "http://${Server}/x" becomes "http://host/x". References whose value is
 * null (unknown names) are left in the text unchanged. Replaced values are not scanned again, and
 * a "${" without a closing "}" is copied as is.
 */
public class VariableSubstitution {

    /**
     * Supplies the value of a variable, or null when the name is unknown.
     */
    public interface ICallback {
        String getValue(String name);
    }

    private final ICallback m_Callback;

    public VariableSubstitution(ICallback callback) {
        m_Callback = callback;
    }

    public VariableSubstitution(final Map<String, String> values) {
        m_Callback = new ICallback() {
            public String getValue(String name) {
                return values == null ? null : values.get(name);
            }
        };
    }

    /**
     * The text with every known ${name} replaced. Null gives null.
     */
    public String substitute(String text) {
        return substitute(text, m_Callback);
    }

    /**
     * The text with every ${name} that the callback knows replaced. Null text gives null.
     */
    public static String substitute(String text, ICallback callback) {
        if (text == null || callback == null || text.indexOf("${") < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() + 32);
        int pos = 0;
        while (true) {
            int start = text.indexOf("${", pos);
            if (start < 0) {
                break;
            }
            int end = text.indexOf('}', start + 2);
            if (end < 0) {
                break;
            }
            String name = text.substring(start + 2, end);
            String value = callback.getValue(name);
            sb.append(text, pos, start);
            if (value != null) {
                sb.append(value);
            } else {
                sb.append(text, start, end + 1);
            }
            pos = end + 1;
        }
        sb.append(text, pos, text.length());
        return sb.toString();
    }
}
