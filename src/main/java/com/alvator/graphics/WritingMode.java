package com.alvator.graphics;

/**
 * Writing mode of a grid: the direction characters advance in a line and the direction lines
 * advance, e.g. LR_TB is left to right with lines top to bottom.
 */
public final class WritingMode
{
    public static final WritingMode LR_TB = new WritingMode("lr-tb");
    public static final WritingMode RL_TB = new WritingMode("rl-tb");
    public static final WritingMode TB_RL = new WritingMode("tb-rl");
    public static final WritingMode TB_LR = new WritingMode("tb-lr");

    private static final WritingMode[] VALUES = { LR_TB, RL_TB, TB_RL, TB_LR };

    private final String m_Name;

    private WritingMode(String name)
    {
        m_Name = name;
    }

    /**
     * Matches the stored name ignoring case; "LR_TB" style spellings are accepted too. Null or an
     * unknown name gives null.
     */
    public static WritingMode get(String name)
    {
        if (name == null)
        {
            return null;
        }
        String s = name.trim().replace('_', '-');
        for (WritingMode m : VALUES)
        {
            if (m.m_Name.equalsIgnoreCase(s))
            {
                return m;
            }
        }
        return null;
    }

    /**
     * True for the two vertical modes, whose lines run top to bottom.
     */
    public boolean isVertical()
    {
        return this == TB_RL || this == TB_LR;
    }

    public String getName()
    {
        return m_Name;
    }

    public String toString()
    {
        return m_Name;
    }
}
