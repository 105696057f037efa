package com.alvator.arch;

/**
 * Shows progress messages; null clears the message.
 */
public interface IProgressDisplayer
{
    public void setProgress(String msg);
}
