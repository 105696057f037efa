package com.alvator.report2.util;

import com.alvator.util.StringStepper;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Perform simple variable substitution. For example, if vars is a HashMap containing
 * the key value "name" / "guest" you can run this cmd:
 *  VariableSubstitution vs = new VariableSubstitution(vars);
 *  String result = vs.substitute("user name is ${name}");
 * And get "user name is guest";
 *
 * In this version we do not recurs to resolve ${name2} references.
 */
public class VariableSubstitution
{
    private Map<String, String> m_Map;

    public VariableSubstitution () {
        setMap (new HashMap<String, String> ());
    }

    public VariableSubstitution(Map<String, String> map) {
        setMap(map);
    }
    public Map<String, String> getMap () {
        return m_Map;
    }
    public void setMap (Map<String, String> map) {
        // The map is stored as given, so later changes to it are seen by substitute.
        m_Map = map;
    }

    /** This is the main entry point. */
    public String substitute(String source) {
        // Fast path: without any '$' the source is returned unchanged.
        if (source.indexOf('$') < 0) return source;
        String[] params = findParameters(source);
        if (params.length == 0) { return source; }
        return buildResult(source, params);
    }

    private String getSetting(String key) {
        return m_Map.get(key);
    }

    private String[] findParameters(String s) {
        StringStepper ss = new StringStepper(s);
        List<String> list = new ArrayList<String>();

        while (true) {
            // Scanning ends when getChar yields '\0'.
            char c = ss.getChar();
            if (c == '\0') { break; }

            // Allow escaping: \${ etc
            if (c == '\\') {
                // Skips the backslash and the character after it, so "\${a}" is not taken as a
                // variable.
                ss.advance(); ss.advance();

            } else if (c == '$') {
                // A '$' not followed by '{' stays literal, and the next character is examined on
                // the next pass.
                ss.advance();
                char d = ss.getChar();
                if (d == '{') {
                    ss.advance();
                    int start = ss.getIndex();
                    while (true) {
                        char e = ss.getChar();
                        if (e == '}') {
                            int stop = ss.getIndex();
                            // start is just past the '{', so start-2 reaches back to the '$'. The
                            // stored token is the whole "${name}" text, which later serves as the
                            // search string.
                            list.add(s.substring(start-2, stop+1));
                            break;
                        } else if (e == '\0') {
                            // An unterminated "${" ends the scan. Tokens found before it are kept
                            // and the rest of the text is left as is.
                            String[] ret = new String[list.size()];
                            return list.toArray(ret);
                        }
                        ss.advance();

                        // do not allow escaped terminating characters
                        // to finish the name
                        if (ss.getChar() == '\\') { ss.advance(); }
                    }
                }
            } else {
                ss.advance();
            }
        }
        String[] ret = new String[list.size()];
        return list.toArray(ret);
    }

    private String buildResult(String s, String[] keys) {
        String ret = s;
        for (int i=0; i < keys.length; i++) {
            // Strips "${" and "}" to get the key. A token with no setting is left in the output.
            String key = keys[i].substring(2, keys[i].length()-1);
            String value = getSetting(key);
            if (value != null) {
                ret = replaceUnescaped(ret, keys[i], value);
            }
        }
        return ret;
    }

    // Replaces each occurrence of token in s that is not preceded by an escaping backslash.
    private static String replaceUnescaped(String s, String token, String value) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                sb.append(c).append(s.charAt(i + 1));
                i += 2;
            } else if (s.startsWith(token, i)) {
                sb.append(value);
                i += token.length();
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
