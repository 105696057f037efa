package com.alvator.graphics.grid;

/**
 * A piece of grid text placed as a unit: a single character taking one box, a run of
 * non-ideographic characters that may span several boxes, or a line break.
 */
public class Strip
{
    /** One character in one box. */
    public static final int CHARACTER = 0;
    /** A run of non-ideographic characters, spanning as many boxes as its width needs. */
    public static final int RUN = 1;
    /** A line break: placing continues at the start of the next line. */
    public static final int NEWLINE = 2;

    public Strip(String s, int type)
    {
        m_String = s;
        m_Type = type;
    }

    public String getString()
    {
        return m_String;
    }

    public int getType()
    {
        return m_Type;
    }

    public String toString()
    {
        return m_String;
    }

    private final String m_String;
    private final int m_Type;
}
