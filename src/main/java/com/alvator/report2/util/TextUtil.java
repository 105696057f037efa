/*
 * Splits trimmed text into word-boundary tokens with the default-locale word BreakIterator,
 * attaching trailing punctuation to the preceding token. It also strips trailing whitespace. Both
 * helpers are static and keep no state.
 */
package com.alvator.report2.util;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Group the text into word boundaries not worrying over much about
 * the meaning of the line.
 */
public class TextUtil {
    public static String[] breakIntoWords(String s) {
        List<String> list = new ArrayList<String>();
        BreakIterator boundary = BreakIterator.getWordInstance();

        s = s.trim();
        boundary.setText(s);
        int start = boundary.first();
        for (int end = boundary.next();
             end != BreakIterator.DONE;
             start = end, end = boundary.next()) {
            
            String word = s.substring(start, end);
            // The punctuation mark is appended to the previous token, so "Hi, there." gives "Hi,",
            // " ", "there.". A mark at the very start stays its own token.
            if (word.equals(",") || 
                word.equals(".") ||
                word.equals("!") ||
                word.equals("?")) {
                int len = list.size();
                if (len == 0) {
                    list.add(word);
                } else {
                    word = list.get(len-1) + word;
                    list.set(len-1, word);
                }
            } else {
                list.add(word);
            }
        }
        // A single token is split into one-character strings, with a lone character padded by a
        // space so two pieces result. For example, "abc" gives "a", "b", "c".
        if (list.size() == 1) {
            String word = list.get(0);
            if (word.length() == 1) {
                word += " ";
            }
            String[] ret = new String[word.length()];
            for (int i=0; i < ret.length; i++) {
                ret[i] = word.substring(i, i+1);
            }
            return ret;
        }
        String[] ret = new String[list.size()];
        return list.toArray(ret);
    }
    /**
     * Shortens the text one character per pass, so an all-whitespace string returns empty.
     */
    public static String rightTrim(String text) {
        int len = text.length();
        while (len > 0) {
            char ch = text.charAt(len-1);
            if (Character.isWhitespace(ch)) {
                len--;
                text = text.substring(0, len);
            } else {
                break;
            }
        }
        return text;
    }
}
