/*
 * Pairs a numeric error code with optional arguments.
 */
package com.alvator.v2;

public class ErrorCode
{
    public ErrorCode(int code, Object... args)
    {
        m_Code = code;
        m_Args = args;
    }

    public int getCode()
    {
        return (m_Code);
    }

    public Object[] getArgs()
    {
        return (m_Args);
    }
    
    public Object getArg(int idx)
    {
        // An index that is negative or not below the argument count yields null instead of
        // throwing, so with two args getArg(2) returns null.
        if (m_Args.length > idx && idx >= 0)
        {
            return(m_Args[idx]);
        }
        else
        {
            return(null);
        }
    }

    private int m_Code;
    private Object[] m_Args;
}
