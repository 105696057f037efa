package com.alvator.rtf;

/**
 * A control word (\fs24, \par) or control symbol (\~, \*) of an RTF tree.
 */
public class RtfControl
{
    public RtfControl(String word, int param, boolean hasParam)
    {
        m_Word = word;
        m_Param = param;
        m_HasParam = hasParam;
    }

    public String getWord()
    {
        return m_Word;
    }

    public int getParam()
    {
        return m_Param;
    }

    /**
     * The parameter, or the given default when the word has none (e.g. \b means \b1).
     */
    public int getParam(int defaultValue)
    {
        return m_HasParam ? m_Param : defaultValue;
    }

    public boolean hasParam()
    {
        return m_HasParam;
    }

    @Override
    public String toString()
    {
        return "\\" + m_Word + (m_HasParam ? String.valueOf(m_Param) : "");
    }

    private final String m_Word;
    private final int m_Param;
    private final boolean m_HasParam;
}
