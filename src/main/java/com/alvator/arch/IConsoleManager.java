package com.alvator.arch;

/**
 * Manages the console window that shows the application's log output.
 */
public interface IConsoleManager
{
    public void show();
}
