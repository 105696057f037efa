package com.alvator.js;

/**
 * A script failed to compile or run. The message carries the script error, including the source
 * name and line where known; the cause is the underlying engine exception.
 */
public class ScriptException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ScriptException(String message)
    {
        super(message);
    }

    public ScriptException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ScriptException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
