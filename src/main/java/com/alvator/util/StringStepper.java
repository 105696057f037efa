package com.alvator.util;

/**
 * A cursor over a string for hand-written scanners. getChar returns the character at the cursor,
 * or '\0' once the end is reached; advance moves one character on.
 */
public class StringStepper {

    private final String m_String;
    private int m_Index;

    public StringStepper(String s) {
        m_String = s == null ? "" : s;
        m_Index = 0;
    }

    /** The character at the cursor, or '\0' at (or past) the end. */
    public char getChar() {
        return m_Index < m_String.length() ? m_String.charAt(m_Index) : '\0';
    }

    /** Moves the cursor one character on; it never moves past the end. */
    public void advance() {
        if (m_Index < m_String.length()) {
            m_Index++;
        }
    }

    /** True once the cursor has reached the end of the text. */
    public boolean atEnd() {
        return m_Index >= m_String.length();
    }

    /**
     * Returns the text from the cursor up to, not including, the next occurrence of c and leaves
     * the cursor on that character. Without an occurrence the rest of the text is returned and the
     * cursor ends at the end.
     */
    public String upTo(char c) {
        int idx = m_String.indexOf(c, m_Index);
        if (idx < 0) {
            idx = m_String.length();
        }
        String ret = m_String.substring(m_Index, idx);
        m_Index = idx;
        return ret;
    }

    /** The text from the cursor to the end; the cursor then stands at the end. */
    public String remainder() {
        String ret = m_String.substring(m_Index);
        m_Index = m_String.length();
        return ret;
    }

    /** The cursor position, 0 for the first character. */
    public int getIndex() {
        return m_Index;
    }
}
