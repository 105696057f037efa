package com.alvator.content.persist;

/**
 * Checked exception raised by the access objects, often wrapping an SQL or I/O failure.
 */
public class AccessException extends Exception
{

    /**
     * Constructs a persistant access exception.
     *
     */
    public AccessException(String s)
    {
        super(s);
    }

    /**
     * Constructs a persistant access exception.
     *
     */
    public AccessException(String s, Throwable e)
    {
        super(s, e);
    }

}
