package com.alvator.ers2.model;

/**
 * Wrapped exception from ERS.TARGET package.
 */
public class TargetException extends Exception
{
    /**
    * Constructs a TargetException object setting detail message to msg.
    */
    public TargetException(String msg)
    {
        super(msg);
    }

    /**
    * Constructs a TargentException object setting detail message to msg
    * and cause to t.
    */
    public TargetException(String msg, Throwable t)
    {
        // Keeps the underlying exception as the cause, so its stack trace is not lost.
        super(msg, t);
    }
}
