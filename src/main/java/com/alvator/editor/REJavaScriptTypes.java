package com.alvator.editor;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * JavaScript highlighting: keywords, strings, numbers and comments.
 */
public class REJavaScriptTypes
{
    public static final Color KEYWORD = new Color(0x00, 0x00, 0x99);
    public static final Color STRING = new Color(0x00, 0x80, 0x00);
    public static final Color NUMBER = new Color(0x99, 0x33, 0x00);
    public static final Color COMMENT = new Color(0x80, 0x80, 0x80);

    private REJavaScriptTypes()
    {
    }

    public static class Kit extends StyledEditorKit
    {
        @Override
        public Document createDefaultDocument()
        {
            return new HighlightDocument(HIGHLIGHTER);
        }

        @Override
        public String getContentType()
        {
            return "text/javascript";
        }

        private static final long serialVersionUID = 1L;
    }

    static final HighlightDocument.Highlighter HIGHLIGHTER = new HighlightDocument.Highlighter()
    {
        public void highlight(String s, HighlightDocument doc)
        {
            int n = s.length();
            int i = 0;
            while (i < n) {
                char c = s.charAt(i);
                if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
                    int end = s.indexOf('\n', i);
                    end = end < 0 ? n : end;
                    doc.colour(i, end - i, COMMENT, false);
                    i = end;
                } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                    int end = s.indexOf("*/", i + 2);
                    end = end < 0 ? n : end + 2;
                    doc.colour(i, end - i, COMMENT, false);
                    i = end;
                } else if (c == '"' || c == '\'') {
                    int j = i + 1;
                    while (j < n && s.charAt(j) != c && s.charAt(j) != '\n') {
                        j += s.charAt(j) == '\\' ? 2 : 1;
                    }
                    int end = Math.min(n, j + 1);
                    doc.colour(i, end - i, STRING, false);
                    i = end;
                } else if (Character.isDigit(c)) {
                    int j = i + 1;
                    while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.')) {
                        j++;
                    }
                    doc.colour(i, j - i, NUMBER, false);
                    i = j;
                } else if (Character.isJavaIdentifierStart(c)) {
                    int j = i + 1;
                    while (j < n && Character.isJavaIdentifierPart(s.charAt(j))) {
                        j++;
                    }
                    if (KEYWORDS.contains(s.substring(i, j))) {
                        doc.colour(i, j - i, KEYWORD, true);
                    }
                    i = j;
                } else {
                    i++;
                }
            }
        }
    };

    static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "break", "case", "catch", "continue", "default", "delete", "do", "else", "false", "finally",
        "for", "function", "if", "in", "instanceof", "new", "null", "return", "switch", "this",
        "throw", "true", "try", "typeof", "var", "void", "while", "with", "const", "let", "undefined"));
}
