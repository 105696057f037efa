package com.alvator.opc.xls.style;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A number format code such as "#,##0.00". Codes Excel has built in keep their built-in id.
 */
public class Format
{
    public Format(String code)
    {
        m_Code = code;
    }

    public String getCode()
    {
        return m_Code;
    }

    /**
     * The built-in format id of the code, or -1.
     */
    public int getBuiltInId()
    {
        Integer id = BUILT_IN.get(m_Code);
        return id != null ? id : -1;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Format && Objects.equals(m_Code, ((Format) o).m_Code);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(m_Code);
    }

    private final String m_Code;

    private static final Map<String, Integer> BUILT_IN = new HashMap<String, Integer>();
    static {
        BUILT_IN.put("General", 0);
        BUILT_IN.put("0", 1);
        BUILT_IN.put("0.00", 2);
        BUILT_IN.put("#,##0", 3);
        BUILT_IN.put("#,##0.00", 4);
        BUILT_IN.put("0%", 9);
        BUILT_IN.put("0.00%", 10);
        BUILT_IN.put("0.00E+00", 11);
        BUILT_IN.put("@", 49);
    }
}
