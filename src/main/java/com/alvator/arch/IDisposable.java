package com.alvator.arch;

/**
 * Something that holds resources until it is disposed.
 */
public interface IDisposable
{
    public void dispose();
}
