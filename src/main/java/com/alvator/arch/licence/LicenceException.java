package com.alvator.arch.licence;

/**
 * Thrown when there is no licence, or it cannot be read, verified or is no longer valid.
 */
public class LicenceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LicenceException(String msg)
    {
        super(msg);
    }

    public LicenceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
