package com.alvator.arch;

/**
 * Reports errors, warnings, information and progress to the user.
 */
public interface IErrorHandler
{
    public void error(String msg);

    public void error(String msg, Throwable t);

    /**
     * An error caused by the user's input rather than by the program.
     */
    public void userError(String msg);

    public void warn(String msg);

    public void info(String msg);

    /**
     * Shows a progress message; null clears it.
     */
    public void setProgress(String msg);
}
