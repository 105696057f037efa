package com.alvator.arch;

/**
 * Ends a running job (such as a render) early, with a status code telling why.
 */
public class TerminateException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TerminateException(int code, String msg)
    {
        super(msg);
        m_Code = code;
    }

    public int getCode()
    {
        return m_Code;
    }

    private final int m_Code;
}
